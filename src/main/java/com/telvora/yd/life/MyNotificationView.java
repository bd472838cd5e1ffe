/*
 * Shows a list of notices fetched from the server, lets the user open one after marking it read,
 * or delete it after a confirm dialog. initView must be called first: it sets the context,
 * inflater and root view that every other method uses, and it starts the first fetch.
 * requestNoticeList fills the shared PropertymessageList that MylistAdapter renders. It also
 * updates the red point on the parent tab activity and the stored "isread" flag. requsetRead sends
 * a status change for one notice: "1" opens the detail screen, and any other value closes the
 * delete dialog and fetches the list again.
 */
package com.telvora.yd.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperTabActivity;
import com.telvora.yd.model.Propertymessage;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNotificationView {
	
	private LayoutInflater inflater;
	private Context context;
	private View view1;
	private ListView listview;
	/**
	 * Row positions from the list view index straight into this list. Each successful fetch clears
	 * and refills it, and the adapter is then notified.
	 */
	private List<Propertymessage> PropertymessageList = new ArrayList<Propertymessage>();
	private MylistAdapter adapter;
	/**
	 * Stays null when the context has no parent tab activity, so every red-point update checks it
	 * first.
	 */
	private SuperTabActivity FatherActivity;
	/**
	 * Holds the most recently shown delete dialog. The delete path in requsetRead cancels the
	 * dialog through this field, not through a local reference.
	 */
	private Dialog dialog;
	private ShareUtil shareUtil;
	/**
	 * Kept from initView so the reload after a deletion uses the same list kind; reLoad does not
	 * change it.
	 */
	private int type;
	
	public View initView(Context context,int type){
		this.context=context;
		this.type=type;
		shareUtil = new ShareUtil();
		inflater=LayoutInflater.from(context);
		view1=inflater.inflate(R.layout.view_mynotification, null);
		
		listview=(ListView)view1.findViewById(R.id.listView);
		adapter = new MylistAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Sends status "1" for the tapped notice; the detail screen opens only after the
				// server accepts the change.
				Propertymessage pm = PropertymessageList.get(position);
				requsetRead(pm.getId(),"1");
			}
		});
		
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				final Propertymessage pm = PropertymessageList.get(position);
				// Consuming the long press (returning true) stops a normal click from firing as
				// well; confirming in the dialog sends status "-1".
				dialog = createDialog("确定是否删除？",pm.getId());
				dialog.show();
				return true;
			}
		});
		// The context must be a LifeActivity, or this cast throws. The red point is set on its parent
		// SuperTabActivity; opened on its own it has no parent (null) and no red point to set.
		FatherActivity = (SuperTabActivity) ((LifeActivity)context).getParent();
		requestNoticeList(type);
		return view1;
	}
	
	/**
	 * The loading layout is hidden only by a non-null response, so this stays true until the first
	 * one arrives.
	 */
	public boolean isLoadShow(){
		if(view1.findViewById(R.id.loadlayout).getVisibility()==View.VISIBLE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void reLoad(int type){
		requestNoticeList(type);
	}
	
	//获取全部信息
		private void requestNoticeList(final int type){
			RequestDao dao = new RequestDao(context,new UICallBackDao() {
				@Override
				public void callBack(Object responseJson) {
					// On a null response the loading layout and the current list are left
					// unchanged.
					if(responseJson==null){
						MUtils.showToast("网络不稳定，请稍后重试");
					}else{
						view1.findViewById(R.id.loadlayout).setVisibility(View.GONE);
						JSONObject json = (JSONObject) responseJson;
						RequestStatus status = RequestData.getStatus(json,(Activity)context);
						if(status.getStatus()==1){
							JSONObject bizData = RequestData.encodSec(json);
							PropertymessageList.clear();
							JSONArray list;
							// Sums the parsed "status" of every item; it is compared with the list
							// length below to decide the red point.
							int count=0;
							// Type 1 reads "propertyList", 3 "lifeList" and 4 "noticeList"; any
							// other value, including 2, reads "enterpriseList".
							if(type==1){
								list = bizData.optJSONArray("propertyList");
							}else if(type==3){
								list = bizData.optJSONArray("lifeList");
							}else if(type==4){
								list = bizData.optJSONArray("noticeList");
							}else{
								list = bizData.optJSONArray("enterpriseList");
							}
						
							if(list.length()>0){
								view1.findViewById(R.id.nocontent).setVisibility(View.GONE);
								for(int i =0;i<list.length();i++){
									Propertymessage pm = new Propertymessage();
									JSONObject j = list.optJSONObject(i);
									pm.setId(j.optString("id"));
									pm.setTitle(j.optString("title"));
									pm.setContent(j.optString("content"));
									pm.setStatus(j.optString("status"));
									pm.setServiceType(j.optString("serviceType"));
									PropertymessageList.add(pm);
									// Example: statuses 1,1,0,1,0 give count 3, and 5 - 3 = 2 > 0
									// turns the red point on. With statuses of only 0 or 1, the
									// difference is the number of items with status 0.
									count+=MUtils.StrtoInt(j.optString("status"));
								}
							}else{
								view1.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
							}
							
							// Type 1 always sets both the red point and the stored "isread" flag
							// from this list.
							if(type==1&&FatherActivity!=null){
								if(list.length()-count>0){
									FatherActivity.setRedPoint(true);
									shareUtil.saveBoolean("isread",true);
								}else{
									FatherActivity.setRedPoint(false);
									shareUtil.saveBoolean("isread",false);
								}
							}
							// The other types change the red point only when the stored flag is
							// false; a missing flag reads as true, so they leave it alone.
							if((type==2||type==3||type==4)&&FatherActivity!=null){

								if(!shareUtil.getBoolean("isread", true)){
									
									if(list.length()-count>0){
										FatherActivity.setRedPoint(true);
										shareUtil.saveBoolean("isread",true);
									}else{
										FatherActivity.setRedPoint(false);
										shareUtil.saveBoolean("isread",false);
									}
								
								}
								
							}
							adapter.notifyDataSetChanged();
						
							
						}else{
							MUtils.showToast(status.getMessage());
						}
					}
				}
			});
			dao.requestData(MConstrants.Url_NoticeList,RequestData.getRequestByToken(context), false, true);
		}
		
		
		//读取
		private void requsetRead(final String id,final String msgStatus){
			
			RequestDao dao = new RequestDao(context,new UICallBackDao() {
				@Override
				public void callBack(Object responseJson) {
					if(responseJson==null){
						MUtils.showToast("网络不稳定，请稍后重试");
					}else{
						view1.findViewById(R.id.loadlayout).setVisibility(View.GONE);
						JSONObject json = (JSONObject) responseJson;
						RequestStatus status = RequestData.getStatus(json,(Activity)context);
						if(status.getStatus()==1){
							RequestData.encodSec(json);
							// Status "1" comes from a row click and only opens details. Any other
							// value comes from the delete dialog, which is then closed and the
							// list fetched again.
							if(msgStatus.equals("1")){//标记已读
								Intent intent = new Intent(context,NotificationDetailsActivity.class);
								intent.putExtra("id",id);
								context.startActivity(intent);
							}else{
								dialog.cancel();
								requestNoticeList(type);
							}
						}else{
							MUtils.showToast(status.getMessage());
						}
					}
				}
			});
			dao.requestData(MConstrants.Url_UpdateNoticeStatus,RequestData.requestUpdateNoticeStatus(context,id,msgStatus), false, true);
		}
	
	/*
	 * 提交dialog弹框
	 */
	public Dialog createDialog(String content,final String id) {
			// Builds a two-button confirm dialog from the shared layout; the second text view is
			// hidden, so only the title line shows.
			View v = inflater.inflate(R.layout.rentdialog_xml, null);
			final Dialog rentDialog = new Dialog(context, R.style.loading_dialog);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView content1 = (TextView) v.findViewById(R.id.content);
			Button qxBtn = (Button) v.findViewById(R.id.qxBtn);
			qxBtn.setText("取消");
			Button qdBtn = (Button) v.findViewById(R.id.qdBtn);
			qdBtn.setText("确定");
			title.setText(content);
			content1.setVisibility(View.GONE);

			qxBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					rentDialog.cancel();
				}
			});

			qdBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Confirm does not close the dialog itself; it closes only when the server
					// accepts the change, so it stays open after a failure.
					requsetRead(id,"-1");

				}
			});

			// Not cancelable, so back presses and outside taps cannot dismiss it; only the buttons
			// or a successful request close it.
			rentDialog.setCancelable(false);
			rentDialog.setContentView(v, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			return rentDialog;
		}

	
	private class MylistAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return PropertymessageList.size();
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
			// Each row's views are looked up once and kept in a tag, so recycled rows skip
			// findViewById.
			Holder holder = null;
			if(convertView==null){
				holder = new Holder();
				convertView=inflater.inflate(R.layout.notification_item, null);
				holder.messageName =(TextView) convertView.findViewById(R.id.messageName);
				holder.messageContent =(TextView) convertView.findViewById(R.id.messageContent);
				holder.messageImg =(ImageView) convertView.findViewById(R.id.messageImg);
				holder.notifyBg = (LinearLayout) convertView.findViewById(R.id.notifyBg);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			
			holder.messageName.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
			
			Propertymessage p = PropertymessageList.get(position);
			holder.messageName.setText(p.getTitle());
			String str = p.getContent();
			// Content of 30 or more characters is cut to its first 30 plus "...": a 45-character
			// text shows 30 characters and "...", and exactly 30 also gets "...".
			if(str.length()>=30){
				String str2 = str.substring(0,30);
				holder.messageContent.setText(str2+"...");
			}else{
				holder.messageContent.setText(str);
			}
			// Status "0" gives a black title and every other status gray. The colour is set on
			// every bind, so a recycled row never keeps its old colour.
			if(p.getStatus().equals("0")){
				holder.messageName.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				holder.messageName.setTextColor(context.getResources().getColor(R.color.gray_text_new));
			}
			String serviceType = p.getServiceType();
			// Service types "1" to "5" each pick their own icon; any other value, including empty,
			// uses a default image.
			if(serviceType.equals("1")){
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rent));
			}else if(serviceType.equals("2")){
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.advice));
			}else if(serviceType.equals("3")){
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guide));
			}else if(serviceType.equals("4")){
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.parking));
			}else if(serviceType.equals("5")){
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mettingroom));
			}else{
				holder.messageImg .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zc_img5));
			}
			return convertView;
		}
		
		class Holder{
			TextView messageName;
			TextView messageContent;
			ImageView messageImg;
			LinearLayout notifyBg;
		}
		
	}
	
}
