/*
 * Runs a two-step password reset: step one (view1) takes a phone number and an SMS verification
 * code, step two (view2) takes the new password twice. The getVerity button calls getCode, whose
 * success callback stores the server's code in the field code and starts a one-second Timer that
 * counts time down and re-enables the button. The submit button compares the typed code with code
 * before showing step two. submitView2 validates the password and calls resetPassWordRequest,
 * which closes the screen when the server returns status 1. The left title button and the back key
 * share one rule: from step two go back to step one, otherwise finish.
 */
package com.telvora.yd.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ResetPassWordActivity extends SuperActivity
{
	private LinearLayout left, view1, view2;
	private EditText inputPhone, messageCode, inputPsw, inputPswAgain;
	private Button getVerity, submit, submitView2, left_btn;
	/**
	 * Verification code taken from the getCode response; "" before any successful request and
	 * again once the countdown ends.
	 */
	private String code = "";
	/**
	 * Seconds left on the resend countdown, changed only inside runOnUiThread; it is set back to
	 * 60 when it reaches 0.
	 */
	private int time = 60;
	private TextView title_middle;
	/**
	 * Timer for the current countdown; null until the first successful code request.
	 */
	private Timer task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		// findView must run first, because setOnClick uses the fields it fills.
		findView();
		setOnClick();
	}

	private void findView()
	{
		title_middle = (TextView) findViewById(R.id.title_middle);
		left_btn = (Button) findViewById(R.id.left_btn);
		left = (LinearLayout) findViewById(R.id.left);
		view1 = (LinearLayout) findViewById(R.id.view1);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		messageCode = (EditText) findViewById(R.id.messageCode);
		getVerity = (Button) findViewById(R.id.getVerity);
		submit = (Button) findViewById(R.id.submit);
		view2 = (LinearLayout) findViewById(R.id.view2);
		inputPsw = (EditText) findViewById(R.id.inputPsw);
		inputPswAgain = (EditText) findViewById(R.id.inputPswAgain);
		submitView2 = (Button) findViewById(R.id.submitView2);
	}

	private void setOnClick()
	{
		inputPhone.addTextChangedListener(phoneTW);
		title_middle.setText("重置密码");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.title_left);
		left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same logic as the back key in onKeyDown: if step two is showing, it slides
				// out and step one returns.
				if (view2.getVisibility() == View.VISIBLE)
				{
					view2.setVisibility(View.GONE);
					view2.startAnimation(AnimationUtils.loadAnimation(ResetPassWordActivity.this, R.anim.show_out));
					view1.setVisibility(View.VISIBLE);
				} else
				{
					finish();
				}
			}
		});

		getVerity.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phone = inputPhone.getText().toString();
				// A number must be 11 characters long and also pass MUtils.isMobileNO before a
				// code is requested.
				if (phone.length() != 11 || !MUtils.isMobileNO(phone))
				{
					MUtils.showToast("输入手机号有误，请重新输入");
				} else
				{
					getCode(phone);
				}
			}
		});
		submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phone = inputPhone.getText().toString();
				if (phone.length() != 11 || !MUtils.isMobileNO(phone))
				{
					MUtils.showToast("输入手机号有误，请重新输入");
					return;
				}
				String message = messageCode.getText().toString();
				// This empty check must come before the comparison: code is "" both before a
				// request and after expiry, so an empty field would otherwise match it.
				if (message.length() == 0)
				{
					MUtils.showToast(getString(R.string.inputMessage));
					return;
				} else if (!message.equals(code))
				{
					MUtils.showToast(getString(R.string.code_error));
				} else
				{
					// view1 is only hidden, so inputPhone and messageCode keep their text for the
					// final request.
					view2.setVisibility(View.VISIBLE);
					view2.startAnimation(AnimationUtils.loadAnimation(ResetPassWordActivity.this, R.anim.show_in));
					view1.setVisibility(View.GONE);
				}

			}
		});

		submitView2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phone = inputPhone.getText().toString();
				String psw = inputPsw.getText().toString();
				String pswAgain = inputPswAgain.getText().toString();
				// Checks run in order and stop at the first failure. For example, "abc12" (5
				// characters) fails the length rule, and a 17-character entry fails too. Any
				// length from 6 to 16 that MUtils.isNumberic accepts is also rejected.
				if (psw.length() == 0)
				{
					MUtils.showToast("请输入新密码");
					return;
				} else if (psw.length() < 6 || psw.length() > 16 || MUtils.isNumberic(psw))
				{
					MUtils.showToast("请输入6-16位登录密码，不能全数字");
					return;
				} else
				{
					if (pswAgain.length() == 0)
					{
						MUtils.showToast("请再次输入新密码");
						return;
					} else if (!psw.equals(pswAgain))
					{
						MUtils.showToast("两次密码不一致，请重新输入");
						return;
					} else
					{
						resetPassWordRequest(phone, psw);
					}

				}

			}
		});
	}

	/**
	 * 重置密码
	 * 
	 * @param phoneNumber
	 * @param password
	 */
	private void resetPassWordRequest(String phoneNumber, String password)
	{
		RequestDao dao = new RequestDao(ResetPassWordActivity.this, new UICallBackDao()
		{
			@Override
			public void callBack(Object responseJson)
			{
				// A null response means the request itself failed, so only a generic error is
				// shown.
				if (responseJson == null)
				{
					MUtils.showToast(getString(R.string.request_error));
					return;
				} else
				{
					JSONObject resJson = (JSONObject) responseJson;
					RequestData.encodSec(resJson);
					RequestStatus status = RequestData.getStatus(resJson, ResetPassWordActivity.this);
					// Only status 1 counts as success. Any other status shows the server's message
					// and keeps the user on step two.
					if (status.getStatus() != 1)
					{
						MUtils.showToast(status.getMessage());
						return;
					} else
					{
						MUtils.showToast("重置密码成功");
						finish();
					}
				}

			}
		});
		// The code typed and checked in step one: the countdown empties the field code after 60 s.
		dao.requestData(MConstrants.Url_resetPassword, RequestData.resetPassWord(ResetPassWordActivity.this, phoneNumber, password, messageCode.getText().toString()), false, true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the countdown thread so it no longer posts updates to a destroyed screen; task is
		// null if no code was ever requested.
		if (task != null) task.cancel();
	}

	/**
	 * 退出登录
	 */
	private void logout()
	{
		// Logs out with the stored token. On success it clears the login with MUtils.logout, opens
		// LoginActivity, broadcasts the "finish" action and closes this screen.
		RequestDao dao = new RequestDao(ResetPassWordActivity.this, new UICallBackDao()
		{
			@Override
			public void callBack(Object responseJson)
			{
				if (responseJson == null)
				{
					MUtils.showToast(getString(R.string.request_error));
					return;
				} else
				{
					JSONObject resJson = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(resJson, ResetPassWordActivity.this);
					if (status.getStatus() != 1)
					{
						MUtils.showToast(status.getMessage());
						return;
					} else
					{
						MUtils.logout();
						Intent login = new Intent(ResetPassWordActivity.this, LoginActivity.class);
						startActivity(login);
						sendBroadcast(new Intent("finish"));
						finish();
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_logout, RequestData.getRequestByToken(ResetPassWordActivity.this), true, true);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String phoneNum)
	{
		RequestDao dao = new RequestDao(ResetPassWordActivity.this, new UICallBackDao()
		{
			@Override
			public void callBack(Object responseJson)
			{
				if (responseJson == null)
				{
					MUtils.showToast(getString(R.string.request_error));
					return;
				} else
				{
					JSONObject resJson = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(resJson, ResetPassWordActivity.this);
					if (status.getStatus() != 1)
					{
						MUtils.showToast(status.getMessage());
						return;
					} else
					{
						// The JSON returned by encodSec holds the "code" field read further down.
						JSONObject json = RequestData.encodSec(resJson);
						// 启动定时器重置获取验证码按钮
						task = new Timer();
						// Delay 0 and period 1000 ms. Ticks show 60s, 59s, … 0s, about 61 ticks in
						// all, and the 0s tick restores the button.
						task.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								// TimerTask runs on a background thread, so the button text and
								// the time changes are posted to the UI thread.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										getVerity.setText(time + "s");
										if (time == 0)
										{
											time = 60;
											getVerity.setClickable(true);
											getVerity.setEnabled(true);
											getVerity.setText(getString(R.string.getCode));
											task.cancel();
											// Clearing code makes any later step-one submit fail
											// until a new code is requested.
											code = "";
										} else
										{
											time--;
										}
									}
								});
							}
						}, 0, 1000);
						getVerity.setClickable(false);
						// setEnabled(false) blocks clicks during the countdown even if the phone
						// TextWatcher sets the button clickable again.
						getVerity.setEnabled(false);
						messageCode.requestFocus();
						InputMethodManager imm = (InputMethodManager) messageCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Focus moves to the code field and the soft keyboard is toggled so the
						// user can type the code at once.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						code = json.optString("code");
						MUtils.showToast(getString(R.string.getcode_success));
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_getCode, RequestData.getCode(ResetPassWordActivity.this, phoneNum, "0"), true, true);
	}

	/**
	 * Styles getVerity by whether the phone field has any text; only onTextChanged does work.
	 */
	private TextWatcher phoneTW = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (s.toString().length() > 0)
			{
				getVerity.setBackgroundResource(R.drawable.verity_bg_selector);
				getVerity.setTextColor(getResources().getColor(R.color.text_selector));
				getVerity.setClickable(true);
			} else
			{
				getVerity.setBackgroundResource(R.color.verity_pre);
				getVerity.setTextColor(getResources().getColor(R.color.gray_text_new));
				getVerity.setClickable(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed (returns true) in both branches, so the default back handling never
		// runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (view2.getVisibility() == View.VISIBLE)
			{
				view2.setVisibility(View.GONE);
				view2.startAnimation(AnimationUtils.loadAnimation(ResetPassWordActivity.this, R.anim.show_out));
				view1.setVisibility(View.VISIBLE);
			} else
			{
				finish();
			}
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

}
