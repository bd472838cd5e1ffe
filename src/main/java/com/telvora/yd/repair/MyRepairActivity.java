/*
 * Lists the current user's repair orders as JSON objects and opens a detail screen for a tapped
 * order. The list is fetched again on every onResume, so returning from the detail screen reloads
 * it. One list object is shared by the adapter, which draws rows from it, the click handler, which
 * reads the tapped order, and the network callback, which refills it.
 */
package com.telvora.yd.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MyAdapter;
import com.telvora.yd.util.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报修：列出本人的报修单，点击进入报修详情（已评价的单 type 为 2，只看评价）。
 */
public class MyRepairActivity extends SuperActivity {

	/**
	 * Filled only by the callback and then announced with notifyDataSetChanged; the adapter and
	 * the click handler read this same instance.
	 */
	private final List<JSONObject> list = new ArrayList<JSONObject>();
	private MyAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrepair);
		initTopTitle("我的报修", true);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter<JSONObject>(this, list, R.layout.myrepair_item) {
			@Override
			public void viewHolder(ViewHolder viewHolder, JSONObject repair, int position) {
				((TextView) viewHolder.getView(R.id.contentTv)).setText(repair.optString("typeName") + "\t"
						+ statusName(repair.optString("status")) + "\n" + repair.optString("description") + "\n"
						+ repair.optString("createdTime"));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject repair = list.get(position);
				Intent intent = new Intent(MyRepairActivity.this, RepairDetailActivity.class);
				intent.putExtra("repairId", repair.optString("repairId"));
				// Status "2" opens the detail with type 2; every other status, including a missing
				// one, opens it with type 0.
				intent.putExtra("type", repair.optString("status").equals("2") ? 2 : 0);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new request goes out on every resume, so the list never stays stale after the user
		// returns from another screen.
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				RequestStatus status = checkRequestStatus(responseJson);
				// When checkRequestStatus returns null, the list and the empty notice are left as
				// they were.
				if (status != null) {
					list.clear();
					JSONArray repairList = status.getBizData().optJSONArray("repairList");
					// A missing repairList is treated as empty, so the list is cleared and the
					// no-content view is shown.
					for (int i = 0; repairList != null && i < repairList.length(); i++) {
						list.add(repairList.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					// The empty notice is updated after each successful load, so it follows the
					// current list size.
					findViewById(R.id.nocontent).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
		dao.requestData(MConstrants.Url_MyRepair, RequestData.getRequestByToken(this), false, true);
	}

	private static String statusName(String status) {
		// "2" maps to rated and "1" to completed and awaiting rating; any other value, including
		// "" from optString, falls through to in repair.
		if (status.equals("2")) {
			return "已评价";
		}
		return status.equals("1") ? "已完成，待评价" : "维修中";
	}
}
