/*
 * Shows the details of one item from intent extras: an image, a bold name and a body text. The
 * "type" extra chooses the mode. With "1" the consult button is shown and the main button leads to
 * FreeJobActivity. With any other value the consult button is hidden, and the main button's label
 * and enabled state follow the "status" extra before it leads to NiceWorkSignUpActivity. Both
 * buttons send a user who is not logged in to LoginActivity instead. The image's height is derived
 * from the screen width measured in onCreate, so that measurement must happen before init.
 */
package com.telvora.yd.property;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.life.MessageNotificationActivity;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

/**
 * 详情Activity
 */
public class NiceWorkDetailsActivity extends SuperActivity {
	private DisplayMetrics dm;
	private String type = "";
	private String serviceId = "";
	private Dialog myDialog,dialog2;
	
	private String activityType= "";
	
	private String status = "";
	
	private String imgsStr; 
	private String nameStr;
	private String contentStr;
	
	private Button signUp;
	
	private Button online;
	
	/**控件*/	
	private ImageView myImg;
	
	private TextView name;
	
	private TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niceworkdetails);
		// Also decides which page the main button opens and which title is shown.
		type = getIntent().getStringExtra("type");// "1"为空间展示
		imgsStr = getIntent().getStringExtra("imgs");
		nameStr = getIntent().getStringExtra("name");
		contentStr = getIntent().getStringExtra("content");
		serviceId =  getIntent().getStringExtra("serviceId");
		activityType = getIntent().getStringExtra("activityType");
		status = getIntent().getStringExtra("status");
		// Both dialogs are created once here so the apply-request callback can show them without
		// rebuilding them.
		myDialog = MUtils.createDialog(NiceWorkDetailsActivity.this, "报名成功", "工作人员会及时与你取得联系请耐心等待");
		dialog2 = MUtils.createDialog(NiceWorkDetailsActivity.this, "已预约", "已提交，请勿重复提交");
		dm = new DisplayMetrics();
		// dm is read in init to size the image, so it has to be filled before init runs.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		findView();
		init();
	}
	
	private void findView()
	{
		myImg = (ImageView) findViewById(R.id.myImg);
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.content);
		
		signUp = (Button) findViewById(R.id.signUp);
		online = (Button) findViewById(R.id.online);
	}
	
	private void init()
	{
		if (type.equals("1")) {
			initTopTitle("空间展示",true);
			online.setVisibility(View.VISIBLE);
			signUp.setText("申请免费入孵");
			signUp.setBackground(getResources().getDrawable(R.drawable.rufu_selector));
		}else {
			initTopTitle("活动详情",true);
			online.setVisibility(View.GONE);
			// "1" shows the button as already signed up and "-2" as expired, and both disable it;
			// any other status leaves it enabled with the sign-up label.
			if (status.equals("1")) {
				signUp.setText("已报名");
				signUp.setTextColor(getResources().getColor(R.color.gray_text));
				signUp.setBackground(getResources().getDrawable(R.drawable.loginbt_pre));
				signUp.setEnabled(false);
			}else if(status.equals("-2")){
				signUp.setText("已过期");
				signUp.setTextColor(getResources().getColor(R.color.red));
				signUp.setBackground(getResources().getDrawable(R.drawable.loginbt_pre));
				signUp.setEnabled(false);
			}else {
				signUp.setText("我要报名");
				signUp.setBackground(getResources().getDrawable(R.drawable.login_selector));
			}
		}
		
        ViewGroup.LayoutParams laParams = myImg.getLayoutParams();  
        // Keeps a 36:15 width-to-height ratio against the full screen width; for example, a
        // 1080-px-wide screen gives 1080 * 15 / 36 = 450 px.
        laParams.height = (dm.widthPixels*15)/36;  
        // FIT_XY stretches the image into the computed box, so the fixed ratio applies whatever
        // the source image's shape.
        myImg.setScaleType(ImageView.ScaleType.FIT_XY);
        myImg.setLayoutParams(laParams); //使设置好的布局参数应用到控件myImg  
		
		// An empty "imgs" extra falls back to a local placeholder background; otherwise the image
		// is loaded through MUtils with the banner default options.
		if (imgsStr.equals("")) {
			myImg.setBackground(getResources().getDrawable(R.drawable.details_bg));
		}else {
			MUtils.showImage(imgsStr, myImg, MUtils.getBannerDefaultOption(),this);
		}
		name.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
		name.setText(nameStr);
		content.setText(contentStr);
		
		signUp.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
                // The login check runs on each tap, not once at screen creation, so logging in and
                // coming back takes effect without reopening this screen.
                boolean isLogin = MUtils.isLogin();
                if(isLogin){
                    if (type.equals("1")) {
                        Intent intent = new Intent(NiceWorkDetailsActivity.this, FreeJobActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        // FreeJobActivity receives activityType under the "type" key, not this
                        // screen's own type.
                        intent.putExtra("type", activityType);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(NiceWorkDetailsActivity.this, NiceWorkSignUpActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        // Status is passed on unchanged for the sign-up screen to use.
                        intent.putExtra("status", status);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(NiceWorkDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
			}
		});
		
		online.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

                boolean isLogin = MUtils.isLogin();
                if(isLogin){
                    // A customer-service setting of "1" opens MessageNotificationActivity; any
                    // other value opens OnlineConsultActivity with empty chatId and nickname.
                    if (MUtils.getCustomerService(NiceWorkDetailsActivity.this).equals("1")) {
                        Intent intent = new Intent(NiceWorkDetailsActivity.this, MessageNotificationActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(NiceWorkDetailsActivity.this, OnlineConsultActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("type", type);
                        intent.putExtra("chatId", "");
                        intent.putExtra("nickname", "");
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(NiceWorkDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
			}
		});
	}
	
	/**
	 * 申请入孵请求
	 */
	private void applyRequset(String type,String serviceId,String applicant,String applyCellphone,String qqNo,String wechatNo,String email){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, NiceWorkDetailsActivity.this);
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						JSONObject json2 = RequestData.encodSec(json);
						if (json2.optString("applystatus").equals("1")) {
							myDialog.show();
							signUp.setBackground(getResources().getDrawable(R.drawable.loginbt_pre));
							signUp.setTextColor(getResources().getColor(R.color.gray_text_new));
							signUp.setText("已报名");
							signUp.setClickable(false);
						}else {
							dialog2.show();
						}
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_service_apply,RequestData.serviceApply(NiceWorkDetailsActivity.this, type, serviceId, applicant, applyCellphone, qqNo, wechatNo, email), true, true);
	}

}
