/*
 * Logs a user in with a phone number and password. Text watchers on both fields enable the login
 * button only while both are non-empty. The button checks the password rule and calls
 * getLoginRequest, whose callback caches the account fields Base64-encoded through ShareUtil and
 * opens SuperTabActivity with the "tab" extra this screen received. onResume refills the stored
 * login id, clears the password and shows a cached avatar; two text links open the reset-password
 * and register screens.
 */
package com.telvora.yd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.main.SuperTabActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends SuperActivity {
	private CircleImageView circleImageView;//头像显示
	private EditText phoneNumber;
	private EditText loginPsw;
	private Button login;

	private TextView forget;//忘记密码
	private TextView register;//注册
	/**
	 * Tab tag taken from the launching intent and passed on to SuperTabActivity after a successful
	 * login.
	 */
	private String chooseTabTag;
	private ImageView clean;
	private ImageView eyeImg;
	/**
	 * True while the password is masked; each eye click flips it and swaps both the icon and the
	 * transformation method.
	 */
	private boolean isShow=true;//默认为不显示明文
    private ShareUtil shareUtil;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		shareUtil=new ShareUtil();
		chooseTabTag=getIntent().getStringExtra("tab");
		initTopTitle("登录", true);//标题
		 initView() ;
		 setOnClick();
	}

	private void initView() {
		circleImageView=(CircleImageView) findViewById(R.id.circleImg);
		phoneNumber=(EditText) findViewById(R.id.phoneNumber);
		loginPsw=(EditText) findViewById(R.id.loginPsw);
		
		login=(Button) findViewById(R.id.login);
		
		forget=(TextView) findViewById(R.id.forget);
		register=(TextView) findViewById(R.id.register);
		
		clean=(ImageView) findViewById(R.id.clean);
		eyeImg=(ImageView) findViewById(R.id.eyeImg);
		
	}
	private void setOnClick() {
		// The two watchers apply the same rule, each reading the other field, so the button
		// reflects both fields whichever one changed.
		phoneNumber.addTextChangedListener(phoneTextWatch);
		loginPsw.addTextChangedListener(pswTextWatch);

		//清空登录手机号按钮
		clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber.setText("");
			}
		});
		//是否显示明文
		eyeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShow) {
					isShow=false;
					eyeImg.setBackgroundResource(R.drawable.eye);
					// HideReturnsTransformationMethod shows the password as plain text.
					loginPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					isShow=true;
					eyeImg.setBackgroundResource(R.drawable.eye_one);
					loginPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		//登录按钮
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone=phoneNumber.getText().toString();
				String psw=loginPsw.getText().toString();
				// Rejects passwords shorter than 6 or longer than 16 characters, and any input
				// MUtils.isNumberic accepts; for example, a 5-character password shows the toast
				// and no request is sent. The phone number is not checked here.
				if (psw.length()<6 || psw.length()>16 || MUtils.isNumberic(psw)) {
					MUtils.showToast("请输入6-16位登录密码，不能全数字");
					return;
				}
				getLoginRequest(phone,psw);//登录
			}
		});
		//忘记密码
		forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,ResetPassWordActivity.class);
				startActivity(intent);
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
     * 手机号
     */
    private TextWatcher phoneTextWatch= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String psw=loginPsw.getText().toString();
			// Both fields must be non-empty. Otherwise the button is greyed and made
			// non-clickable, so a tap does nothing.
			if(s.toString().length() > 0 && psw.length() >0) {
				login.setBackgroundResource(R.drawable.login_selector);
				login.setTextColor(getResources().getColor(R.color.text_selector));
				login.setClickable(true);
			}else {
				login.setBackgroundResource(R.drawable.loginbt_pre);
				login.setTextColor(getResources().getColor(R.color.gray_text_new));
				login.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 密码
	 */
	private TextWatcher pswTextWatch= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String phone=phoneNumber.getText().toString();
			if(s.toString().length() > 0 && phone.length() >0) {
				login.setBackgroundResource(R.drawable.login_selector);
				login.setTextColor(getResources().getColor(R.color.text_selector));
				login.setClickable(true);
			}else {
				login.setBackgroundResource(R.drawable.loginbt_pre);
				login.setTextColor(getResources().getColor(R.color.gray_text_new));
				login.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 登录
	 */
	private void getLoginRequest(final String logonId, final String password) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				// Only a non-null status from checkRequestStatus continues; otherwise nothing is
				// stored and the screen stays.
				RequestStatus status=checkRequestStatus(responseJson);
				if(status !=null){
					JSONObject bizData = status.getBizData();
					
					// After the account reload, each value below is Base64-encoded and stored
					// under its key.
					MyApplication.getInstance().reloadAccount();
					
					shareUtil.saveString("CacheAccount", new String(Base64.encode(logonId.getBytes())));
					shareUtil.saveString("userId",new String(Base64.encode(bizData.optString("userId").getBytes())));
					// The plain password is not stored: CachePwd holds
					// MUtils.passwordDigest(logonId, password), Base64-encoded.
					shareUtil.saveString("CachePwd", new String(Base64.encode(MUtils.passwordDigest(logonId, password).getBytes())));
					// The whole bizData object is cached under CacheUser, as well as the single
					// fields picked out around it.
					shareUtil.saveString("CacheUser",new String(Base64.encode(bizData.toString().getBytes())));
					shareUtil.saveString("CustomerService",new String(Base64.encode(bizData.optString("customerService").getBytes())));
					shareUtil.saveString("enterprise", new String(Base64.encode(bizData.optString("enterprise").getBytes())));
					shareUtil.saveString("CacheUserName",new String(Base64.encode(bizData.optString("userName").getBytes())));
					shareUtil.saveString("positionName",new String(Base64.encode(bizData.optString("positionName").getBytes())));
					shareUtil.saveString("entName", new String(Base64.encode(bizData.optString("entName").getBytes())));
					
					shareUtil.saveString("hxUserName", new String(Base64.encode(bizData.optString("hxUserName").getBytes())));
					shareUtil.saveString("hxPassword", new String(Base64.encode(bizData.optString("hxPassword").getBytes())));
					
					MUtils.showToast(getString(R.string.loginSuccess));
					Intent intent=new Intent(LoginActivity.this,SuperTabActivity.class);
					intent.putExtra("tab", chooseTabTag);
					startActivity(intent);
					// Finishing after starting the tab screen removes login from the back stack.
					finish();
				}
			}
		});
		// The request body is built by RequestData.login from the entered id and password.
		dao.requestData(MConstrants.Url_login,
				RequestData.login(LoginActivity.this,logonId, password), true,true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return, for example from the register or reset screens, so the phone field
		// refreshes from MUtils.getLoginId() and the password is cleared every time.
		phoneNumber.setText(MUtils.getLoginId());
		loginPsw.setText("");
		// The avatar is loaded only when a non-empty image value is stored; otherwise the layout's
		// default stays.
		if (!MUtils.getUserImg(this).equals("")) {
			MUtils.showImage(MUtils.getUserImg(this), circleImageView,MUtils.getDefaultOption(), this);
		}
	}
	
	private void getUserImg() {
		// Fetches the portrait URL with the stored token, caches it Base64-encoded under
		// "DownUrl", then opens the tab screen the same way a login does. A null response or a
		// status other than 1 leaves the screen in place.
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				if (responseJson != null) {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status=RequestData.getStatus(json, LoginActivity.this);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else {
						JSONObject bizData = RequestData.encodSec(json);
						String downUrl=bizData.optString("portraitUrl");
						shareUtil.saveString("DownUrl", new String(Base64.encode(downUrl.getBytes())));
						Intent intent=new Intent(LoginActivity.this,SuperTabActivity.class);
						intent.putExtra("tab", chooseTabTag);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_UserImg,
				RequestData.getRequestByToken(this), false,true);
	}
}
