/*
 * Shows the property repair fee schedule: initView sets the title bar and starts loadNetData,
 * which fetches the text for the current token and park and puts the content field of bizData into
 * the TextView.
 */
package com.telvora.yd.repair;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;

/**
 * 物业维修收费标准
 */
public class RepairChargeStandardActivity extends SuperActivity {
	private TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_charge_standard);
		initView();
	}

	private void initView(){
		initTopTitle("物业维修收费标准", true);
		content = (TextView) findViewById(R.id.text);
		loadNetData();
	}
	
	public void loadNetData(){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// The loading view is hidden on every reply, before the status check, so it also
				// disappears on failure.
				findViewById(R.id.loading).setVisibility(View.GONE);
				RequestStatus requestStatus = checkRequestStatus(responseJson);
				// A null status leaves the text empty.
				if (requestStatus != null) {
					final String contentStr = requestStatus.getBizData().optString("content");
					// The text is applied through MyApplication's post2UIDelayed, with a delay
					// argument of 1, rather than being set directly in the callback.
					MyApplication.getInstance().post2UIDelayed(new Runnable() {
						@Override
						public void run() {
							content.setText(contentStr);
						}
					}, 1);
					
				}
			}
		});
		dao.requestData(MConstrants.Url_ChargeStandard, RequestData.getDataByTokenAndParkId(), false, true);
	}
}
