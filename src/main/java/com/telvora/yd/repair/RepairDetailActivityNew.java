/*
 * Shows a repair request laid out by the status the server returns. requseRepairInfo loads
 * repairInfoMap and picks one of three layouts: status "1" shows only the report section, status
 * "2" shows the evaluation, ratings and staff details without actions, and any other status shows
 * the staff with a callable phone number and a complete button. The complete button calls
 * getOrder, which sends a free payment request and on success opens WXPayEntryActivity and closes
 * this screen. The phonenum field links the response to the call button.
 */
package com.telvora.yd.repair;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.wxapi.WXPayEntryActivity;

import org.json.JSONObject;

public class RepairDetailActivityNew extends SuperActivity {

	private String repairId;
	private int type;// 状态 
	
	private ImageView repairImg1;

	private View myratingbar;
	
	private RatingBar rat_service,rat_repair;
	
    private LinearLayout pingjiaLay,weixiuLay,baoxiuLay;
	
    private TextView pingjia,time,name,baoxiutype,baoxiucontent;
    
    private LinearLayout ok,call;
    
    /**
     * Starts empty so the call button does nothing until a response in the "other status" branch
     * fills it.
     */
    private String phonenum = "";
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetailnew);

		initTopTitle("报修详情", true);
		repairId = this.getIntent().getStringExtra("repairId");
		type = this.getIntent().getIntExtra("type", 0);

		pingjiaLay = (LinearLayout) this.findViewById(R.id.pingjiaLay);
		pingjia	 = (TextView) this.findViewById(R.id.pingjia);
		time= (TextView) this.findViewById(R.id.time);
		
		weixiuLay = (LinearLayout) this.findViewById(R.id.weixiuLay);
		name =(TextView) this.findViewById(R.id.name);
		call = (LinearLayout) this.findViewById(R.id.call);//打电话
		
		baoxiuLay = (LinearLayout) this.findViewById(R.id.baoxiuLay);
		baoxiutype = (TextView) this.findViewById(R.id.baoxiutype);
		baoxiucontent = (TextView) this.findViewById(R.id.baoxiucontent);
		repairImg1 = (ImageView) this.findViewById(R.id.repairImg1);
		
		ok = (LinearLayout) this.findViewById(R.id.ok);

		this.myratingbar = this.findViewById(R.id.myratingbar);
		rat_service = (RatingBar) this.findViewById(R.id.rat_service);
		rat_repair = (RatingBar) this.findViewById(R.id.rat_repair);
       
		// Consuming every touch keeps both rating bars read-only.
		rat_repair.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rat_service.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		//完成
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Completing sends free "0" and an empty money string for this repair.
				getOrder(repairId, "0", "");
			}
		});
		//拨打电话
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check skips calling until phonenum has been loaded. For status "1" or
				// "2" it stays empty.
				if(!phonenum.equals("")){
					// ACTION_CALL places the call directly instead of opening the dialer, so the
					// app must hold the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + phonenum);
					intent.setData(data);
					startActivity(intent);
				}
			}
		});
		requseRepairInfo(repairId);
	}
	
	
	
	

	/**
	 * 请求报修单
	 * 
	 * @param repairId
	 */
	private void requseRepairInfo(String repairId) {

			RequestDao dao = new RequestDao(this, new UICallBackDao() {

				@Override
				public void callBack(Object responseJson) {
					// The loading view is hidden on every callback, including failures, before the
					// status is checked.
					findViewById(R.id.loading).setVisibility(View.GONE);
					RequestStatus status = checkRequestStatus(responseJson);
					// A null status means the request failed, and then every view keeps its layout
					// default.
					if(status !=null){

							JSONObject repairInfoMap = status.getBizData()
									.optJSONObject("repairInfoMap");

							String myStatus = repairInfoMap.optString("status");
							String description = repairInfoMap
									.optString("description");
							
							
							String image = repairInfoMap.optString("image");
							
							String typeName = repairInfoMap.optString("typeName");

							// Status "1" hides the evaluation, ratings, staff section and complete
							// button, and leaves only the type and description.
							if(myStatus.equals("1")){
								pingjiaLay.setVisibility(View.GONE);
								myratingbar.setVisibility(View.GONE);
								weixiuLay.setVisibility(View.GONE);
								ok.setVisibility(View.GONE);
								
								baoxiutype.setText(typeName);
								baoxiucontent.setText(description);
								
							}else if(myStatus.equals("2")){
								pingjia.setText(repairInfoMap.optString("repairComment"));
								time.setText(repairInfoMap.optString("createdTime"));
								
								String serviceAttitude = repairInfoMap.optString("serviceAttitude");
								String repairRate = repairInfoMap.optString("repairRate");
								rat_service.setRating(MUtils.StrtoFloat(serviceAttitude));
								rat_repair.setRating(MUtils.StrtoFloat(repairRate));
								name.setText(repairInfoMap.optString("personnelName")+"\t"+repairInfoMap.optString("cellphone"));
								
								baoxiutype.setText(typeName);
								baoxiucontent.setText(description);
								ok.setVisibility(View.GONE);
								call.setVisibility(View.GONE);
							}else{
								pingjiaLay.setVisibility(View.GONE);
								myratingbar.setVisibility(View.GONE);
								
								phonenum = repairInfoMap.optString("cellphone");
								
								name.setText(repairInfoMap.optString("personnelName")+"\t"+phonenum);
								
								baoxiutype.setText(typeName);
								baoxiucontent.setText(description);
							}
							
							// An empty image string hides both the image label and its container
							// instead of loading a blank image.
							if(image.equals("")){
								findViewById(R.id.text01).setVisibility(View.GONE);
								findViewById(R.id.layout01).setVisibility(View.GONE);
							}else{
								MUtils.showImage(
										image, repairImg1, MUtils.getDefaultOption(),
										RepairDetailActivityNew.this);
							}
							

					}

				}
			});
			dao.requestData(MConstrants.Url_RepairInfo,
					RequestData.requestRepairInfo(this, repairId), false, true);
	}
	

	/**
	 * 支付生成订单
	 * @param repairId
	 */
	private void getOrder(final String repairId, String free, String money) {
		
			RequestDao dao = new RequestDao(this, new UICallBackDao() {
				
				@Override
				public void callBack(Object responseJson) {
					
					RequestStatus status = checkRequestStatus(responseJson);
					if(status !=null){

						// The returned biz data is not read; reaching this line means the request
						// succeeded.
						status.getBizData();
						
						Intent it = new Intent(RepairDetailActivityNew.this,WXPayEntryActivity.class);
						it.putExtra("repairId", repairId);
						startActivity(it);
						// Finishing removes this screen, so back from the payment result does not
						// return here.
						RepairDetailActivityNew.this.finish();
						
					}
					
				}
			});
			dao.requestData(MConstrants.Url_Payment, RequestData.requestpayment(
					this, repairId, free, money), true, true);
	}

}
