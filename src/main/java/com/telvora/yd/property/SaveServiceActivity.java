/*
 * Lets a user publish a service by entering a name, description, category and deadline, then
 * posting them to the server. onCreate wires the form, then fetches the category list into list
 * and builds the date picker; the category row hands that list to ChoiceTypeActivity and
 * onActivityResult stores the chosen id in typeId, while the picker's handler stores endTime.
 * Submit checks each field in turn, using the placeholder texts of the two label views to tell
 * whether a choice was made, and isClick blocks a second request until the first one's callback
 * returns.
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
import com.telvora.yd.model.Park;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.widget.CustomDatePicker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** 保存服务 */
public class SaveServiceActivity extends SuperActivity {

	private EditText serviceName, serviceDescription; // name说明
	private Button submit; // 提交按钮
	private LinearLayout areaTypeLayout, timeTypeLayout;
	private TextView typeTv, timeTv;
	/**
	 * Request code that onActivityResult matches to recognise the category chooser's result.
	 */
	private static final int MyRequestCode = 304;
	/**
	 * True while no submission is in flight; cleared on submit and toggled back in the submit
	 * callback on every outcome, including a network failure.
	 */
	private Boolean isClick = true;

	/**
	 * Categories from the server, stored as Park objects with the type id and name in the park id
	 * and name fields; empty until the response arrives.
	 */
	private List<Park> list = new ArrayList<Park>();
	private String typeId = "";
	/**
	 * Only the date part chosen in the picker; stays empty until a date is picked.
	 */
	private String endTime = "";

	private Dialog dialog;
	private CustomDatePicker customDatePicker1;// 显示日期选择DatePicker
	private String dateStr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saveservice);
		initTopTitle("发布服务", true);
		
		// Created once here and shown only after a successful submission.
		dialog = MUtils.createDialog(this, "提交成功", "工作人员会及时与您取得联系");
		
		serviceName = (EditText) findViewById(R.id.serviceName);
		areaTypeLayout = (LinearLayout) findViewById(R.id.areaTypeLayout);
		typeTv = (TextView) findViewById(R.id.typeTv);
		serviceDescription = (EditText) findViewById(R.id.serviceDescription);
		timeTypeLayout = (LinearLayout) findViewById(R.id.timeTypeLayout);
		timeTv = (TextView) findViewById(R.id.timeTv);
		submit = (Button) findViewById(R.id.submit);
		
		
		timeTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// customDatePicker1 is created by initDatePicker at the end of onCreate, before
				// any tap can arrive; dateStr holds today's date part.
				customDatePicker1.show(dateStr);
			}
		});
		
		
		areaTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (list != null) {
					Intent intent = new Intent(SaveServiceActivity.this,
							ChoiceTypeActivity.class);
					intent.putExtra("title", "选择分类");
					// Passed even while still empty, if the category request has not answered yet.
					intent.putExtra("list", (Serializable) list);
					startActivityForResult(intent,MyRequestCode);
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (MUtils.isLogin()) {

					String name = serviceName.getText().toString();
					if (TextUtils.isEmpty(name) || name.equals("")) {
						MUtils.showToast("请输入服务名称");
						return;
					} else {

						String txt = typeTv.getText().toString();
						// The label keeps its placeholder until a category with non-empty content
						// is chosen, so this match means nothing was picked.
						if (txt.equals("服务分类")) {
							MUtils.showToast("请选择服务分类");
						} else {
							String des = serviceDescription.getText()
									.toString();
							if (TextUtils.isEmpty(des) || des.equals("")) {
								MUtils.showToast("请输入服务内容");
							} else {
								
								String _txt = timeTv.getText().toString();
								// Same placeholder check for the deadline label, which the picker
								// handler replaces with the prefixed date.
								if (_txt.equals("截止时间")) {
									MUtils.showToast("请选择截止时间");
								} else {

									// A tap while a request is pending is ignored without any
									// message.
									if (isClick) {

										isClick = !isClick;

										MUtils.showToast("提交中...");
										submit(name, typeId, des, endTime);
									}
								}

							}
						}

					}
				} else {
					// 去登录页面
					Intent intent = new Intent(SaveServiceActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		getServiceType(); // 获取服务分类
		initDatePicker();
	}

	/**
	 * 初始化
	 * */
	private void initDatePicker() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String now = sdf.format(new Date());
		// Keeps the text before the space of the "yyyy-MM-dd HH:mm" string, which is the date
		// without the time.
		dateStr = now.split(" ")[0];
		// The picker range runs from the current moment to a fixed upper bound; the handler drops
		// everything after the first space so only the date is kept.
		customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				timeTv.setText("截止时间："+time.split(" ")[0]);
				
				endTime = time.split(" ")[0];
			}
		}, now, "2100-01-01 00:00");
		customDatePicker1.showSpecificTime(false); // 不显示时和分
		customDatePicker1.setIsLoop(false); // 不允许循环滚动
	}

	// 获取服务分类
	private void getServiceType() {

		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object json) {

				if (json == null) {
					MUtils.showToast("网络不稳定，请稍后重试");

				} else {

					JSONObject responseJson = (JSONObject) json;
					RequestStatus status = RequestData.getStatus(responseJson,
							SaveServiceActivity.this);
					if (status.getStatus() != 1) {

						// 获取失败
						MUtils.showToast(status.getMessage());

					} else {

						JSONObject bizData = RequestData
								.encodSec(responseJson);
						JSONArray typeList = bizData.optJSONArray("typeList");

						// Clearing first keeps a repeated call from duplicating categories.
						list.clear();
						for (int i = 0; i < typeList.length(); i++) {
							Park park = new Park();
							JSONObject obj = typeList.optJSONObject(i);
							park.setParkId(obj.optString("typeId"));
							park.setParkName(obj.optString("typeName"));
							list.add(park);
						}

					}// end if
				}// end if
			}// end callBack
		});
		dao.requestData(MConstrants.Url_ServiceType,
				RequestData.getRequestByToken(this), false, true);
	}

	/**
	 * requestCode 请求码、resultCode 结果码、intent 带数据的实体
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {// 判断结果码是否同意或允许

			switch (requestCode) {

			case MyRequestCode:
				Bundle bundle = intent.getExtras();
				// An empty id and content reset the label to its placeholder, so submit asks for a
				// category again.
				typeId = bundle.getString("id", ""); // id
				String content = bundle.getString("content", "");
				if (content.equals("")) {
					typeTv.setText("服务分类");
				} else {
					typeTv.setText("服务分类："+content);
				}
				break;
			default:
				break;
			}
		}

	}

	/****
	 * 提交
	 * 
	 * @param title
	 *            标题
	 * @param typeId
	 *            类型id
	 * @param des
	 *            内容描述
	 */
	private void submit(String title, String typeId, String des, String endTime) {

		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object json) {

				// Re-enables submitting before the result is examined, so the user can retry after
				// any failure.
				isClick = !isClick;
				if (json == null) {
					MUtils.showToast("网络不稳定，请稍后重试");

				} else {

					JSONObject responseJson = (JSONObject) json;
					RequestStatus status = RequestData.getStatus(responseJson,
							SaveServiceActivity.this);
					if (status.getStatus() != 1) {

						// 获取失败
						MUtils.showToast(status.getMessage());

					} else {
						// 成功
						RequestData.encodSec(responseJson);
						
						SaveServiceActivity.this.dialog.show();
						
					}// end if
				}// end if
			}// end callBack
		});
		// The request body is built by RequestData.requestSaveService from the validated fields.
		dao.requestData(MConstrants.Url_SaveService, RequestData
				.requestSaveService(this, title, typeId, des, endTime), false, true);
	}

}
