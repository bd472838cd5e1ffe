/*
 * Lets the user edit their name. onResume fills the field from the cached name, and the submit
 * button sends a non-empty name to the server. When the status is 1, the name is cached
 * Base64-encoded under CacheUserName and the screen closes. Otherwise the server message, or a
 * request error, is shown as a toast.
 */
package com.telvora.yd.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import org.json.JSONObject;

/**
 * Description:修改名字
 */
public class ChangeMyDataActivity extends SuperActivity {
	/** 名字输入框 */
	private EditText nameEt;

	private Button submit;

	private ShareUtil shareUtil;

	// 物业信息
	private EditText park;
	private EditText company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changemydata);

		initTopTitle("姓名修改", true);
		shareUtil = new ShareUtil();
		nameEt = (EditText) findViewById(R.id.nameEt);
		submit = (Button) findViewById(R.id.submit);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = nameEt.getText().toString();

				// TextUtils.isEmpty rejects only an empty string, so a name made only of spaces is
				// still sent.
				if (TextUtils.isEmpty(userName)) {
					MUtils.showToast("姓名不能为空");
					return;
				}

				saveUserName(userName);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so when a cached name exists it replaces whatever text the
		// field held.
		if (!"".equals(MUtils.getCacheUserName(this))) {
			nameEt.setText(MUtils.getCacheUserName(this));

		}

	}

	/**
	 * 保存姓名修改
	 * 
	 * @param userName
	 *            新名字
	 */
	private void saveUserName(final String userName) {

		// 提交姓名修改
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {

				// A null response means the request itself failed, so a generic error is shown and
				// the screen stays open.
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus rs = RequestData
							.getStatus(json, ChangeMyDataActivity.this);

					if (rs.getStatus() != 1) {// 修改失败
						MUtils.showToast(rs.getMessage());
					} else {// 修改成功
						// The name is cached only after the server confirms the change, so a
						// failed request leaves the old cached name in place.
						shareUtil.saveString("CacheUserName",
								new String(Base64.encode(userName.getBytes())));
						MUtils.showToast("修改成功");
						finish();
					}
				}

			}
		});

		// Sends the new name together with MUtils.getToken(). The result arrives later in callBack
		// above.
		dao.requestData(MConstrants.Url_saveUserName,
				RequestData.saveUserName(this, userName, MUtils.getToken()),
				false, true);

	}
}
