/*
 * Loads a list of activities or service items from the server into a ListView and opens a detail
 * screen when a row is tapped. initView stores the mode, inflates the layout, wires the adapter
 * and click handler, then starts one of three requests chosen by type. Each request callback hides
 * the loader, clears the text of title_middle, replaces the shared list and notifies the adapter.
 * An item click writes a fixed marker string into title_middle, and isLoad reads it back, so the
 * title view works as a flag between clicks and responses. reload repeats the same request choice
 * without rebuilding the view.
 */
package com.telvora.yd.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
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

public class MyNiceWorkView {
	private LayoutInflater inflater;
	private MyGoodAdapter adapter;
	private ListView listview;
	private View rootView;
	private Context context;
	/**
	 * Selects the data source and the click behaviour: 4 loads the user's own activities, 5 loads
	 * service requirements, and any other value is passed as text to the service list request.
	 */
	private int type;
	/**
	 * Backing rows shared by the adapter and all three request callbacks; each successful callback
	 * clears and refills it before notifyDataSetChanged, so rows from an earlier load are
	 * replaced.
	 */
	private List<ServiceListItem> list=new ArrayList<ServiceListItem>();
	private String activityType;
	private int dataType;//0路演，1沙龙，2讲座
	/**
	 * Doubles as a load marker: an item click writes a fixed string here and every non-null
	 * response clears it, and isLoad reads that state.
	 */
	private TextView title_middle;
	
	public View initView(final Context context,final int type,int dataType,String activityType){
		this.context=context;
		this.type=type;
		this.dataType=dataType;
		this.activityType=activityType;
		inflater=LayoutInflater.from(context);
		rootView=inflater.inflate(R.layout.view_mynotification, null);
		listview=(ListView) rootView.findViewById(R.id.listView);
		title_middle=(TextView)rootView.findViewById(R.id.title_middle);
		adapter=new MyGoodAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets the marker before navigating, so isLoad reports true until the next
				// non-null response clears the text.
				title_middle.setText("活动");
				ServiceListItem sl=list.get(position);
				// Type 5 rows open the service detail only for a logged-in user; otherwise the
				// login screen opens and the tapped row is not kept for later.
				if (type==5) {
					if(!MUtils.isLogin()){
						Intent intent=new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, ServiceDetailActivity.class);
						intent.putExtra("serviceId", sl.getServiceId());
						intent.putExtra("status", "1");
						context.startActivity(intent);
					}
					
				}else{
					// All other types open the detail screen with the row's fields; activityType
					// comes from the item's type, which only requset's parser fills.
					Intent intent=new Intent(context, NiceWorkDetailsActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("imgs", sl.getImgs());
					intent.putExtra("name", sl.getObjName());
					intent.putExtra("content", sl.getIntroduction());
					intent.putExtra("serviceId", sl.getServiceId());
					intent.putExtra("activityType", sl.getType());
					// Type 4 rows always pass status "1"; other rows pass the status parsed from
					// the server.
					if (type==4) {
						intent.putExtra("status", "1");
					}else{
						intent.putExtra("status", sl.getStatus());
					}
					context.startActivity(intent);
				}
				
				
			}
			
		});
		// The view is returned at once and rows arrive later through the chosen request's
		// callback.
		if (type==4) {
			requsetMyActivity(dataType);
		}else if(type==5){
			requsetServiceRequire();
		}else{
			requset("20",type+"");
		}
		
		return rootView;
	}
	public boolean isLoadShow(){
		// True until the first non-null response hides the loading layout; a null response leaves
		// it showing.
		return rootView.findViewById(R.id.loadlayout).getVisibility()==View.VISIBLE;
	}
	public boolean isLoad(){
		// True only between an item click and the next non-null response, because a click sets
		// this text and each response clears it.
		return title_middle.getText().toString().equals("活动");
	}
	/**
	 * Uses its arguments rather than the values stored by initView, so a caller can switch type or
	 * dataType; the same three-way choice as in initView applies.
	 */
	public void reload(int type,int dataType){
		if (type==4) {
			requsetMyActivity(dataType);
		}else if(type==5){
			requsetServiceRequire();
		}else{
			requset("20",type+"");
		}
	}
	/**
	 * Row views are reused through a Holder kept in the view tag, so the findViewById lookups run
	 * only when a new row is inflated.
	 */
	private class MyGoodAdapter extends BaseAdapter{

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
			if (convertView==null) {
				holder=new Holder();
				convertView=inflater.inflate(R.layout.goodactivity_item, null);
				holder.goodName=(TextView) convertView.findViewById(R.id.goodName);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.data=(TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			ServiceListItem sl=list.get(position);
			holder.goodName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.goodName.setText(sl.getObjName());
			// Shows the first 10 characters of the creation time, so that string must be at least
			// 10 characters long.
			holder.data.setText(sl.getCreateTime().subSequence(0, 10).toString());
			String strContent=sl.getIntroduction();
			// Introductions of 30 characters or more are cut to 30 plus an ellipsis; for example
			// 45 characters become 33, and exactly 30 also gets the ellipsis.
			if(strContent.length()>=30){
				holder.content.setText(strContent.substring(0, 30)+"...");
			}else{
				holder.content.setText(strContent);
			}
			return convertView;
		}
		
		class Holder{
			TextView goodName;
			TextView content;
			TextView data;
		}
	}
	/**
	 * initView and reload call this with "20" as the first argument and the view's numeric type,
	 * as text, as the second; both go to RequestData.serviceList.
	 */
	private void requset(String type,String activityType){
		RequestDao dao=new RequestDao(context, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				// A null response shows an error toast and leaves the loader, the title marker and
				// the current rows untouched.
				if (responseJson==null) {
					MUtils.showToast(context.getString(R.string.request_error));
				}else{
					title_middle.setText("");
					rootView.findViewById(R.id.loadlayout).setVisibility(View.GONE);
					JSONObject json=(JSONObject)responseJson;
					// The context must be an Activity for this cast; a status other than 1 shows
					// the server message and keeps the old rows.
					RequestStatus status=RequestData.getStatus(json, (Activity)context);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else{
						// encodSec yields the business object whose list array becomes the rows;
						// an empty array leaves the rows cleared and shows the no-content view.
						JSONArray bizList=RequestData.encodSec(json).optJSONArray("list");
						list.clear();
						if(bizList.length()>0){
							rootView.findViewById(R.id.nocontent).setVisibility(View.GONE);
							for (int i = 0; i < bizList.length(); i++) {
								ServiceListItem sl=new ServiceListItem();
								JSONObject json1=bizList.optJSONObject(i);
								sl.setServiceId(json1.optString("serviceId", ""));
								sl.setCreateTime(json1.optString("createTime"));
								sl.setImgs(json1.optString("imgs"));
								sl.setObjName(json1.optString("objName"));
								sl.setLinkName(json1.optString("linkman"));
								sl.setActivityType(json1.optString("activityType"));
								sl.setType(json1.optString("type"));
								sl.setIntroduction(json1.optString("introduction"));
								sl.setLinkCellphone(json1.optString("linkCellphone"));
								sl.setStatus(json1.optString("status"));
								list.add(sl);
							}
						}else{
							rootView.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		dao.requestData(MConstrants.Url_service_list, RequestData.serviceList(context,  type, activityType), false, true);
	}
	/**
	 * Reads one of three arrays from the same response by dataType: 0 uses roadshowList, 1 uses
	 * salonList, and any other value uses lecturesList; item fields are read as Id, createdTime
	 * and Status.
	 */
	private void requsetMyActivity(final int dataType){
		RequestDao dao=new RequestDao(context, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				if (responseJson==null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				}else{
					title_middle.setText("");
					rootView.findViewById(R.id.loadlayout).setVisibility(View.GONE);
					JSONObject json=(JSONObject)responseJson;
					RequestStatus status=RequestData.getStatus(json, (Activity)context);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject bizData=RequestData.encodSec(json);
						list.clear();
						JSONArray JSlist;
						if (dataType==0) {
							JSlist=bizData.optJSONArray("roadshowList");
						}else if(dataType==1){
							JSlist=bizData.optJSONArray("salonList");
						}else{
							JSlist=bizData.optJSONArray("lecturesList");
						}
						if(JSlist.length()>0){
							rootView.findViewById(R.id.nocontent).setVisibility(View.GONE);
							for (int i = 0; i <JSlist.length(); i++) {
								ServiceListItem sl=new ServiceListItem();
								JSONObject json1=JSlist.optJSONObject(i);
								sl.setServiceId(json1.optString("Id", ""));
								sl.setCreateTime(json1.optString("createdTime"));
								sl.setImgs(json1.optString("imgs"));
								sl.setObjName(json1.optString("objName"));
								sl.setStatus(json1.optString("Status"));
								sl.setIntroduction(json1.optString("introduction"));
								list.add(sl);
							}
						}else{
							rootView.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		dao.requestData(MConstrants.Url_MyActivity,RequestData.getRequestByToken(context) , false, true);
	}
	/**
	 * Items here take their id from entServiceId, their name and introduction from name and
	 * description, and get empty imgs and status.
	 */
	private void requsetServiceRequire(){
		RequestDao dao=new RequestDao(context, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				if (responseJson==null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				}else{
					title_middle.setText("");
					rootView.findViewById(R.id.loadlayout).setVisibility(View.GONE);
					JSONObject json=(JSONObject)responseJson;
					RequestStatus status=RequestData.getStatus(json, (Activity)context);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject bizData=RequestData.encodSec(json);
						list.clear();
						JSONArray JSlist=bizData.optJSONArray("serviceList");
						if(JSlist.length()>0){
							rootView.findViewById(R.id.nocontent).setVisibility(View.GONE);
							for (int i = 0; i <JSlist.length(); i++) {
								ServiceListItem sl=new ServiceListItem();
								JSONObject json1=JSlist.optJSONObject(i);
								sl.setServiceId(json1.optString("entServiceId", ""));
								sl.setCreateTime(json1.optString("createdTime"));
								sl.setImgs("");
								sl.setObjName(json1.optString("name"));
								sl.setStatus("");
								sl.setIntroduction(json1.optString("description"));
								list.add(sl);
							}
						}else{
							rootView.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		dao.requestData(MConstrants.Url_ServiceRequire,RequestData.getRequestByToken(context) , false, true);
	}
}
