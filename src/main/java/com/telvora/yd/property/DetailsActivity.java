/*
 * Shows a service detail screen chosen by the "type" extra. It first fetches the service list for
 * that type. For types 16 to 19 it fills the image, introduction and banner text from the first
 * item; otherwise it falls back to a content-policy request that supplies a title and body text.
 * Both requests run through RequestDao callbacks that write into the shared views and the
 * serviceId field, which the two buttons later pass on. The buttons open consultation or booking
 * screens when the user is logged in, or the login screen otherwise.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.life.MessageNotificationActivity;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.model.ServiceListItem;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情
 */
public class DetailsActivity extends SuperActivity {
	private RelativeLayout imgLayout;
	private Button online, bookService;
	private String title, type;
	// 图片 名称 描述 内容文本
	private ImageView detailsImg;
	private TextView detailsName, detailsTitle, detailsTip, detailsContent;

	/**
	 * Filled only by the service-list callback; its first entry supplies serviceId and, for types
	 * 16 to 19, the displayed content.
	 */
	private List<ServiceListItem> list = new ArrayList<ServiceListItem>();
	private DisplayMetrics dm;

	/**
	 * Stays null until the service-list callback finds at least one item, so a button tapped
	 * before then passes a null serviceId extra.
	 */
	private String serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// 获取默认屏幕分辨率大小
		dm = new DisplayMetrics();
		// dm must be filled before init(), which sizes the header image from its width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		// findView() must run before init(), because init() reads layout params from the views it
		// looks up and sets listeners on them.
		findView();
		init();
		detailsTitle.setText("");
		detailsTip.setText("");
		// An empty activityType is passed, so the list request is filtered by type alone.
		requset(type, "");
	}

	// 找到控件
	private void findView() {
		detailsImg = (ImageView) findViewById(R.id.detailsImg);

		detailsTitle = (TextView) findViewById(R.id.detailsTitle);
		detailsTip = (TextView) findViewById(R.id.detailsTip);
		detailsName = (TextView) findViewById(R.id.detailsName);
		detailsContent = (TextView) findViewById(R.id.detailsContent);

		online = (Button) findViewById(R.id.online);
		bookService = (Button) findViewById(R.id.bookService);
		imgLayout = (RelativeLayout) findViewById(R.id.imgLayout);
	}

	// 初始化
	private void init() {
		initTopTitle(title, true);
		ViewGroup.LayoutParams laParams = detailsImg.getLayoutParams();
		// Keeps a 375:158 width-to-height ratio using integer math; on a 1080-pixel-wide screen
		// the height is 1080 * 158 / 375 = 455 pixels.
		laParams.height = dm.widthPixels * 158 / 375;
		detailsImg.setScaleType(ImageView.ScaleType.FIT_XY);
		detailsImg.setLayoutParams(laParams);
		online.setText("在线咨询");
		bookService.setText("预约服务");

		online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (MUtils.isLogin()) {
					 // When the customer-service setting is "1" the user goes to the message
					 // notification screen; any other value opens the consult screen with an empty
					 // chatId and nickname.
					 if (MUtils.getCustomerService(DetailsActivity.this).equals("1")) {
						 Intent intent = new Intent(DetailsActivity.this, MessageNotificationActivity.class);
						 intent.putExtra("serviceId", serviceId);
						 intent.putExtra("type", type);
						 startActivity(intent);
					} else {
						Intent intent = new Intent(DetailsActivity.this, OnlineConsultActivity.class);
						 intent.putExtra("serviceId", serviceId);
						 intent.putExtra("type", type);
						 intent.putExtra("chatId", "");
						 intent.putExtra("nickname", "");
						 startActivity(intent);
					}
					 
				 } else {
					 Intent intent = new Intent(DetailsActivity.this, LoginActivity.class);
					 startActivity(intent);
				 }
				 
			}
		});
		bookService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Booking needs a logged-in user; otherwise only the login screen is started and
				 // no service data is passed.
				 if (MUtils.isLogin()) {
					 Intent intent = new Intent(DetailsActivity.this, BookServiceActivity.class);
					 intent.putExtra("serviceId", serviceId);
					 intent.putExtra("type", type);
					 startActivity(intent);
				 } else {
					 Intent intent = new Intent(DetailsActivity.this, LoginActivity.class);
					 startActivity(intent);
				 }
			}
		});
	}

	// 请求服务列表，无数据时改为请求内容说明
	private void requset(final String type, String activityType) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// A null RequestStatus from checkRequestStatus is handled by the final else
				// branch, which falls back to contentPolicy.
				RequestStatus req = checkRequestStatus(responseJson);
				if (req != null) {
					JSONObject json = req.getBizData();
					JSONArray jsonList = json.optJSONArray("list");
					// Each array entry becomes a ServiceListItem; fields missing from an entry
					// come back from optString as empty strings.
					for (int i = 0; i < jsonList.length(); i++) {
						ServiceListItem sl = new ServiceListItem();
						JSONObject json1 = jsonList.optJSONObject(i);
						sl.setServiceId(json1.optString("serviceId", ""));
						sl.setCreateTime(json1.optString("createTime"));
						sl.setImgs(json1.optString("imgs"));
						sl.setObjName(json1.optString("objName"));
						sl.setLinkName(json1.optString("linkman"));
						sl.setActivityType(json1.optString("activityType"));
						sl.setType(json1.optString("type"));
						sl.setIntroduction(json1.optString("introduction"));
						sl.setLinkCellphone(json1.optString("linkCellphone"));
						list.add(sl);
					}
					// Types 16 to 19 have no content-policy fallback, so an empty list closes the
					// screen with a toast; other types try the content-policy request instead.
					if (list.isEmpty()) {
						if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19")) {
							MUtils.showToast("暂无该模块数据");
							finish();
						} else {
							contentPolicy(type);
						}
					} else {
						// serviceId
						serviceId = list.get(0).getServiceId();
						// Only types 16 to 19 render the list item directly; the loading layout is
						// hidden here because contentPolicy, which would otherwise hide it, is not
						// called.
						if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19")) {
							findViewById(R.id.loadlayout).setVisibility(View.GONE);
							detailsName.setVisibility(View.GONE);
							detailsContent.setText(list.get(0).getIntroduction());
							// 根据图片是否为空 来判断
							String imgurl = list.get(0).getImgs();
							// With a non-empty image URL the image is loaded remotely and the
							// title and tip stay as cleared in onCreate; without one, a
							// type-specific drawable, the screen title and a fixed tagline fill
							// the header.
							if (!imgurl.equals("")) {
								MUtils.showImage(imgurl, detailsImg, MUtils.getDefaultOption(), DetailsActivity.this);
							} else {
								if (type.equals("19")) {
									detailsTitle.setText(DetailsActivity.this.title);
									detailsTip.setText("产业园物业直租，长期、安全、可靠");
									detailsImg.setBackground(getResources().getDrawable(R.drawable.gs_zc_bg));
								} else if (type.equals("17")) {
									detailsTitle.setText(DetailsActivity.this.title);
									detailsTip.setText("1对1贴心服务，省时、省心、放心");
									detailsImg.setBackground(getResources().getDrawable(R.drawable.gs_gs_bg));
								} else if (type.equals("16")) {
									detailsTitle.setText(DetailsActivity.this.title);
									detailsTip.setText("专业代理10年，一站式全程代办服务");
									detailsImg.setBackground(getResources().getDrawable(R.drawable.gs_dl_bg));
								} else if (type.equals("18")) {
									detailsTitle.setText(DetailsActivity.this.title);
									detailsTip.setText("财税专家一站式服务，在线、及时、 透明");
									detailsImg.setBackground(getResources().getDrawable(R.drawable.gs_zx_bg));
								} else {
									detailsImg.setBackground(getResources().getDrawable(R.drawable.details_bg));
								}
							}
						} else {
							contentPolicy(type);
						}
					}
				} else {
					contentPolicy(type);
				}
			}
		});
		dao.requestData(MConstrants.Url_service_list, RequestData.serviceList(this, type, activityType), false, true);
	}

	private void contentPolicy(final String type) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// The loading layout is hidden before the status check, so it disappears on both
				// success and failure.
				findViewById(R.id.loadlayout).setVisibility(View.GONE);
				RequestStatus req = checkRequestStatus(responseJson);
				if (req != null) {
					JSONObject json = req.getBizData();
					// A bizData whose JSON text is shorter than 10 characters is treated as empty;
					// for example "{}" has length 2 and closes the screen with a toast.
					if (json.toString().length() < 10) {
						MUtils.showToast("暂无该模块数据");
						finish();
					} else {
						// For types 16 to 19 a valid content-policy response changes nothing,
						// leaving the views as they were.
						if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19")) {
							
						} else {
							detailsName.setText(json.optString("title", ""));
							detailsContent.setText(json.optString("content", ""));
						}
						
					}
				} else {
					MUtils.showToast("暂无该模块数据");
					finish();
				}
			}
		});
		dao.requestData(MConstrants.Url_service_contentPolicy, RequestData.contentPolicy(this, type), false, true);
	}
}
