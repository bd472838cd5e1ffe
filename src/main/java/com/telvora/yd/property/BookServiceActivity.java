/*
 * Service booking form. The intent supplies type and serviceId, the phone field is filled from the
 * login id, and a cached user name, if any, is locked into the name field. Submitting sends an
 * apply request. A returned applystatus of "1" shows the success dialog and disables the button,
 * and any other value shows the already-booked dialog. A title bar link to online chat appears
 * unless the cached customer service flag is "1".
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONObject;

/*
 * 微管家 活动的预约服务
 */
public class BookServiceActivity extends SuperActivity {

	private LinearLayout left;
	private TextView title_middle; // 顶层的title头
	private Button left_btn;// 左边的返回按钮
	private TextView title_right;

	private EditText freeName;
	private TextView freePhone;
	private Button submit;

	private Dialog dialog;
	private Dialog dialog2;
	private String serviceId;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookservice);
		type = getIntent().getStringExtra("type");
		serviceId = getIntent().getStringExtra("serviceId");

		// Both dialogs are built up front: the first is for a new booking and the second for a
		// repeat one, chosen by applystatus in the callback.
		dialog = MUtils.createDialog(this, "提交成功", "工作人员会及时与你取得联系请耐心等待");
		dialog2 = MUtils.createDialog(this, "已预约", "已提交，请勿重复提交");

		left = (LinearLayout) this.findViewById(R.id.left);
		left_btn = (Button) this.findViewById(R.id.left_btn);
		title_middle = (TextView) this.findViewById(R.id.title_middle);
		title_right = (TextView) this.findViewById(R.id.title_right);

		freeName = (EditText) this.findViewById(R.id.freeName);
		freePhone = (TextView) this.findViewById(R.id.freePhone);
		submit = (Button) this.findViewById(R.id.submit);

		title_middle.setText("预约服务");
		// The link is visible by default and hidden only for flag "1". Its text and listener are
		// still set when it is hidden.
		title_right.setVisibility(View.VISIBLE);
		if (MUtils.getCustomerService(this).equals("1")) {
			title_right.setVisibility(View.GONE);
		}
		title_right.setText("在线客服");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookServiceActivity.this.finish();
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookServiceActivity.this.finish();
			}
		});

		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在线客服
				Intent mIntent = null;
				mIntent = new Intent(BookServiceActivity.this,
						OnlineConsultActivity.class);
				mIntent.putExtra("serviceId", serviceId);
				mIntent.putExtra("type", type);
				mIntent.putExtra("chatId", "");
				mIntent.putExtra("nickname", "");
				// Unlike the launch from the activity list page, this one also passes
				// chatPageStatus 1.
				mIntent.putExtra("chatPageStatus", 1);
				startActivity(mIntent);
			}
		});

		// 预约服务
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = freeName.getText().toString();
				String phone = freePhone.getText().toString();
				// Only the name is validated; the phone text is sent as shown, even if it is
				// empty.
				if (name.equals("") || name.length() == 0) {
					MUtils.showToast("请输入姓名");
				} else {
					// The QQ, WeChat and email fields are always sent as empty strings from this
					// form.
					applyRequset(type, serviceId, name, phone, "", "", "");
				}
			}
		});

	}

	/**
	 * 提交预约服务申请
	 */
	private void applyRequset(final String type, String serviceId, String applicant,
			String applyCellphone, String qqNo, String wechatNo, String email) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject data = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(data,
							BookServiceActivity.this);
					// Any status other than 1 only shows the server message and leaves the button
					// active for a retry.
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						// The decoded payload, not the raw response, carries applystatus.
						JSONObject dataObj = RequestData.encodSec(data);
						String stats = dataObj.optString("applystatus");
						// 1 提交成功，其他表示已提交过
						if (stats.equals("1")) {
							dialog.show();
							submit.setBackground(getResources().getDrawable(
									R.drawable.loginbt_pre));
							submit.setTextColor(getResources().getColor(
									R.color.gray_text_new));
							submit.setText("已提交");
							// After a successful booking the button is greyed out, relabelled and
							// made unclickable, so it cannot be submitted again while this screen
							// stays open.
							submit.setClickable(false);
						} else {
							dialog2.show();
						}

					}
				}
			}
		});
		dao.requestData(MConstrants.Url_service_apply,
				RequestData.serviceApply(BookServiceActivity.this, type, serviceId,
						applicant, applyCellphone, qqNo, wechatNo, email), true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When a cached name exists, the field is filled and disabled so it cannot be edited. An
		// empty cache leaves the field as it was and editable.
		if (!MUtils.getCacheUserName(this).equals("")) {
			freeName.setText(MUtils.getCacheUserName(this));
			freeName.setEnabled(false);
		}
		freePhone.setText(MUtils.getLoginId());
	}
}
