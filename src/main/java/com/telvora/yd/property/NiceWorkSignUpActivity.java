/*
 * Collects a name, phone number, company and position, and submits them with the serviceId from
 * the launching intent. The fields are checked in that order, and only the first empty one is
 * reported in a toast. Once all four are filled, requestActivityApply posts them, and the callback
 * either shows an error toast or shows the success dialog and locks the submit button.
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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

public class NiceWorkSignUpActivity extends SuperActivity{
	
	private String serviceId;
	
	private Dialog myDialog;
	
	private Dialog dialog2;
	/** 控件 */
	private Button submit;
	
	private EditText name;
	
	private EditText phone;
	
	private EditText company;
	
	private EditText job;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niceworksignup);
		initTopTitle("我要报名", true);
		serviceId = getIntent().getStringExtra("serviceId");
		myDialog = MUtils.createDialog(NiceWorkSignUpActivity.this,"报名成功","工作人员会及时与你取得联系请耐心等待");
		dialog2 = MUtils.createDialog(NiceWorkSignUpActivity.this,"已报名","已提交，请勿重复提交");
		findView();
		init();
	}

	private void findView() {
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		company = (EditText) findViewById(R.id.company);
		job = (EditText) findViewById(R.id.job);
		submit = (Button) findViewById(R.id.submit);
	}
	
	private void init() {

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nameStr = name.getText().toString();
				String phoneStr = phone.getText().toString();
				String companyStr = company.getText().toString();
				String jobStr = job.getText().toString();
				// No trimming is done, so a field holding only spaces counts as filled.
				if (!TextUtils.isEmpty(nameStr)&&!nameStr.equals("")) {
					if (!TextUtils.isEmpty(phoneStr)&&!phoneStr.equals("")) {
						if (!TextUtils.isEmpty(companyStr)&&!companyStr.equals("")) {
							if (!TextUtils.isEmpty(jobStr)&&!jobStr.equals("")) {
							requestActivityApply(serviceId, nameStr, phoneStr, companyStr, jobStr);
							}else {
								MUtils.showToast("请输入职位名称");
							}
						}else {
							MUtils.showToast("请输入公司名称");
						}
					}else {
						MUtils.showToast("请输入手机号码");
					}
				}else {
					MUtils.showToast("请输入姓名");
				}
				
				
			}
		});
	}
	
	
	
	private void requestActivityApply(String serviceId,String name,String cellphone,String company,String position){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			public void callBack(Object responseJson) {
				// A null response is reported with the generic request-error text; a response
				// whose status is not 1 shows the server's own message instead.
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, NiceWorkSignUpActivity.this);
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						RequestData.encodSec(json);
						myDialog.show();
						submit.setBackground(getResources().getDrawable(R.drawable.loginbt_pre));
						submit.setTextColor(getResources().getColor(R.color.gray_text_new));
						submit.setText("已提交");
						// Making the button unclickable stops the same form from being sent again
						// from this screen after a success.
						submit.setClickable(false);
					}
				}
			}
		});
		// Both trailing flags are passed as true to RequestDao.requestData.
		dao.requestData(MConstrants.Url_ActivityApply,RequestData.activityApply(NiceWorkSignUpActivity.this, serviceId, name, cellphone, company, position), true, true);
	}
}
