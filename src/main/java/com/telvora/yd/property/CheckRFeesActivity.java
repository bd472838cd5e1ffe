/*
 * Lists the park's payment records month by month. onCreate attaches an empty adapter and then
 * requests the payment list for the park id. The callback turns each paymentInfoList entry into a
 * Fees object, appends it to the shared list and notifies the adapter, which binds one fee card
 * per record with a paid or unpaid badge. A null response or a status other than 1 leaves the list
 * empty with a toast, and an empty array shows the nocontent view instead.
 */
package com.telvora.yd.property;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.Fees;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRFeesActivity extends SuperActivity{
	private LayoutInflater inflater;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Filled only by the request callback, which appends to it and never clears it.
	 */
	private List<Fees> list = new ArrayList<Fees>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotification);
		initTopTitle("缴费查询", true);
		inflater = LayoutInflater.from(this);
		listView = (ListView)findViewById(R.id.listView);
		adapter = new MyAdapter();
		// The adapter is attached while the list is still empty, so no rows appear until the
		// callback notifies it.
		listView.setAdapter(adapter);
		requsetPaymentList(MUtils.getParkId());
	}

	private void requsetPaymentList(String parkId){
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if(responseJson==null){
					MUtils.showToast("网络不稳定，请稍后重试");
				}else{
					// The loader is hidden only once some response arrives; after a null response
					// it stays shown.
					findViewById(R.id.loading).setVisibility(View.GONE);
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, CheckRFeesActivity.this);
					if(status.getStatus()!=1){
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject j = RequestData.encodSec(json);
						JSONArray array = j.optJSONArray("paymentInfoList");
						if(array.length()>0){
							// Each field is read with optString, so a missing key does not throw
							// and the row is still added.
							for(int i=0;i<array.length();i++){
								Fees f = new Fees();
								JSONObject j2 = array.optJSONObject(i);
								f.setWater(j2.optString("water"));
								f.setParking(j2.optString("parking"));
								f.setDeposit(j2.optString("deposit"));
								f.setRent(j2.optString("rent"));
								f.setElectricity(j2.optString("electricity"));
								f.setDecorationDeposit(j2.optString("decorationDeposit"));
								f.setPaymentSum(j2.optString("paymentSum"));
								f.setMonth(j2.optString("month"));
								f.setStatus(j2.optString("status"));
								list.add(f);
							}
							adapter.notifyDataSetChanged();
						}else{
							findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}

					}

				}
			}
		});
		dao.requestData(MConstrants.Url_paymentList, RequestData.requestByParkId(this, parkId), false, true);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * These return placeholders only; getView reads rows straight from list by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder = null;
			if(view==null){
				holder = new Holder();
				view = inflater.inflate(R.layout.checkfee_item, null);
				holder.mounth = (TextView)view.findViewById(R.id.mounth);
				holder.tv1 = (TextView)view.findViewById(R.id.tv1);
				holder.tv2 = (TextView)view.findViewById(R.id.tv2);
				holder.tv3 = (TextView)view.findViewById(R.id.tv3);
				holder.tv4 = (TextView)view.findViewById(R.id.tv4);
				holder.tv5 = (TextView)view.findViewById(R.id.tv5);
				holder.tv6 = (TextView)view.findViewById(R.id.tv6);
				holder.count = (TextView)view.findViewById(R.id.count);
				holder.ispay = (Button)view.findViewById(R.id.ispay);
				view.setTag(holder);
			}else{
				holder = (Holder)view.getTag();
			}
			// The bold monospace face is reapplied on every bind, as is the badge visibility
			// below, so recycled views look the same as fresh ones.
			holder.mounth.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.count.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			Fees f = list.get(position);
			// For example, month "3" renders as 3月：, and each amount below gets its label before
			// it and 元 after it.
			holder.mounth.setText(f.getMonth()+"月：");
			holder.tv1.setText("租金："+f.getRent()+"元");
			holder.tv2.setText("停车费："+f.getParking()+"元");
			holder.tv3.setText("电费："+f.getElectricity()+"元");
			holder.tv4.setText("装修押金："+f.getDecorationDeposit()+"元");
			holder.tv5.setText("水费："+f.getWater()+"元");
			holder.tv6.setText("租贷押金："+f.getDeposit()+"元");
			holder.count.setText(f.getPaymentSum());
			holder.ispay.setVisibility(View.VISIBLE);
			// Only the exact string "0" shows the unpaid style, with the pay0 background and red
			// text. Any other value, including a missing status, gets the paid style in green.
			if(f.getStatus().equals("0")){
				holder.ispay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
				holder.ispay.setTextColor(Color.parseColor("#e93d46"));
				holder.ispay.setText("未缴费");
			}else{
				holder.ispay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
				holder.ispay.setTextColor(Color.parseColor("#00b36d"));
				holder.ispay.setText("已缴费");
			}
			return view;
		}
		
		/**
		 * Holds the month header, the total, six amount fields and the status button, looked up
		 * once per inflated row.
		 */
		class Holder{
			TextView mounth,count,tv1,tv2,tv3,tv4,tv5,tv6;
			Button ispay;
			
		}
	}
	
}
