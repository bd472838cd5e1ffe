/*
 * Complaint feedback form. The title bar's submit action checks login and non-empty text, then
 * sends the text together with the park id through submitComplaint. The isClick flag blocks a
 * second submission until the network callback re-enables it. A success status shows a prepared
 * confirmation dialog, while failures show a toast.
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

/*
 * 投诉反馈界面
 */
public class AdviceActivity extends SuperActivity {

	private LinearLayout left;// 顶层返回按钮
	private TextView title_middle; // 顶层的title头
	private Button left_btn;// 左边的返回按钮
	private TextView title_right;// 顶层右边的提交按钮

	private EditText inputQuestion;// 反馈内容
	private Dialog dialog;

	/**
	 * Submission gate. It is set to false when a request goes out and set back to true by each
	 * callback path: a null response, a failure status or a success.
	 */
	private Boolean isClick = true;// 控制重复点击

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		// The dialog is built once here and only shown from the success callback.
		dialog = MUtils.createDialog(this, "提交成功", "工作人员会及时与您取得联系");

		left = (LinearLayout) this.findViewById(R.id.left);
		left_btn = (Button) this.findViewById(R.id.left_btn);
		title_middle = (TextView) this.findViewById(R.id.title_middle);
		title_right = (TextView) this.findViewById(R.id.title_right);

		inputQuestion = (EditText) this.findViewById(R.id.inputQuestion);

		title_middle.setText("投诉反馈");
		title_right.setText("提交");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdviceActivity.this.finish();
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdviceActivity.this.finish();
			}
		});

		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MUtils.isLogin()) {
					String q = inputQuestion.getText().toString();
					// TextUtils.isEmpty already covers null and empty. Text made only of spaces
					// still passes and gets submitted.
					if (TextUtils.isEmpty(q) || q.equals("")) {
						MUtils.showToast("请输入您的保修问题");
					} else {
						if (isClick) {
							// The flag is flipped before the request is sent, so taps made while
							// it is in flight do nothing.
							isClick = !isClick;
							MUtils.showToast("提交中...");
							// Passes the park id as propertyId.
							submitComplaint(MUtils.getParkId(), q);
						}
					}
				} else {
					Intent mIntent = new Intent(AdviceActivity.this, LoginActivity.class);
					startActivity(mIntent);
				}
			}
		});
	}

	/*
	 * 提交投诉反馈
	 */
	private void submitComplaint(String propertyId, String content) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// A null response is treated as a network failure, and the form is unlocked for
				// another try.
				if (responseJson == null) {
					isClick = true;
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject data = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(data,
							AdviceActivity.this);
					// Only status 1 counts as success; any other status shows the server's message
					// and unlocks the form.
					if (status.getStatus() != 1) {
						isClick = true;
						MUtils.showToast(status.getMessage());
					} else {

						RequestData.encodSec(data);
						// This evaluates to !isClick. isClick is false while the request is in
						// flight, so success sets it to true and allows another submission.
						isClick = isClick ? false : true;
						dialog.show();
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_complaints, RequestData.requestComplaints(
				AdviceActivity.this, propertyId, content), false, true);
	}

}
