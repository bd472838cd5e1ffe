/*
 * Shows a list of incubation spaces fetched once from the server when the screen opens, and opens
 * a detail screen for the tapped space. onCreate sets up the list, then calls requset with "1" and
 * an empty activity type. The reply's "list" array is parsed into ServiceListItem records, which
 * are appended to the list shared with the adapter, and the adapter is then refreshed. The "type"
 * extra received at launch is only forwarded to the detail screen as "activityType"; it is not the
 * value sent in the request. The banner callbacks load each banner model as an image URL and open
 * the detail screen with fixed content.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.bannerview.BGABanner;
import com.telvora.yd.main.SuperActivity;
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
 * 入驻空间选择
 */

public class ChoseSpaceActivity extends SuperActivity  implements BGABanner.OnItemClickListener , BGABanner.Adapter {
	private DisplayMetrics dm;
	private LayoutInflater inflater;
	private MyAdapter myAdapter;
	private ListView listView;
	private List<ServiceListItem> list=new ArrayList<ServiceListItem>();
	private String activityType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosespace);
		activityType=getIntent().getStringExtra("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initTopTitle("入孵空间选择", true);
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.listView);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		// The tapped item's fields go to the detail screen, with type fixed to "1" and status
		// fixed to "0".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceListItem sl=list.get(position);
				Intent intent=new Intent(ChoseSpaceActivity.this,NiceWorkDetailsActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("activityType", activityType);
				intent.putExtra("imgs", sl.getImgs());
				intent.putExtra("name", sl.getObjName());
				intent.putExtra("content", sl.getIntroduction());
				intent.putExtra("serviceId", sl.getServiceId());
				intent.putExtra("status", "0");
				startActivity(intent);
			}
		});
		requset("1", "");
	}
	@Override
	public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
		// This shows the position as a toast, then opens the detail screen. Here the extras are
		// fixed values, and their keys (ImgUrl, Name, Content) differ from those used by the list
		// click handler.
		MUtils.showToast(position + "");
		Intent intent=new Intent(this,NiceWorkDetailsActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("ImgUrl", "http://i0.sinaimg.cn/gm/2015/0312/U8776P115DT20150312113644.jpg");
		intent.putExtra("Name", "园区空间介绍");
		intent.putExtra("Content", "请前往：示例园区A1栋2楼物业管理中心领取示例园区A1栋2楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..");
		startActivity(intent);
	}
	@Override
	public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
		// The model is cast to a String URL and the view to an ImageView. A banner model of any
		// other type would throw ClassCastException.
		MUtils.showImage((String)model, (ImageView)view, MUtils.getDefaultOption(), this);
	}
	 /**
	  * The activityType parameter shadows the field of the same name, so the request uses the
	  * argument passed in, which is "" from onCreate.
	  */
	 private void requset(String type,String activityType) {
	    	RequestDao dao = new RequestDao(this, new UICallBackDao() {
				@Override
				public void callBack(Object responseJson) {
					// On a null response only an error toast is shown, and the loading layout
					// stays visible.
					if (responseJson == null) {
						MUtils.showToast(getString(R.string.request_error));
					} else {
						// The loading layout is hidden as soon as any non-null response arrives,
						// even when the status is not 1.
						findViewById(R.id.loadlayout).setVisibility(View.GONE);
						JSONObject json = (JSONObject) responseJson;
						RequestStatus status = RequestData.getStatus(json, ChoseSpaceActivity.this);
						if (status.getStatus() == 1) {
							// Entries are read from the object returned by RequestData.encodSec,
							// not from the raw response.
							json = RequestData.encodSec(json);
							JSONArray bizList = json.optJSONArray("list");
							for(int i=0;i<bizList.length();i++){
								ServiceListItem sl=new ServiceListItem();
								JSONObject json1=bizList.optJSONObject(i);
								// A missing key yields "" with org.json's optString, so later
								// calls such as getThumbnail().length() get a non-null string for
								// parsed items.
								sl.setServiceId(json1.optString("serviceId", ""));
								sl.setCreateTime(json1.optString("createTime"));
								sl.setImgs(json1.optString("imgs"));
								sl.setObjName(json1.optString("objName"));
								sl.setLinkName(json1.optString("linkman"));
								sl.setActivityType(json1.optString("activityType"));
								sl.setType(json1.optString("type"));
								sl.setIntroduction(json1.optString("introduction"));
								sl.setLinkCellphone(json1.optString("linkCellphone"));
								sl.setThumbnail(json1.optString("thumbnail"));
								// Items are appended, not replaced. Because requset runs only
								// once, from onCreate, the list holds the records of a single
								// reply.
								list.add(sl);
							}
							myAdapter.notifyDataSetChanged();
						} else {
							MUtils.showToast(status.getMessage());
						}

					}
				}
			});
	    	// The reply to this request is handled by the callback above, on the dao's callback
	    	// path.
	    	dao.requestData(MConstrants.Url_service_list, RequestData.serviceList(this, type,activityType), false, true);
	    }
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.legaladvice_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.myImg=(ImageView) convertView.findViewById(R.id.myImg);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			ServiceListItem sl=list.get(position);
			holder.name.setTypeface(Typeface.MONOSPACE,Typeface.BOLD); 
			holder.name.setText(sl.getObjName());
			// Rows with an empty thumbnail get the placeholder drawable. Both branches set an
			// image, so a reused row never keeps another item's picture.
			if(sl.getThumbnail().length()>0){
				MUtils.showImage(sl.getThumbnail(), holder.myImg, MUtils.getDefaultOption(), ChoseSpaceActivity.this);
			}else{
				holder.myImg.setImageDrawable(getResources().getDrawable(R.drawable.mypic_bg));
			}
			return convertView;
		}
		class Holder{
			private TextView name;
			private ImageView myImg;
		}
	}
}
