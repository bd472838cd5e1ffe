/*
 * Shows one service's details for a service id and status passed in the Intent. onCreate reads
 * both extras, binds the views, wires the tap handlers, then calls one of two request methods
 * based on the status. For status "3", the three layouts are hidden and getMyServiceInfo fills
 * only the service name, type and description. For any other status, getServiceDetail fills the
 * company, contact and service views. It also stores the chat and service fields that the bottom
 * tap later sends to OnlineConsultActivity, so those fields are null until that response arrives.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 服务详情页
 */
public class ServiceDetailActivity extends SuperActivity {

	//findViewById
	private LinearLayout topLayout,midLayout,bottomLayout;//顶部、中部、底部布局
	private ImageView img1;//公司logo
	private TextView company,companyType,companyAddress;//公司名称，行业，公司位置
	private ImageView rightImg;//箭头
	private ImageView touxiang;//头像
	private TextView name,job;//名字，职位
	private TextView typeName,serviceName,description;//服务类型，服务名称，描述
	private ImageView img2;//在线咨询图标
	private TextView btnText;//按钮文字
	
	//Intent中取得值
	private String entServiceIdStr;//服务id
	/**
	 * Holds the raw "status" extra: "3" selects the reduced my-service mode, while "1" and "2"
	 * only change what a tap on the top layout does.
	 */
	private String Mystatus;//状态值
	
	//接口数据
	private String statusStr;//服务状态值，-2表示已过期
	/**
	 * These fields and the ones below are written only by the getServiceDetail callback, and the
	 * bottom-layout tap and top-layout tap read them.
	 */
	private String hxUserName;//聊天用户名
	private String chatId;//咨询id
	private String show; //是否显示 1显示 0不显示
	private String type;
	private String enterpriseId;//企业服务id（跳到服务详情的那个在驻企业id）
	private String serviceId;//服务id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetail);
		
		initTopTitle("服务详情",true);
		
		// The same id is sent to whichever request runs below; neither request sees it otherwise.
		entServiceIdStr=getIntent().getStringExtra("serviceId");
		Mystatus=getIntent().getStringExtra("status");
		
		findId();
		
		// Status "3" hides the top, middle and bottom layouts, so no top listener is attached and
		// the bottom listener below can never be tapped in that mode.
		if(Mystatus.equals("3")){
			topLayout.setVisibility(View.GONE);
			midLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}else{
			
			// Only "2" and "1" react. "2" returns to the previous page, "1" opens the company
			// page, and any other status ignores the tap. enterpriseId stays null until the detail
			// response arrives.
			topLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Mystatus.equals("2")){
						finish();
					}else if(Mystatus.equals("1")){
						
						Intent intent = new Intent(ServiceDetailActivity.this,EnterpriseShowDetatilActivity.class);
						intent.putExtra("id", enterpriseId);
						startActivity(intent);
					}
				}
			});
		}
		// Registered in every mode; all extras except the fixed nickname and chatPageStatus come
		// from the detail response, so a tap before it arrives forwards nulls.
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceDetailActivity.this,OnlineConsultActivity.class);
				intent.putExtra("serviceId", serviceId);
				intent.putExtra("type", type);
				intent.putExtra("chatId", chatId);
				intent.putExtra("nickname", "服务详情客服");
				intent.putExtra("hxUserName", hxUserName);
				intent.putExtra("chatPageStatus", 2);
				startActivity(intent);
			}
		});
		
		// Both branches use the same request body builder and differ only in URL and in which
		// views the response fills.
		if(Mystatus.equals("3")){
			getMyServiceInfo(entServiceIdStr);//获取我开启的服务详情
		}else{
			getServiceDetail(entServiceIdStr);//服务详情接口
		}
	}
	
	

	/**
	 * Must run after setContentView and before any listener or callback touches these fields,
	 * since all view references start null.
	 */
	private void findId() {
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		midLayout = (LinearLayout) findViewById(R.id.midLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		img1 = (ImageView) findViewById(R.id.img1);
		company = (TextView) findViewById(R.id.company);
		companyType = (TextView) findViewById(R.id.companyType);
		companyAddress = (TextView) findViewById(R.id.companyAddress);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		name = (TextView) findViewById(R.id.name);
		job = (TextView) findViewById(R.id.job);
		typeName = (TextView) findViewById(R.id.typeName);
		description = (TextView) findViewById(R.id.description);
		img2 = (ImageView) findViewById(R.id.img2);
		btnText = (TextView) findViewById(R.id.btnText);
		serviceName = (TextView) findViewById(R.id.serviceName);
		
	}
	
	/**
	 *  服务详情
	 * @param entServiceId 服务Id
	 */
	private void getServiceDetail(String entServiceId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {
				if (responseJson != null) {
					JSONObject jsonobj = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(jsonobj, ServiceDetailActivity.this);
					// Only a status of 1 fills the views; any other status shows the server's
					// message as a toast and leaves the views unchanged.
					if (status.getStatus() == 1) {
						// All fields below are read from the object returned by
						// RequestData.encodSec, not from the raw response.
						jsonobj = RequestData.encodSec(jsonobj);
						MUtils.showImage(jsonobj.optString("logo"), img1, MUtils.getDefaultOption(), ServiceDetailActivity.this);
						company.setText(jsonobj.optString("entName"));
						companyType.setText(jsonobj.optString("industryName"));
						companyAddress.setText(jsonobj.optString("address"));
						MUtils.showImage(jsonobj.optString("headImgs"), touxiang, MUtils.getDefaultOption(), ServiceDetailActivity.this);
						chatId = jsonobj.optString("chatId");
						name.setText(jsonobj.optString("userName"));
						job.setText(jsonobj.optString("positionName"));
						serviceName.setText(jsonobj.optString("name"));
						typeName.setText(jsonobj.optString("typeName"));
						description.setText(jsonobj.optString("description"));
						// optString yields an empty string for a missing key, so the equals checks
						// on show and statusStr below cannot meet null.
						statusStr = jsonobj.optString("status");
						hxUserName = jsonobj.optString("hxUserName");
						show = jsonobj.optString("show");//是否显示 1显示 0不显示
						type = jsonobj.optString("type");
						enterpriseId = jsonobj.optString("id");
						serviceId = jsonobj.optString("serviceId");
						// Only "1" shows the consult button; "0", a missing key or any other value
						// makes it INVISIBLE, which keeps its space in the layout.
						if(show.equals("1")){
							bottomLayout.setVisibility(View.VISIBLE);
						}else{
							bottomLayout.setVisibility(View.INVISIBLE);
						}
						// An expired service ("-2") keeps the button visible if show allows, but
						// swaps its background, hides the icon, relabels it and disables it so
						// taps no longer reach the consult listener.
						if(statusStr.equals("-2")){
							
							bottomLayout.setBackground(getResources().getDrawable(R.drawable.fuck));
							bottomLayout.setEnabled(false);
							img2.setVisibility(View.GONE);
							btnText.setText("已过期");
						}
						
						
					} else {
						MUtils.showToast(status.getMessage());
					}

				} else {
					// A null response is treated as a network failure.
					MUtils.showToast("网络不稳定，请稍后重试");
				}

			}
		});
		dao.requestData(MConstrants.Url_ServiceInfo, RequestData.serviceInfo(this, entServiceId), false, true);
	}
	
	
	/**
	 *  我开启的服务详情
	 * @param entServiceId 我的开启服务Id
	 */
	private void getMyServiceInfo(String entServiceId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {
				if (responseJson != null) {
					JSONObject jsonobj = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(jsonobj, ServiceDetailActivity.this);
					if (status.getStatus() == 1) {
						// Same success check and decoding as the detail request, but only the
						// three service text views are filled; the chat fields stay null.
						jsonobj = RequestData.encodSec(jsonobj);
				
						serviceName.setText(jsonobj.optString("name"));
						typeName.setText(jsonobj.optString("typeName"));
						description.setText(jsonobj.optString("description"));
						
						
						
					} else {
						MUtils.showToast(status.getMessage());
					}

				} else {
					MUtils.showToast("网络不稳定，请稍后重试");
				}

			}
		});
		dao.requestData(MConstrants.Url_MyServiceInfo, RequestData.serviceInfo(this, entServiceId), false, true);
	}
}
