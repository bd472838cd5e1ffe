/*
 * Shows the borrowable goods of a park and lets a logged-in user request to borrow one. onResume
 * fetches the goods list into rentList each time the screen resumes, and the adapter renders it.
 * Tapping a row builds a confirmation dialog through createRentDialog; its confirm button calls
 * requsetLend. The lend callback closes that dialog and, depending on lendStatus, opens
 * RentDetailActivity with goods details or a record id, or shows the server message.
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.RentThing;
import com.telvora.yd.model.RequestStatus;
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

public class MyThingRentActivity extends SuperActivity{
	/**
	 * Set in onCreate. The adapter and createRentDialog use it.
	 */
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Rows rendered by Myadapter; replaced wholesale by each successful goods list response.
	 */
	private List<RentThing> rentList=new ArrayList<RentThing>();
	private Myadapter adapter;
	/**
	 * Holds the latest confirmation dialog; requsetLend's callback cancels it once any non-null
	 * response arrives.
	 */
	private Dialog dialog;
	private Dialog dialog2;
	
	private  String serviceId="";
	private String type="";
	private String title="";
	/**
	 * Read from the intent in onCreate, but onResume requests the list with MUtils.getParkId()
	 * instead of this value.
	 */
	private String parkId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotification);
		serviceId=getIntent().getStringExtra("serviceId");
		type=getIntent().getStringExtra("type");
		title=getIntent().getStringExtra("title");
		parkId=getIntent().getStringExtra("parkId");
		initTopTitle(title,true);
		inflater=LayoutInflater.from(this);
		listView=(ListView) findViewById(R.id.listView);
		adapter=new Myadapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logged-out users go to the login screen, and because onResume refetches the
				// list, the rows are refreshed when they come back.
				if(MUtils.isLogin()){
					RentThing r=rentList.get(position);
					dialog=createRentDialog("请确认您的借品信息", r.getGoodsId(),r.getGoodsName());
					dialog.show();
				}else{
					Intent intent=new Intent(MyThingRentActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, for example from RentDetailActivity, so
		// remaining counts are fetched again each time.
		requsetGoodsList(MUtils.getParkId());
	}
	private class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rentList.size();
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
				convertView=inflater.inflate(R.layout.mythingrent_item, null);
				holder.rentName=(TextView) convertView.findViewById(R.id.rentName);
				holder.rentNum=(TextView) convertView.findViewById(R.id.rentNum);
				holder.rentAdress=(TextView) convertView.findViewById(R.id.rentAdress);
				holder.rentImg=(CircleImageView) convertView.findViewById(R.id.rentImg);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			RentThing r=rentList.get(position);
			holder.rentName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.rentName.setText(r.getGoodsName());
			// Remaining count and pickup address are shown as received, behind fixed text labels;
			// the image loads through MUtils.showImage with the default options.
			holder.rentNum.setText("剩余数量:"+r.getRemainderCount());
			holder.rentAdress.setText("领取地址:"+r.getPropertyAddress());
			MUtils.showImage(r.getGoodsImags(), holder.rentImg, MUtils.getDefaultOption(), MyThingRentActivity.this);
			return convertView;
		}
		
		class Holder{
			TextView rentName;
			TextView rentNum;
			TextView rentAdress;
			CircleImageView rentImg;
		}
	}
	//请求借品列表
	private void requsetGoodsList(String parkId){
		// A null response only shows a toast, leaving the loading view visible; any non-null
		// response hides it, even when the status is an error.
		RequestDao dao=new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				if (responseJson==null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				}else{
					findViewById(R.id.loading).setVisibility(View.GONE);
					JSONObject json=(JSONObject)responseJson;
					RequestStatus status=RequestData.getStatus(json, MyThingRentActivity.this);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else{
						// An empty goodsList leaves rentList cleared and shows the no-content
						// view; otherwise each entry becomes one RentThing in server order.
						JSONArray goodsList=RequestData.encodSec(json).optJSONArray("goodsList");
						rentList.clear();
						if (goodsList.length()>0) {
							findViewById(R.id.nocontent).setVisibility(View.GONE);
							for (int i = 0; i < goodsList.length(); i++) {
								RentThing r=new RentThing();
								JSONObject j=goodsList.optJSONObject(i);
								r.setGoodsId(j.optString("goodsId"));
								r.setGoodsImags(j.optString("goodsImags"));
								r.setGoodsName(j.optString("goodsName"));
								r.setPropertyAddress(j.optString("propertyAddress"));
								r.setRemainderCount(j.optString("remainderCount"));
								rentList.add(r);
							}
						}else{
							findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		dao.requestData(MConstrants.Url_goodsList, RequestData.requestByParkId(this, parkId), false, true);
	}	
	
	//借用
	private void requsetLend(final String goodsId,final String goodsName){
		// goodsName is kept from the tapped row because the lend response is not read for it, and
		// it is forwarded to the detail screen.
		RequestDao dao=new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				if (responseJson==null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				}else{
					// The dialog stays open on a null response, so the user can press confirm
					// again or cancel it.
					dialog.cancel();
					JSONObject json=(JSONObject)responseJson;
					RequestStatus status=RequestData.getStatus(json, MyThingRentActivity.this);
					if (status.getStatus()!=1) {
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject bizData=RequestData.encodSec(json);
						String msg=bizData.optString("msg");
						String lendStatus=bizData.optString("lendStatus");
						// lendStatus "2" opens the detail screen with deposit, address and code
						// from goodsInfoMap; "0" opens it with only the returned id; any other
						// value shows msg.
						if (lendStatus.equals("2")) {
							JSONObject goodsInfoMap=bizData.optJSONObject("goodsInfoMap");
							String  deposit=goodsInfoMap.optString("deposit");
							String propertyAddress=goodsInfoMap.optString("propertyAddress");
							String code=goodsInfoMap.optString("code");
							Intent intent=new Intent(MyThingRentActivity.this, RentDetailActivity.class);
							intent.putExtra("deposit", deposit);
							intent.putExtra("propertyAddress", propertyAddress);
							intent.putExtra("code", code);
							intent.putExtra("goodsName", goodsName);
							startActivity(intent);
						} else if(lendStatus.equals("0")){
							String id=bizData.optString("id");
							Intent intent=new Intent(MyThingRentActivity.this, RentDetailActivity.class);
							intent.putExtra("id", id);
							startActivity(intent);
						}else{
							MUtils.showToast(msg);
						}
					}
				}
				
			}
		});
		dao.requestData(MConstrants.Url_lend, RequestData.requestLend(this, goodsId), false, true);
	}	
	// 这里define一个自定义的Dialog
		public    Dialog createRentDialog(String titleStr,final String goodsId,final String goodsName){
			// The dialog is not cancelable, so the back key does not close it; only the cancel
			// button or a non-null lend response in requsetLend closes it.
			View v = inflater.inflate(R.layout.rentdialog_xml, null);// 得到加载view
			final Dialog rentDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
			TextView title=(TextView)v.findViewById(R.id.title);
			TextView content=(TextView)v.findViewById(R.id.content);
			Button  qxBtn=(Button)v.findViewById(R.id.qxBtn);
			qxBtn.setText("取消");
			Button qdBtn=(Button)v.findViewById(R.id.qdBtn);
			qdBtn.setText("确定");
			content.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			title.setText(titleStr);
			content.setText(goodsName);
			qxBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					rentDialog.cancel();
				}
			});
			qdBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					requsetLend(goodsId,goodsName);
				}
			});
			rentDialog.setCancelable(false);
			rentDialog.setContentView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
			return rentDialog;
		}
		//取消借用
				private void requsetCancelLend(String goodsId){
					// Sends the goods id to the cancel endpoint; on success the decoded body is
					// not read, and only a network failure or an error status shows a toast.
					RequestDao dao=new RequestDao(this, new UICallBackDao() {
						
						@Override
						public void callBack(Object responseJson) {
							if (responseJson==null) {
								MUtils.showToast("网络不稳定，请稍后重试");
							}else{
								JSONObject json=(JSONObject)responseJson;
								RequestStatus status=RequestData.getStatus(json, MyThingRentActivity.this);
								if (status.getStatus()!=1) {
									MUtils.showToast(status.getMessage());
								}else{
									RequestData.encodSec(json);
								}
							}
							
						}
					});
					dao.requestData(MConstrants.Url_cancelLend, RequestData.requestLend(this, goodsId), false, true);
				}
}
