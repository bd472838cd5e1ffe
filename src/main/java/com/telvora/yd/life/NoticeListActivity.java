/*
 * Shows one of three server lists picked by the "type" intent extra: "0" for service requirements,
 * "1" for service messages and "2" for park announcements. onCreate sets the title, the right
 * button and the click handling for that type. onResume fetches the matching list each time the
 * screen returns, so changes made on detail screens show up. Each fetch clears messageList and
 * refills it with MessageNo items, and Myadapter renders them differently per type. A type outside
 * these three gets no title, no fetch and no click action.
 */
package com.telvora.yd.life;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.MessageNo;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.SaveServiceActivity;
import com.telvora.yd.property.ServiceDetailActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends SuperActivity{
	private LinearLayout left;
	private TextView title_middle;
	private ImageView img_right;
	private LayoutInflater inflater;
	private ListView listView;
	private Myadapter adapter ;
	/**
	 * Read once in onCreate and checked again in every click, fetch and row bind.
	 */
	private String type = "";
	/**
	 * Shared by all three fetches. serviceId holds "entServiceId", "id" or "noticeId" depending on
	 * the type, and clicks pass that value on.
	 */
	private List<MessageNo> messageList = new ArrayList<MessageNo>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticelist);
        inflater = LayoutInflater.from(this);
        type = getIntent().getStringExtra("type");
        left = (LinearLayout) findViewById(R.id.left);
        title_middle = (TextView) findViewById(R.id.title_middle);
        img_right = (ImageView) findViewById(R.id.img_right);
        listView = (ListView) findViewById(R.id.listView);
        
        title_middle.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
        
        if(type.equals("0")){//需求申请
        	title_middle.setText("需求发布");
        	// The right button is made visible only for type "0".
        	img_right.setVisibility(View.VISIBLE);
        }else if(type.equals("1")){//服务消息
        	title_middle.setText("服务消息");
        }else if(type.equals("2")){//园区公告
        	title_middle.setText("园区公告");
        }
        
        left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        img_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // A statustType of "0" shows showUnRengZhengDialog instead of opening
			    // SaveServiceActivity.
			    if(MyApplication.getInstance().statustType.equals("0")){
 			       showUnRengZhengDialog();
 			     }else{
 			    	Intent intent=new Intent(NoticeListActivity.this,SaveServiceActivity.class);
			       	startActivity(intent);
 			     }
			}
		});
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MessageNo ms = messageList.get(position);
				// Type "0" opens the service detail with status "1". Type "1" first marks the
				// message read on the server, and type "2" opens the notice detail directly.
				if(type.equals("0")){//需求申请
					Intent intent = new Intent(NoticeListActivity.this,ServiceDetailActivity.class);
					intent.putExtra("serviceId", ms.getServiceId());
					intent.putExtra("status","1");
					startActivity(intent);
				}else if(type.equals("1")){//服务信息
					requsetRead(ms.getServiceId());
				}else if(type.equals("2")){
					Intent intent = new Intent(NoticeListActivity.this,NotificationDetailsActivity.class);
					intent.putExtra("id", ms.getServiceId());
					intent.putExtra("title", "公告详情");
					startActivity(intent);
				}
			}
		});
        
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        
    };
    
    @Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the activity comes back
		// into view.
		if(type.equals("0")){
			requsetServiceRequire();
        }else if(type.equals("1")){
        	getNoticeList();
        }else if(type.equals("2")){
        	getAnnouncementList();
        }
		
	};
	
	/**
	 * 需求发布
	 */
	private void requsetServiceRequire(){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// The loading view is hidden before the status check, so it disappears even when
				// the request fails.
				findViewById(R.id.loading).setVisibility(View.GONE);
				RequestStatus status = checkRequestStatus(responseJson);
				// Only a non-null status is handled; otherwise the previous list stays on screen.
				if(status != null){
					JSONObject bizData = status.getBizData();
					messageList.clear();
					JSONArray serviceList = bizData.optJSONArray("serviceList");
					for(int i=0;i<serviceList.length();i++){
						JSONObject j = serviceList.optJSONObject(i);
						MessageNo m = new MessageNo();
						m.setServiceId(j.optString("entServiceId"));
						// Types "0" and "2" store the name in objName, but type "1" stores it in
						// nickname; the adapter reads the matching field per type.
						m.setObjName(j.optString("name"));
						m.setSendTime(j.optString("createdTime"));
						m.setContent(j.optString("description"));
						messageList.add(m);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		dao.requestData(MConstrants.Url_ServiceRequire,RequestData.getRequestByToken(this),false,true);
	}
	
	//服务消息网络
	private void getNoticeList(){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				 findViewById(R.id.loading).setVisibility(View.GONE);
				RequestStatus status = checkRequestStatus(responseJson);
				if(status != null){
					JSONObject bizData = status.getBizData();
					messageList.clear();
					JSONArray list = bizData.optJSONArray("serviceList");
					// An empty list still clears the old rows, because the clear and the notify
					// both run.
					if(list.length()>0){
						for (int i = 0; i < list.length(); i++) {
							MessageNo m = new MessageNo();
							JSONObject j = list.optJSONObject(i);
							m.setServiceId(j.optString("id"));
							m.setNickname(j.optString("title"));
							m.setType(j.optString("serviceType"));
							m.setSendTime(j.optString("sendTime"));
							m.setContent(j.optString("content"));
							m.setStatus(j.optString("status"));
							messageList.add(m);
						}
					}
							
					 adapter.notifyDataSetChanged();
				}
				
			}
		});
		dao.requestData(MConstrants.Url_NoticeList,RequestData.getRequestByToken(this),false,true);
	}
	
	
	/*
	 * 更改信息状态为已读
	 */
	private void requsetRead(final String id){
		RequestDao dao = new RequestDao(this,new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
					// The detail screen opens only after the read status is accepted. This request
					// does not touch the loading view.
					RequestStatus status = checkRequestStatus(responseJson);
					if(status != null){
						Intent intent = new Intent(NoticeListActivity.this,NotificationDetailsActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("title", "服务消息");
						startActivity(intent);
					}
			}
		});
		dao.requestData(MConstrants.Url_UpdateNoticeStatus,RequestData.requestUpdateNoticeStatus(this,id,"1"), false, true);
	}
		
	
	//园区公告网络请求
	private void getAnnouncementList(){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				 findViewById(R.id.loading).setVisibility(View.GONE);
				RequestStatus status = checkRequestStatus(responseJson);
				if(status != null){
					JSONObject bizData = status.getBizData();
					messageList.clear();
					JSONArray serviceList = bizData.optJSONArray("noticeList");
					for (int i = 0; i < serviceList.length(); i++) {
						JSONObject j = serviceList.optJSONObject(i);
						MessageNo m = new MessageNo();
						m.setServiceId(j.optString("noticeId"));
						m.setObjName(j.optString("title"));
						m.setSendTime(j.optString("publishTime"));
						m.setContent(j.optString("content"));
						messageList.add(m);
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Announcements are requested by park id rather than by token.
		dao.requestData(MConstrants.Url_AnnouncementList,RequestData.requestByParkId(this, MUtils.getParkId()), false, true);
	}
	
	
	/**
	 * Adapter whose row layout and fields depend on the activity's type.
	 */
	private class Myadapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return messageList.size();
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
		public View getView(int position, View convertView,ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder = new Holder();
				convertView=inflater.inflate(R.layout.messagelist_item,null);
				holder.messageName=(TextView) convertView.findViewById(R.id.messageName);
				holder.messageTime=(TextView) convertView.findViewById(R.id.messageTime);
				holder.messageContent=(TextView) convertView.findViewById(R.id.messageContent);
				holder.num=(TextView) convertView.findViewById(R.id.num);
				holder.myPic=(CircleImageView) convertView.findViewById(R.id.myPic);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			
			holder.messageName.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
			
			MessageNo ms = messageList.get(position);
			// The count badge is hidden on every row, whatever the type.
			holder.num.setVisibility(View.GONE);
			
			if(type.equals("0")){//需求申请
				holder.myPic.setVisibility(View.GONE);
				holder.messageName.setText(ms.getObjName());
				// Only the first 10 characters of the time are shown, so "YYYY-MM-DD hh:mm"
				// becomes "YYYY-MM-DD".
				holder.messageTime.setText(ms.getSendTime().subSequence(0, 10).toString());
				holder.messageContent.setText(ms.getContent());
			}else if(type.equals("1")){//服务消息
				holder.myPic.setVisibility(View.GONE);
				holder.messageName.setText(ms.getNickname());
				holder.messageTime.setText(ms.getSendTime().subSequence(0, 10).toString());
				holder.messageContent.setText(ms.getContent());
				// A null status falls to the darker colour. Both branches set a colour, so
				// recycled rows never keep an old one.
				if(ms.getStatus()!=null&&ms.getStatus().equals("1")){
					holder.messageName.setTextColor(Color.parseColor("#666666"));
				}else{
					holder.messageName.setTextColor(Color.parseColor("#323232"));
				}
			}else if(type.equals("2")){
				// Only announcements show the round image, with a fixed drawable and the full time
				// string.
				holder.myPic.setVisibility(View.VISIBLE);
				holder.myPic.setBackgroundResource(R.drawable.xitong);
				holder.messageName.setText(ms.getObjName());
				holder.messageTime.setText(ms.getSendTime());
				holder.messageContent.setText(ms.getContent());
			}
			return convertView;
		}
		
		class Holder{
			TextView messageName;
			TextView messageTime;
			TextView messageContent;
			TextView num;
			CircleImageView myPic;
		}
	}

}
