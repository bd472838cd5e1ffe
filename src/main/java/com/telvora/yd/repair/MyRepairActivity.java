package com.telvora.yd.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报修：列出本人的报修单，点击进入报修详情（已评价的单 type 为 2，只看评价）。
 */
public class MyRepairActivity extends SuperActivity {

	private final List<JSONObject> list = new ArrayList<JSONObject>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrepair);
		initTopTitle("我的报修", true);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MyRepairActivity.this).inflate(R.layout.myrepair_item, parent, false);
				}
				JSONObject repair = list.get(position);
				((TextView) convertView.findViewById(R.id.contentTv)).setText(repair.optString("typeName") + "\t"
						+ statusName(repair.optString("status")) + "\n" + repair.optString("description") + "\n"
						+ repair.optString("createdTime"));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject repair = list.get(position);
				Intent intent = new Intent(MyRepairActivity.this, RepairDetailActivity.class);
				intent.putExtra("repairId", repair.optString("repairId"));
				intent.putExtra("type", repair.optString("status").equals("2") ? 2 : 0);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				RequestStatus status = checkRequestStatus(responseJson);
				if (status != null) {
					list.clear();
					JSONArray repairList = status.getBizData().optJSONArray("repairList");
					for (int i = 0; repairList != null && i < repairList.length(); i++) {
						list.add(repairList.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					findViewById(R.id.nocontent).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
		dao.requestData(MConstrants.Url_MyRepair, RequestData.getRequestByToken(this), false, true);
	}

	private static String statusName(String status) {
		if (status.equals("2")) {
			return "已评价";
		}
		return status.equals("1") ? "已完成，待评价" : "维修中";
	}
}
