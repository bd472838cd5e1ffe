/*
 * Builds the service home screen: a park selector in the title bar, a banner carousel, a scrolling
 * park-notice strip, a message red point and many tiles that each open another screen. onCreate
 * binds the views and click handlers and sends the park-list and banner requests, and onResume
 * sends them again along with the login-dependent requests. Each request callback writes its
 * result straight into views and shared state: the app-wide MyApplication parks list, the
 * "ParkName", "ParkId" and "HadLoaction" values kept through ShareUtil, and
 * MyApplication.statustType, which decides which tile groups and title-bar arrows are shown.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.bannerview.BGABanner;
import com.telvora.yd.life.MessageNotificationActivity;
import com.telvora.yd.life.NoticeListActivity;
import com.telvora.yd.life.NotificationDetailsActivity;
import com.telvora.yd.main.ActivityCollector;
import com.telvora.yd.main.HtmlActivity;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.Park;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.model.ServiceListItem;
import com.telvora.yd.repair.OnlineRepairActivity;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;
import com.telvora.yd.util.VerticalScroll;
import com.telvora.yd.util.VerticalScrollModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//物业服务
public class PropertyActivity extends SuperActivity implements BGABanner.OnItemClickListener, BGABanner.Adapter{

	private LayoutInflater inflater;
	private DisplayMetrics dm;
	private ArrayList<String> names=new ArrayList<String>();
	private LinearLayout noticLayout,qiyeSerivesLay,wuyefuwuLayout,yuangongLayout,
						 qiye_xuqiuLayTop,qiye_xuqiuLayBom;
	private ImageView exhibitionLayout;
	private RelativeLayout chat,yunLayout;
	private LinearLayout rentLayout,onlineLayout,stopCarLayout,bookLayout,bulidingLayout,adviceLayout,
						 feesCheckLayout,businessRegistLayout,projectApplication,ZCSpaceLayout,PeopleServiceLay,
						 legalAdviceLay,investmentLay,healthSeviceLay,KDSeviceLay,enterpriseAuthLay,QYShowLayout;
	/**
	 * Banner entries, filled at the same time as imgs so index i in both describes the same
	 * banner; onBannerItemClick relies on that pairing.
	 */
	private ArrayList<ServiceListItem> list=new ArrayList<ServiceListItem>();
	private ImageView message;
	private LinearLayout redPoint;
	
	private LinearLayout yuangongfuliLay,caryuebaoLay,jiaofeicheckLay,zaixianbaoxiuLay,huiyishiLay,tingcheguanliLay,fuwuzhinanLay;
	private RelativeLayout zongchuangLay,xuqiufabuLayout;
	private LinearLayout xiangmuLay,zizhirendingLay,rencaifuwuLay,falvzixunLay,tourongziLay,gongshangzhuceLay;
	
	
	private BGABanner banner_main;
	/**
	 * Image URLs handed to the banner; fillBannerItem treats the value "default" as the local
	 * placeholder image.
	 */
	private List<String> imgs=new ArrayList<String>();
	private TextView chatNum;
	private TextView title_middle;
	
	private VerticalScroll verticalscroll;
	/**
	 * Notices shown by the vertical scroller; getRollNotice clears it before each fill, so it
	 * holds only the latest response.
	 */
	private List<VerticalScrollModel> listNotice=new ArrayList<VerticalScrollModel>();
	private LinearLayout selectParkLay;		//选择园区布局
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property);
		inflater=LayoutInflater.from(this);
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Views are bound before onClick() and initTitleLayout() run, because both attach
		// listeners to the fields assigned here. requsetParkList's callback writes title_middle
		// and selectParkLay, and initTitleLayout assigns those fields, so that setup comes before
		// the request.
		findViewById();
		onClick();
		banner_main.setAdapter(this);
		banner_main.setOnItemClickListener(this);
		
		initTitleLayout();
		initParkNoticeLayout();
		requsetParkList();
		requsetBannerList();
		
	}
	
	/**
	 * A no-argument overload of the Activity method; it assigns the tile fields and sizes the
	 * banner, so dm must already be filled by onCreate.
	 */
	private void findViewById(){
		
		wuyefuwuLayout=(LinearLayout)findViewById(R.id.wuyefuwuLayout);
		qiyeSerivesLay=(LinearLayout)findViewById(R.id.qiyeSerivesLay);
		yuangongLayout=(LinearLayout)findViewById(R.id.yuangongLayout);
		qiye_xuqiuLayTop=(LinearLayout)findViewById(R.id.qiye_xuqiuLayTop);
		qiye_xuqiuLayBom=(LinearLayout)findViewById(R.id.qiye_xuqiuLayBom);
		exhibitionLayout=(ImageView)findViewById(R.id.exhibitionLayout);
		
		yuangongfuliLay=(LinearLayout)findViewById(R.id.yuangongfuliLay);
		caryuebaoLay=(LinearLayout)findViewById(R.id.caryuebaoLay);
		jiaofeicheckLay=(LinearLayout)findViewById(R.id.jiaofeicheckLay);
		zaixianbaoxiuLay=(LinearLayout)findViewById(R.id.zaixianbaoxiuLay);
		huiyishiLay=(LinearLayout)findViewById(R.id.huiyishiLay);
		tingcheguanliLay=(LinearLayout)findViewById(R.id.tingcheguanliLay);
		fuwuzhinanLay=(LinearLayout)findViewById(R.id.fuwuzhinanLay);
		
		zongchuangLay=(RelativeLayout)findViewById(R.id.zongchuangLay);
		xuqiufabuLayout=(RelativeLayout)findViewById(R.id.xuqiufabuLayout);
		xiangmuLay=(LinearLayout)findViewById(R.id.xiangmuLay);
		zizhirendingLay=(LinearLayout)findViewById(R.id.zizhirendingLay);
		rencaifuwuLay=(LinearLayout)findViewById(R.id.rencaifuwuLay);
		falvzixunLay=(LinearLayout)findViewById(R.id.falvzixunLay);
		tourongziLay=(LinearLayout)findViewById(R.id.tourongziLay);
		gongshangzhuceLay=(LinearLayout)findViewById(R.id.gongshangzhuceLay);
		
		
		
		
		// 物业服务
		banner_main = (BGABanner) findViewById(R.id.banner_main);
		yunLayout=(RelativeLayout)findViewById(R.id.yunLayout);
		rentLayout=(LinearLayout)findViewById(R.id.rentLayout);
		onlineLayout=(LinearLayout)findViewById(R.id.onlineLayout);
		stopCarLayout=(LinearLayout)findViewById(R.id.stopCarLayout);
		bookLayout=(LinearLayout)findViewById(R.id.bookLayout);
		bulidingLayout=(LinearLayout)findViewById(R.id.bulidingLayout);
		adviceLayout=(LinearLayout)findViewById(R.id.adviceLayout);
		feesCheckLayout=(LinearLayout)findViewById(R.id.feesCheckLayout);
		businessRegistLayout=(LinearLayout)findViewById(R.id.businessRegistLayout);
		projectApplication=(LinearLayout)findViewById(R.id.projectApplication);
		ZCSpaceLayout=(LinearLayout)findViewById(R.id.ZCSpaceLayout);
		PeopleServiceLay=(LinearLayout)findViewById(R.id.PeopleServiceLay);
		legalAdviceLay=(LinearLayout)findViewById(R.id.legalAdviceLay);
		investmentLay=(LinearLayout)findViewById(R.id.investmentLay);
		enterpriseAuthLay=(LinearLayout)findViewById(R.id.enterpriseAuthLay);
		QYShowLayout=(LinearLayout)findViewById(R.id.QYShowLayout);
		KDSeviceLay=(LinearLayout)findViewById(R.id.KDSeviceLay);
		healthSeviceLay=(LinearLayout)findViewById(R.id.healthSeviceLay);
		
		// Sets the banner height from the screen width. Multiplying first keeps the integer
		// division exact enough: a 1080-pixel width gives 1080*158 = 170640, and 170640/375 = 455
		// pixels.
		ViewGroup.LayoutParams params = banner_main.getLayoutParams();
		params.height = dm.widthPixels*158/375;
		banner_main.setLayoutParams(params);
	}
	
	private void initTitleLayout()
	{
		// 标题栏
		selectParkLay=(LinearLayout)findViewById(R.id.selectParkLay);
		title_middle=(TextView)findViewById(R.id.title_middle);
		title_middle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		chat=(RelativeLayout)findViewById(R.id.chat);
		chatNum=(TextView)findViewById(R.id.chatNum);
		redPoint=(LinearLayout)findViewById(R.id.redPoint);
		redPoint.setVisibility(View.GONE);
		message=(ImageView)findViewById(R.id.message);
		
		// The park picker opens only when statustType is neither "1" nor "2". It uses request code
		// 1, which onActivityResult checks for.
		selectParkLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!MyApplication.getInstance().statustType.equals("1") && !MyApplication.getInstance().statustType.equals("2"))
				{
					Intent intent=new Intent(PropertyActivity.this,SelectParkActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// 消息布局
		chat.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Without a login the click does nothing here; the fee tile, by contrast, sends
				// the user to LoginActivity.
				if(MUtils.isLogin())
				{
					Intent intent = new Intent(PropertyActivity.this, MessageNotificationActivity.class);
					intent.putExtra("serviceId", "");
					intent.putExtra("type", "");
					startActivity(intent);
				}
				
			}
		});
	}
	
	private void initParkNoticeLayout()
	{
		noticLayout=(LinearLayout)findViewById(R.id.noticLayout);
		verticalscroll=(VerticalScroll)findViewById(R.id.verticalscroll);
		
		// 园区公告
		findViewById(R.id.parkNoticeMoreBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(PropertyActivity.this, NoticeListActivity.class);
				intent.putExtra("type", "2");//园区公告
				startActivity(intent);
			}
		});
		
		// 公告详情
		verticalscroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// getIndexModel can return null, for example before any notices are set; in that
				// case the tap is ignored.
				VerticalScrollModel model = verticalscroll.getIndexModel();
				if(model != null)
				{
					Intent intent = new Intent(PropertyActivity.this, NotificationDetailsActivity.class);
					intent.putExtra("id", model.id);
					intent.putExtra("title", "园区公告详情");
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Several tiles share a destination: stopCarLayout, caryuebaoLay and tingcheguanliLay all open
	 * ParkingManageActivity with type "0", and other pairs repeat the same way. Only the tiles
	 * bound after yuangongfuliLay that call checkAccountStatus require a login and a status other
	 * than "0".
	 */
	private void onClick(){
		yunLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(PropertyActivity.this,HtmlActivity.class);
				intent.putExtra("url", MConstrants.Url_yunCT);
				intent.putExtra("title", "云餐厅");
				startActivity(intent);
						
			}
		});
		
		rentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(PropertyActivity.this,MyThingRentActivity.class);
				
				intent.putExtra("serviceId", "");
				intent.putExtra("type", "");
				intent.putExtra("title", "物品出借");
				intent.putExtra("parkId", MUtils.getParkId());
				startActivity(intent);
			}
		});
		
		onlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,OnlineRepairActivity.class);
				startActivity(intent);
			}
		});
		
		stopCarLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,ParkingManageActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		
		bookLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,MeetRoomBookActivity.class);
				startActivity(intent);
			}
		});
		
		bulidingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,BuildGuideActivity.class);
				startActivity(intent);
			}
		});
		
		adviceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,AdviceActivity.class);
				startActivity(intent);
			}
		});
	
		// Checks only the login, with no status check; a user who is not logged in goes to
		// LoginActivity instead.
		feesCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MUtils.isLogin())
				{
					Intent intent=new Intent(PropertyActivity.this,CheckRFeesActivity.class);
					startActivity(intent);
				}
				else{
					Intent intent=new Intent(PropertyActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		ZCSpaceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,ZCSpaceActivity.class);
				startActivity(intent);
			}
		});
		
		projectApplication.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,ProjectApplicationActivity.class);
				startActivity(intent);
			}
		});
		
		businessRegistLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,BusinessRegistActivity.class);
				startActivity(intent);
			}
		});
		
		// LegalAdviceActivity is reused by four tiles, and each one passes its own title and type
		// extras.
		PeopleServiceLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "人才服务");
				intent.putExtra("type", "21");
				startActivity(intent);
			}
		});
		
		legalAdviceLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "法律咨询");
				intent.putExtra("type", "15");
				startActivity(intent);
				
			}
		});
		
		investmentLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,InvestmentActivity.class);
				startActivity(intent);
			}
		});
		
		enterpriseAuthLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,EnterpriseAuthActivity.class);
				startActivity(intent);
			}
		});
		
		QYShowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,EnterpriseShowActivity.class);
				startActivity(intent);
			}
		});
		
		KDSeviceLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "快递服务");
				intent.putExtra("type", "22");
				startActivity(intent);
			}
		});
		
		healthSeviceLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "健康服务");
				intent.putExtra("type", "23");
				startActivity(intent);
			}
		});
		
		yuangongfuliLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(PropertyActivity.this,PropertyStandardActivity.class);
				startActivity(intent);
			}
		});
		
		caryuebaoLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(PropertyActivity.this,ParkingManageActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		
		// When checkAccountStatus returns false it has already opened the login screen or shown
		// its dialog, so this handler only has to skip navigation.
		jiaofeicheckLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccountStatus()) {
					Intent intent=new Intent(PropertyActivity.this,CheckRFeesActivity.class);
					startActivity(intent);
				}
			}
		});
		
		zaixianbaoxiuLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccountStatus()) {
					Intent intent=new Intent(PropertyActivity.this,OnlineRepairActivity.class);
					startActivity(intent);
				}
			}
		});
		
		huiyishiLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccountStatus()) {
					Intent intent=new Intent(PropertyActivity.this,MeetRoomBookActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		tingcheguanliLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccountStatus()) {
					Intent intent=new Intent(PropertyActivity.this,ParkingManageActivity.class);
					intent.putExtra("type", "0");
					startActivity(intent);
				}
				
			}
		});
		
		fuwuzhinanLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccountStatus()) {
					Intent intent=new Intent(PropertyActivity.this,BuildGuideActivity.class);
					startActivity(intent);
				}
			}
		});

		// Both qiye_xuqiuLayTop and xuqiufabuLayout open NoticeListActivity with type "0", while
		// the park-notice "more" button passes "2".
		qiye_xuqiuLayTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,NoticeListActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		
		xuqiufabuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,NoticeListActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				
			}
		});
		
		zongchuangLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,ZCSpaceActivity.class);
				startActivity(intent);
				
			}
		});
		
		xiangmuLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,ProjectApplicationActivity.class);
				startActivity(intent);
				
			}
		});
		
		zizhirendingLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,EnterpriseAuthActivity.class);
				startActivity(intent);
				
			}
		});
		
		rencaifuwuLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "人才服务");
				intent.putExtra("type", "21");
				startActivity(intent);
			}
		});
		
		falvzixunLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,LegalAdviceActivity.class);
				intent.putExtra("title", "法律咨询");
				intent.putExtra("type", "15");
				startActivity(intent);
				
			}
		});
		
		tourongziLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,InvestmentActivity.class);
				startActivity(intent);
				
			}
		});
		
		gongshangzhuceLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PropertyActivity.this,BusinessRegistActivity.class);
				startActivity(intent);
				
			}
		});
		
		exhibitionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(PropertyActivity.this,EnterpriseShowActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Receives the park chosen in SelectParkActivity, which was started with request code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK)
		{
			if(data!=null)
			{
				String parkName=data.getExtras().getString("parkName","");	//园区名称
				String parkId = data.getExtras().getString("parkId","");	//园区Id
				title_middle.setText(parkName);
				// The name and id are Base64-encoded under the same keys that requsetParkList
				// writes when it picks a default. They are saved before getRollNotice, which
				// builds its request from MUtils.getParkId().
				ShareUtil.getInstance().saveString("ParkName", new String(Base64.encode(parkName.getBytes())));
				ShareUtil.getInstance().saveString("ParkId", new String(Base64.encode(parkId.getBytes())));
				getRollNotice();
			}
		}
	}
	
	/**
	 * Runs on every return to the screen, so on the first display both list requests go out twice,
	 * once from onCreate and once here. The park request returns early once MyApplication.parks is
	 * filled.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The message count, notices and staff check are fetched only for a logged-in user.
		// checkLoginIsStaff is given null because the override below ignores its argument.
		if(MUtils.isLogin())		//如果有登陆
		{
			messageRequest();
			getRollNotice();
			
			checkLoginIsStaff(null);
		}
		else
		{
			// For a logged-out user this applies the same tile layout as the final else branch of
			// checkLoginIsStaff.
			wuyefuwuLayout.setVisibility(View.VISIBLE);
			yuangongLayout.setVisibility(View.GONE);
			qiyeSerivesLay.setVisibility(View.VISIBLE);
			qiye_xuqiuLayTop.setVisibility(View.GONE);
			qiye_xuqiuLayBom.setVisibility(View.VISIBLE);
			if(!MUtils.getParkName().equals(""))
			{
				title_middle.setText(MUtils.getParkName());
			}
		}
		requsetParkList();
		requsetBannerList();
		if(MUtils.getEnterprise().equals("0"))
		{
			feesCheckLayout.setVisibility(View.GONE);
		}
		else
		{
			feesCheckLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The back key is not handed to the superclass: ActivityCollector.Appexit is called and false
	 * is returned. Every other key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean key=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			key=false;
			ActivityCollector.Appexit();
		}
		else
		{
			key=super.onKeyDown(keyCode, event);
		}
		return key;
	}	
	
	/**
	 * The model is always a String taken from imgs, so the cast holds. "default" shows the local
	 * drawable, and anything else is loaded as an image URL.
	 */
	@Override
	public void fillBannerItem(BGABanner banner, View view, Object model,
								int position)
	{
		if (((String) model).equals("default"))
		{
			((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.defaut_img));
		}
		else
		{
			MUtils.showImage((String)model, (ImageView)view, MUtils.getBannerDefaultOption(), this);
		}
	}

	/**
	 * position indexes list and imgs directly, so this works only while both lists stay filled in
	 * parallel by requsetBannerList.
	 */
	@Override
	public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
			// A non-empty link opens the web view with that URL. Otherwise
			// ActivityListItemActivity gets the title, description and image URL from the same
			// index.
			ServiceListItem sl=list.get(position);
			if(sl.getLinkName().length()>0)
			{
				Intent intent = new Intent(this, HtmlActivity.class);
				intent.putExtra("url", sl.getLinkName());
				intent.putExtra("title", sl.getObjName());
				startActivity(intent);
			}
			else
			{
				Intent intent=new Intent(this,ActivityListItemActivity.class);
				intent.putExtra("name", sl.getObjName());
				intent.putExtra("type", "");
				intent.putExtra("content", sl.getIntroduction());
				intent.putExtra("serviceId", "");
				intent.putExtra("imgUrls", imgs.get(position));
				startActivity(intent);
			}

	}
	
	/**
	 * @Description 获取园区信息
	 */
	private void requsetParkList()
	{
		// MyApplication.parks is shared across the app, so once any screen has loaded the parks,
		// this request is never sent again.
		if(!MyApplication.getInstance().parks.isEmpty()){//存在园区信息，则不请求
			return;
		}
		// The callback rebuilds the park list, may pick the nearest park as the default, and then
		// sets the title and selector state according to statustType.
		RequestDao dao=new RequestDao(this, new UICallBackDao(){
			@Override
			public void callBack(Object responseJson)
			{
				RequestStatus status=checkRequestStatus(responseJson);
				if(status != null)
				{
					JSONArray parkList=status.getBizData().optJSONArray("parkList");
					// The shared list is cleared only when the response has parks, so an empty
					// response leaves any earlier list in place.
					if(parkList.length()>0){
						MyApplication.getInstance().parks.clear();
						for(int i=0;i<parkList.length();i++)
						{
							Park park=new Park();
							JSONObject parkNameItem=parkList.optJSONObject(i);
							park.setParkName(parkNameItem.optString("parkName"));
							park.setParkId(parkNameItem.optString("parkId"));
							// The first comma-separated value becomes the longitude and the second
							// the latitude; "113.9,22.5" gives longitude "113.9" and latitude
							// "22.5". An empty value, the text "null", or anything that does not
							// split into exactly two parts, such as "113.9", stores "0","0".
							String latitude = parkNameItem.optString("latitudeLongitude");
							String[] latitudeLongitude = latitude.split(",");
							if(TextUtils.isEmpty(latitude) || latitude.equals("null") || latitudeLongitude.length != 2)			//没有存在经纬度，则直接赋值为0,0
							{
								park.setLongitude("0");
								park.setLatitude("0");
							}
							else
							{
								park.setLongitude(latitudeLongitude[0]);	//经度
								park.setLatitude(latitudeLongitude[1]);		//纬度
							}														
							// Distance stays 0.0 unless MUtils.getHadLoaction returns "", and then
							// the search below is skipped: the stored default is kept.
							park.setDistance(0.0);
							if(MUtils.getHadLoaction(PropertyActivity.this).equals(""))
								park.setDistance(MUtils.getDistance(park.getLatitude(), park.getLongitude(),MUtils.getLatitude(PropertyActivity.this),MUtils.getLongitude(PropertyActivity.this))); //计算距离
							MyApplication.getInstance().parks.add(park);
						}
					}
					else
					{
						// With no parks the selector is disabled and the default title is set. The
						// statustType check further down can still re-enable it only when parkList
						// is non-empty.
						selectParkLay.setClickable(false);
						selectParkLay.setEnabled(false);
						title_middle.setText("园叮");
					}
					
					// Picks the default park by finding the minimum distance and then taking the
					// first park whose distance equals it. With distances 3.2, 1.5 and 1.5, min
					// becomes 1.5 and the second park is chosen, because of the break.
					if(!MyApplication.getInstance().parks.isEmpty() && MUtils.getHadLoaction(PropertyActivity.this).equals("")){
						Double min=MyApplication.getInstance().parks.get(0).getDistance();	//把第一个园区赋值为距离最小
						for(int i=0;i<MyApplication.getInstance().parks.size();i++)						//比较园区距离，找出最小的一个
						{
							if(min>MyApplication.getInstance().parks.get(i).getDistance()){
								min=MyApplication.getInstance().parks.get(i).getDistance();
							}
						}
						for(int i=0;i<MyApplication.getInstance().parks.size();i++)						//找到最小的一个园区，并选为默认园区
						{
							Park park=MyApplication.getInstance().parks.get(i);
							if(min==park.getDistance()){
								title_middle.setText(park.getParkName());
								
								// These keys are the same ones onActivityResult writes,
								// Base64-encoded the same way. HadLoaction marks the default as
								// chosen, so later loads keep the stored choice.
								ShareUtil.getInstance().saveString("ParkName", new String(Base64.encode(park.getParkName().getBytes())));	//保存默认的园区名
								ShareUtil.getInstance().saveString("ParkId", new String(Base64.encode(park.getParkId().getBytes())));			//保存默认的园区Id
								ShareUtil.getInstance().saveString("HadLoaction", new String(Base64.encode("had".getBytes())));
								// onResume asked a logged-in user's notices for the park stored
								// before; they follow the default now, as after a choice.
								if(MUtils.isLogin())
									getRollNotice();
								break;
							}
						}
					}
					MUtils.log("statustType>>>"+MyApplication.getInstance().statustType);
					// Status types "1" and "2" always lock the selector and show the fixed title,
					// even after a default park was saved above.
					if(MyApplication.getInstance().statustType.equals("1") || MyApplication.getInstance().statustType.equals("2"))	//为物业或服务商
					{
						selectParkLay.setClickable(false);
						selectParkLay.setEnabled(false);
						title_middle.setText("园叮");
					}
					else if(parkList.length()>0)
					{
						// The title comes from the stored name whenever ShareUtil has a value
						// under "ParkName"; otherwise the default title is shown. Either way the
						// selector and its two arrow views are enabled.
						if(ShareUtil.getInstance().getString("ParkName") != null)
						{
							title_middle.setText(MUtils.getParkName());
						}
						else
						{
							title_middle.setText("园叮");
						}
						selectParkLay.setClickable(true);
						selectParkLay.setEnabled(true);
						selectParkLay.findViewById(R.id.selectParkLay_left).setVisibility(View.VISIBLE);
						selectParkLay.findViewById(R.id.selectParkLay_right).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// The request is built from RequestData.getRequestByToken, and its reply is handled by the
		// callback above.
		dao.requestData(MConstrants.Url_ParkList, RequestData.getRequestByToken(PropertyActivity.this), false, true);
	}

	/**
	 * @Description 获取banner信息
	 */
	private void requsetBannerList()
	{
		// Requested on every onResume, with no cache check, unlike the park list.
		RequestDao dao=new RequestDao(this, new UICallBackDao(){
			@Override
			public void callBack(Object responseJson)
			{
				RequestStatus status=checkRequestStatus(responseJson);
				if(status != null)
				{
					JSONObject data=status.getBizData();
					JSONArray bannerList=data.optJSONArray("bannerList");
					// list and imgs are cleared only when the reply has banners, so an empty reply
					// keeps the previous carousel.
					if(bannerList.length()>0){
						list.clear();
						imgs.clear();
						for(int i=0;i<bannerList.length();i++)
						{
							JSONObject json1 = bannerList.optJSONObject(i);
							ServiceListItem sl = new ServiceListItem();

							sl.setObjName(json1.optString("title"));
							sl.setIntroduction(json1.optString("description"));
							sl.setImgs(json1.optString("img"));
							sl.setLinkName(json1.optString("link"));
							imgs.add(json1.optString("img"));
							list.add(sl);
						}
						if(imgs.isEmpty()){
							imgs.add("default");
						}
						// A single image turns off auto-play but keeps the indicator visible.
						if(imgs.size()==1)
						{
							banner_main.setAutoPlayAble(false);
							banner_main.setIsNeedShowIndicatorOnOnlyOnePage(true);
						}
						// Passing imgs as the models means fillBannerItem receives these URL
						// strings.
						banner_main.setData(imgs, null);
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_BannerList, RequestData.getBannerList(PropertyActivity.this), false, true);
	}
	
	/**
	 * Ignores the callback it is given and passes super its own callback, which switches the tile
	 * groups and title bar according to the resulting statustType.
	 */
	@Override
	public void checkLoginIsStaff(RequestCallback requestCallback)
	{
		super.checkLoginIsStaff(new RequestCallback()
		{
			@Override
			public void callBack(RequestStatus status, boolean success)
			{
				// Status "1" hides the property tiles and the enterprise tiles and shows
				// yuangongLayout. Status "2" keeps both the property and the enterprise tiles and
				// moves the demand tile to its top position. Any other status shows the default
				// layout and the stored park name.
				if(MyApplication.getInstance().statustType.equals("1"))
				{
					selectParkLay.findViewById(R.id.selectParkLay_left).setVisibility(View.GONE);
					selectParkLay.findViewById(R.id.selectParkLay_right).setVisibility(View.GONE);
					wuyefuwuLayout.setVisibility(View.GONE);
					yuangongLayout.setVisibility(View.VISIBLE);
					qiyeSerivesLay.setVisibility(View.GONE);
					title_middle.setText("园叮");
				}
				else if(MyApplication.getInstance().statustType.equals("2"))
				{
					selectParkLay.findViewById(R.id.selectParkLay_left).setVisibility(View.GONE);
					selectParkLay.findViewById(R.id.selectParkLay_right).setVisibility(View.GONE);
					wuyefuwuLayout.setVisibility(View.VISIBLE);
					yuangongLayout.setVisibility(View.GONE);
					qiyeSerivesLay.setVisibility(View.VISIBLE);
					qiye_xuqiuLayTop.setVisibility(View.VISIBLE);
					qiye_xuqiuLayBom.setVisibility(View.GONE);
					title_middle.setText("园叮");
				}
				else
				{
					selectParkLay.findViewById(R.id.selectParkLay_left).setVisibility(View.VISIBLE);
					selectParkLay.findViewById(R.id.selectParkLay_right).setVisibility(View.VISIBLE);
					wuyefuwuLayout.setVisibility(View.VISIBLE);
					yuangongLayout.setVisibility(View.GONE);
					qiyeSerivesLay.setVisibility(View.VISIBLE);
					qiye_xuqiuLayTop.setVisibility(View.GONE);
					qiye_xuqiuLayBom.setVisibility(View.VISIBLE);
					if(!MUtils.getParkName().equals(""))
					{
						title_middle.setText(MUtils.getParkName());
					}
				}
			}
		});
	}
	
	/**
	 * Decides only whether the red point is visible; the badge count itself is not written to
	 * chatNum here.
	 */
	private void messageRequest()
	{
		RequestDao messageDao=new RequestDao(this, new UICallBackDao()
		{
			@Override
			public void callBack(Object responseJson)
			{
				RequestStatus status=checkRequestStatus(responseJson);
				if(status != null)
				{
					JSONObject data =status.getBizData();
					JSONArray chatLogLists=data.optJSONArray("chatLogLists");
					// Each chat log adds its "num" value, and each of the three message maps with
					// a non-zero MsgAmount adds exactly one. Chat nums "2" and "0" plus a
					// serviceMsgMap amount of "5" give 2+0+1 = 3.
					int count=0;
					if(chatLogLists!=null){
						for(int s=0;s<chatLogLists.length();s++)
						{
							JSONObject chatLogList=chatLogLists.optJSONObject(s);
							count=count+MUtils.StrtoInt(chatLogList.optString("num"));
						}
					}
					JSONObject serviceMsgMap=data.optJSONObject("serviceMsgMap");
					if(serviceMsgMap!=null){
						if(MUtils.StrtoInt(serviceMsgMap.optString("MsgAmount"))!=0){
							count=count+1;
						}
					}
					JSONObject orderMsgMap=data.optJSONObject("orderMsgMap");
					if(orderMsgMap!=null){
						if(MUtils.StrtoInt(orderMsgMap.optString("MsgAmount"))!=0){
							count=count+1;
						}
					}
					JSONObject systemMsgMap=data.optJSONObject("systemMsgMap");
					if(systemMsgMap!=null){
						if(MUtils.StrtoInt(systemMsgMap.optString("MsgAmount"))!=0){
							count=count+1;
						}
					}
					// Any positive total shows the point, and zero hides it.
					if(count>0){
						redPoint.setVisibility(View.VISIBLE);
					}else{
						redPoint.setVisibility(View.GONE);
					}
				}
				
			}
		});
		messageDao.requestData(MConstrants.Url_MessageList, RequestData.messageList(PropertyActivity.this,"", ""), false, true);

	}
	
	//滚动公告
	private void getRollNotice()
	{
		// The reply replaces the scroller contents; when there are no notices the scroller becomes
		// INVISIBLE, so it keeps its space in the layout.
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				RequestStatus status = checkRequestStatus(responseJson);
				if(status != null)
				{
					JSONArray jsonArray = status.getBizData().optJSONArray("noticeList");
					
					// Clearing before the null check means a reply without "noticeList" empties
					// the list and hides the scroller.
					listNotice.clear();
					if(jsonArray != null)
					{
						for(int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							VerticalScrollModel v = new VerticalScrollModel();
							// Every item is prefixed with a dot and two tabs, three characters in
							// total. Anything longer than 18 characters is cut to its first 17 and
							// given "...", so a 20-character notice (23 with the prefix) keeps 14
							// of its own characters.
							String content = "·\t\t" + jsonObject.optString("content");
							String id = jsonObject.optString("id");
							if(content.length() > 18)
							{
								content = content.substring(0, 17) + "...";
							}
							v.phone=content;
							v.id=id;
							listNotice.add(v);
						}
					}
					if(listNotice.isEmpty())
					{
						verticalscroll.setVisibility(View.INVISIBLE);
					}
					else
					{
						verticalscroll.setVisibility(View.VISIBLE);
						verticalscroll.setScrollText(listNotice);
					}
				}
			}
		});
		// The park id is read when the request is built, so a call made right after a park is
		// saved uses the new park.
		dao.requestData(MConstrants.Url_RollNotice, RequestData.requestByParkId(PropertyActivity.this, MUtils.getParkId()), false, true);
	}
	
	/** 检测用户是否可以进入下一个页面
	 * <p>未登录和未认证的用户不能进入
	 * @return true:可以进入；false:不进入
	 */
	private boolean checkAccountStatus()
	{
		// Returns false on both refusals, each of which already shows the user something. True is
		// returned only when the user is logged in and statustType is not "0".
		boolean returnValue = false;
		if(!MUtils.isLogin())
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		else if(MyApplication.getInstance().statustType.equals("0"))
		{
			// A logged-in user with status "0" sees the dialog from showUnRengZhengDialog and
			// stays on this screen.
			showUnRengZhengDialog();
		}
		else
		{
			returnValue = true;
		}
		return returnValue;
	}
}
