/*
 * Password change screen. The button handler checks the old password against the stored digest,
 * then the new password's length and content, then its repeat, and only then calls
 * changePawRequest. A successful change is followed by logout, which asks the server to end the
 * session. On success, logout clears local data, opens LoginActivity and broadcasts "finish"
 * before closing. A failed check, or a server status other than 1, shows a toast and stops the
 * chain.
 */
package com.telvora.yd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePassWordActivity extends SuperActivity {

	private EditText oldPsw;
	private EditText newPsw;
	private EditText inputTwice;
	private Button queding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsw);
		initTopTitle(getString(R.string.changePsw), true);
		findViewById();
		onClick();

	}

	/**
	 * This must run before onClick, which attaches its listener to the queding button found here.
	 */
	private void findViewById() {
		oldPsw = (EditText) findViewById(R.id.oldPsw);
		newPsw = (EditText) findViewById(R.id.newPsw);
		inputTwice = (EditText) findViewById(R.id.inputTwice);
		queding = (Button) findViewById(R.id.queding);
	}

	/**
	 * 提交数据
	 */
	private void onClick() {
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				String oldPswStr = oldPsw.getText().toString();
				if (oldPswStr.length() == 0) {
					MUtils.showToast("请输入原密码");
					return;
				} else if (!MUtils.getLoginPassword().equals(MUtils.passwordDigest(MUtils.getLoginId(), oldPswStr))) {
					MUtils.showToast("请输入正确密码");
					return;
				}

				String newPswStr = newPsw.getText().toString();
				if (newPswStr.length() == 0) {
					MUtils.showToast("请输入新密码");
					return;
				} else if (newPswStr.length() < 6 || newPswStr.length() > 16
						|| MUtils.isNumberic(newPswStr)) {// 密码强度
					MUtils.showToast("请输入6-16位登录密码，不能全数字");
					return;
				}

				String inputTwiceStr = inputTwice.getText().toString();
				if (inputTwiceStr.length() == 0) {
					MUtils.showToast("请再次输入新密码");
					return;
				} else if (!inputTwiceStr.equals(newPswStr)) {
					MUtils.showToast("两次密码不一致");
					return;
				}

				// Both fields are handed on as typed; only the old one was checked locally.
				changePawRequest(oldPswStr, newPswStr);

			}
		});
	}

	/**
	 * 提交数据
	 * 
	 * @param oldPassword
	 *            原密码
	 * @param newPassword
	 *            新密码
	 */
	private void changePawRequest(final String oldPassword,
			final String newPassword) {

		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestData.encodSec(json);
					RequestStatus rs = RequestData.getStatus(json,
							ChangePassWordActivity.this);
					// Only status 1 counts as success; for anything else, the server's own message
					// is shown.
					if (rs.getStatus() != 1) {// 失败
						MUtils.showToast(rs.getMessage());
					} else {
						MUtils.showToast("修改密码成功");
						// Logging out right after the change makes the user sign in again with the
						// new password.
						logout();
					}
				}

			}
		});
		dao.requestData(MConstrants.Url_updatePassword,
				RequestData.getChangePsw(this, oldPassword, newPassword),
				false, true);
	}

	/**
	 * 登出
	 */
	private void logout() {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus rs = RequestData.getStatus(json,
							ChangePassWordActivity.this);
					if (rs.getStatus() != 1) {// 登出失败
						MUtils.showToast(rs.getMessage());
					} else {
						// 清除本地数据
						MUtils.logout();

						// 跳到登录页面
						Intent intent = new Intent(ChangePassWordActivity.this,
								LoginActivity.class);
						// LoginActivity is started before the "finish" broadcast and this
						// finish(), so a screen is already there to show once this one closes.
						startActivity(intent);
						sendBroadcast(new Intent("finish"));
						finish();
					}
				}
			}
		});
		// Only the token-based request is sent. If it fails, the user stays on this screen with
		// local data kept, although the password has already changed on the server.
		dao.requestData(MConstrants.Url_logout,
				RequestData.getRequestByToken(this), true, true);
	}

}
