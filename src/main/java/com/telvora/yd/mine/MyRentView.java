/*
 * Builds one list page of borrowed goods for a single status, fetches that list from the server
 * and shows each item's name, pickup address and image. initView inflates the layout, wires row
 * taps to the detail screen and starts the first request; the response callback fills rentList
 * from the array chosen by type and refreshes Myadapter. The text of title_middle works as a
 * reload flag: a row tap sets it, any non-null response clears it, and isLoad reads it so the host
 * can call reload.
 */
package com.telvora.yd.mine;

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
import com.telvora.yd.model.RentThing;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.RentDetailActivity;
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

public class MyRentView {

	private Context context;
	private LayoutInflater inflater;
	private View view1;
	private ListView listView;
	private TextView title_middle;

	private Myadapter adapter;

	/**
	 * Filled only by the response callback and read by Myadapter; each response clears and
	 * rebuilds it.
	 */
	private List<RentThing> rentList = new ArrayList<RentThing>();

	/** 初始化view */
	public View initView(Context context,final int type) {
		// The context must be an Activity, because the tap handler and the request callback cast
		// it to one.
		this.context = context;
		inflater = LayoutInflater.from(context);
		view1 = inflater.inflate(R.layout.activity_messagenotification, null);
		// The layout's title bar is hidden, but title_middle inside it is still used as the reload
		// flag.
		view1.findViewById(R.id.title).setVisibility(View.GONE);
		listView = (ListView)view1.findViewById(R.id.listView);
		title_middle = (TextView)view1.findViewById(R.id.title_middle);

		adapter = new Myadapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sets the flag before leaving, so the host's onResume sees isLoad true and
				// reloads this list. The row position indexes rentList directly because the list
				// has no header rows.
				title_middle.setText("我的借品");
				Intent intent = new Intent(context,RentDetailActivity.class);
				intent.putExtra("id", rentList.get(position).getGoodsId());
				((Activity)context).startActivity(intent);
			}
		});

		requsetMyGoods(type);

		return view1;
	}

	/**
	 * True while the loading view is still shown, that is, until the first non-null response
	 * arrives.
	 */
	public boolean isLoadShow() {
		return view1.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
	}

	public boolean isLoad() {
		return title_middle.getText().toString().equals("我的借品");
	}

	public void reload(int type) {
		requsetMyGoods(type);
	}


	/**
	 * 请求我的借品列表
	 */
	private void requsetMyGoods(final int type) {
		RequestDao dao = new RequestDao(context, new UICallBackDao() {

			@Override
			public void callBack(Object json) {
				// On a null response, the loading view and the flag are left as they were, so a
				// later isLoad still asks for a reload.
				if (json == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					title_middle.setText("");
					view1.findViewById(R.id.loading).setVisibility(View.GONE);
					JSONObject responseJson = (JSONObject)json;
					RequestStatus rs = RequestData.getStatus(responseJson,
							(Activity) context);
					// A status other than 1 shows the server message and leaves the current rows
					// in place.
					if (rs.getStatus() != 1) {
						MUtils.showToast(rs.getMessage());
					} else {
						JSONObject jsonSec = RequestData.encodSec(responseJson);
						rentList.clear();
						JSONArray array = null;
						// type 0, 1 and any other value select the three status arrays, in the
						// same order as the host's tabs.
						if (type == 0) {
							array = jsonSec.optJSONArray("notRedeemedList");
						} else if (type == 1) {
							array = jsonSec.optJSONArray("lentOutList");
						} else {
							array = jsonSec.optJSONArray("returnedList");
						}
						// An empty array shows the no-content view and leaves rentList empty, so
						// the list shows no rows.
						if (array.length() > 0) {
							view1.findViewById(R.id.nocontent).setVisibility(View.GONE);
							for (int i = 0; i < array.length(); i++) {
								RentThing r = new RentThing();
								JSONObject j = array.optJSONObject(i);
								r.setGoodsId(j.optString("id"));
								r.setGoodsName(j.optString("goodsName"));
								r.setGoodsImags(j.optString("goodsImags"));
								r.setPropertyAddress(j.optString("propertyAddress"));
								// The remaining count is set to empty here, so getView hides the
								// count field for these rows.
								r.setRemainderCount("");
								rentList.add(r);
							}
						} else {
							view1.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		// The request is sent with the user's token from RequestData; its result arrives in the
		// callback above.
		dao.requestData(MConstrants.Url_myGoods,
				RequestData.getRequestByToken(context), false, true);
	}



	/**
	 * Rows are read straight from rentList by position; getItem and getItemId are not used by this
	 * page.
	 */
	private class Myadapter extends BaseAdapter {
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
			// New row views get a Holder stored as their tag, and recycled ones reuse it to skip
			// the findViewById lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.mythingrent_item, null);
				holder.rentName = (TextView)convertView.findViewById(R.id.rentName);
				holder.rentNum = (TextView)convertView.findViewById(R.id.rentNum);
				holder.rentAdress = (TextView)convertView.findViewById(R.id.rentAdress);
				holder.rentImg = (CircleImageView)convertView.findViewById(R.id.rentImg);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			RentThing r = rentList.get(position);
			holder.rentName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.rentName.setText(r.getGoodsName());
			if (r.getRemainderCount().equals("")) {
				holder.rentNum.setVisibility(View.GONE);
			} else {
				holder.rentNum.setText("剩余数量:" + r.getRemainderCount());
			}
			holder.rentAdress.setText("领取地址:" + r.getPropertyAddress());
			MUtils.showImage(r.getGoodsImags(),  holder.rentImg, MUtils
					.getDefaultOption(), context);
			return convertView;
		}
		class Holder {
			TextView rentName,rentNum,rentAdress;
			CircleImageView rentImg;
		}
	}

}
