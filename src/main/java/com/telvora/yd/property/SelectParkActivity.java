/*
 * Fetches the park list from the server, shows each park's name in a list, and returns the tapped
 * park to the caller. requsetParkList fills parks and hands it to the adapter; the item click
 * reads the same list by position and finishes with parkName and parkId as a RESULT_OK result.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.Park;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MyAdapter;
import com.telvora.yd.util.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *选择园区
 * 
 */
public class SelectParkActivity extends SuperActivity {

	private ListView listView;
	private MyAdapter<Park> adapter;
	
	private ArrayList<Park> parks = new ArrayList<Park>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotification);

		initView();
		requsetParkList();
	}

	private void initView() {
		initTopTitle("选择园区", true);

		listView = (ListView) findViewById(R.id.listView);
		
		
		// Starts empty; setDatas supplies the parks once the response arrives.
		adapter = new MyAdapter<Park>(this, new ArrayList<Park>(), R.layout.legaladvice_item) {

			@Override
			public void viewHolder(ViewHolder viewHolder, Park model, int position) {
				
				TextView name = viewHolder.getView(R.id.name);
				ImageView right = viewHolder.getView(R.id.right);
				ImageView myImg = viewHolder.getView(R.id.myImg);

				name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
				
				name.setText(model.getParkName());
				
				// The row layout's arrow and icon are hidden so only the bold name shows.
				right.setVisibility(View.GONE);
				myImg.setVisibility(View.GONE);
				
			}
		};
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Positions match because the adapter was given this same parks list.
				Park sl = parks.get(position);

				// The intent is never started; it only carries the extras back through setResult.
				Intent intent = new Intent(SelectParkActivity.this, PropertyActivity.class);
				intent.putExtra("parkName", sl.getParkName());
				intent.putExtra("parkId", sl.getParkId());
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
		
	}
	
	/**
	 * 园区列表
	 */
	private void requsetParkList() {

		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object json) {
				
				// A null status means the request failed; only the spinner is hidden and the list
				// stays empty.
				RequestStatus status = checkRequestStatus(json);
				if (status == null) {
					
					findViewById(R.id.loading).setVisibility(View.GONE);
					
				} else {
					
					JSONArray parkList = status.getBizData().optJSONArray("parkList");
					
					if (parkList.length() > 0) {
						
						for (int i = 0; i < parkList.length(); i++) {
							
							Park park = new Park();
							
							JSONObject parkNameItem = parkList.optJSONObject(i);
							park.setParkName(parkNameItem.optString("parkName"));
							park.setParkId(parkNameItem.optString("parkId"));
							
							// Appends without clearing; requsetParkList is called once, from
							// onCreate.
							parks.add(park);
						}
					}
					
					// The spinner shown before the request is hidden on both the failure and
					// success paths.
					findViewById(R.id.loading).setVisibility(View.GONE);
					adapter.setDatas(parks);
				}
			}
		});
		
		dao.requestData(MConstrants.Url_ParkList, RequestData.getRequestByToken(this), false, true);
		
	}

}
