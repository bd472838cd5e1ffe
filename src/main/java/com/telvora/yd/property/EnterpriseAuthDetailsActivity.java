/*
 * Shows the detail page for one service type passed in the intent. It requests the service list
 * for that type; for types 16 to 19 it renders the first item's introduction and image. For other
 * types, or when the response fails, it requests content-policy data whose title, content and
 * image fill the page. The serviceId taken from the first list item is shared with the "more"
 * button, which opens booking for logged-in users. The "apply" button forwards the same title and
 * type to LegalAdviceActivity.
 */
package com.telvora.yd.property;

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

public class EnterpriseAuthDetailsActivity extends SuperActivity{
	private ImageView details_bg;
	private Button apply,more;
	private TextView name,content;
	
	/**
	 * serviceId starts as an empty string, so the booking button passes "" until the list callback
	 * has stored a real id.
	 */
	private String title = "",type = "",serviceId="";
	//服务列表
	private List<ServiceListItem> list = new ArrayList<ServiceListItem>();
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterpriseauthdetails);
		// 获取默认屏幕分辨率大小
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		initTopTitle(title, true);
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.content);
		apply = (Button) findViewById(R.id.apply);
		more = (Button) findViewById(R.id.more);
		details_bg = (ImageView) findViewById(R.id.details_bg);
		ViewGroup.LayoutParams laParams = details_bg.getLayoutParams();
		// Uses the same 375:158 ratio in integer pixels; a 720-pixel-wide screen gets 720 * 158 /
		// 375 = 303 pixels.
		laParams.height = dm.widthPixels * 158 / 375;
		details_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		details_bg.setLayoutParams(laParams);
		apply.setText("服务机构");
		more.setText("了解更多");
		name.setTypeface(Typeface. MONOSPACE, Typeface.BOLD);
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthDetailsActivity.this, LegalAdviceActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Booking needs a logged-in user; otherwise only the login screen is started.
				if (MUtils.isLogin()) {
					 Intent intent = new Intent(EnterpriseAuthDetailsActivity.this, BookServiceActivity.class);
					 intent.putExtra("serviceId", serviceId);
					 intent.putExtra("type", type);
					 startActivity(intent);
				 } else {
					 Intent intent = new Intent(EnterpriseAuthDetailsActivity.this, LoginActivity.class);
					 startActivity(intent);
				 }
			}
		});
		
		// Types 10 to 14 force the header image visible; for other types its visibility is
		// whatever the layout sets.
		if (type.equals("10") || type.equals("11") || type.equals("12") || type.equals("13") || type.equals("14")) {
			details_bg.setVisibility(View.VISIBLE);
		}
		requset(type, "");
	}
	
	private void contentPolicy(final String type) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// Hidden before the status check, so the loader goes away whether or not the
				// request succeeded.
				findViewById(R.id.loadlayout).setVisibility(View.GONE);
				RequestStatus req = checkRequestStatus(responseJson);
				// Unlike the list request, a failed content-policy request leaves the screen open
				// with whatever is already shown.
				if (req != null) {
					JSONObject json = req.getBizData();
					// JSON text under 10 characters, such as "{}" with 2 characters, counts as no
					// data and closes the screen.
					if (json.toString().length() < 10) {
						MUtils.showToast("暂无该模块数据");
						finish();
					} else {
						String imgurl = json.optString("img", "");
						name.setText(json.optString("title", ""));
						content.setText(json.optString("content", ""));
						// An empty "img" falls back to the bundled default background instead of a
						// remote image.
						if (!imgurl.equals("")) {
							MUtils.showImage(imgurl, details_bg, MUtils.getDefaultOption(), EnterpriseAuthDetailsActivity.this);
						} else {
							details_bg.setBackground(getResources().getDrawable(R.drawable.details_bg));
						}
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_service_contentPolicy, RequestData.contentPolicy(this, type), false, true);
	}
	
	private void requset(final String type, String activityType) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				RequestStatus req = checkRequestStatus(responseJson);
				if (req != null) {
					JSONObject json = req.getBizData();
					JSONArray jsonList = json.optJSONArray("list");
					// Clearing first keeps list limited to this response, so list.get(0) below
					// always refers to this response's first item.
					list.clear();
					// A missing "list" array is treated as zero items, which leads to the
					// empty-list branch.
					for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
						ServiceListItem sl = new ServiceListItem();
						JSONObject json1 = jsonList.optJSONObject(i);
						sl.setServiceId(json1.optString("serviceId"));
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
					// For types 16 to 19 an empty list ends the screen; other types fall through
					// to contentPolicy.
					if (list.isEmpty()) {
						if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19")) {
							MUtils.showToast("暂无该模块数据");
							finish();
						} else {
							contentPolicy(type);
						}
					} else {
						//serviceId
						serviceId = list.get(0).getServiceId();
						if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19")) {
							findViewById(R.id.loadlayout).setVisibility(View.GONE);
							// 根据图片是否为空 来判断
							String imgurl = list.get(0).getImgs();
							// The name is blanked because the list item only supplies introduction
							// text and an image.
							name.setText("");
							content.setText(list.get(0).getIntroduction());
							if (!imgurl.equals("")) {
								MUtils.showImage(imgurl, details_bg, MUtils.getDefaultOption(), EnterpriseAuthDetailsActivity.this);
							} else {
								details_bg.setBackground(getResources().getDrawable(R.drawable.details_bg));
							}
						} else {
							contentPolicy(type);
						}
					}
				} else {
					// A null status from checkRequestStatus also falls back to contentPolicy.
					contentPolicy(type);
				}
			}
		});
		dao.requestData(MConstrants.Url_service_list, RequestData.serviceList(this, type, activityType), false, true);
	}
}
