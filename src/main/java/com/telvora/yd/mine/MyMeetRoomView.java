/*
 * Builds an embeddable list of the user's meeting rooms rather than an Activity. initView inflates
 * the layout, wires the adapter and the row click handler, and sends the first request; reload
 * repeats that request for another type. The request callback refills the shared roomList, toggles
 * the no-content and loading views, and notifies Myadapter, which draws each MessageNo as a row. A
 * row tap writes a marker into the title and opens MeetRoomDetailActivity; isLoad and isLoadShow
 * let the host read that marker and the loading indicator. initView must run before reload or
 * either query, because it creates the views they use.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.model.MessageNo;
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

public class MyMeetRoomView {
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private Myadapter adapter;
	private View view1;
	private TextView title_middle;

	/**
	 * Backing data shared by the adapter, the click handler and the request callback; a successful
	 * response clears and refills it, so row positions index the latest list.
	 */
	private List<MessageNo> roomList = new ArrayList<MessageNo>();

	/**
	 * type picks which response array fills the list: 0 reads notExchangeList, 1 reads
	 * exchangeList, and any other value reads completedList. context must be an Activity, because
	 * the click handler and the status check cast it.
	 */
	public View initView(final Context context, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		view1 = inflater.inflate(R.layout.activity_messagenotification, null);
		view1.findViewById(R.id.title).setVisibility(View.GONE);
		listView = (ListView) view1.findViewById(R.id.listView);
		title_middle = (TextView) view1.findViewById(R.id.title_middle);
		adapter = new Myadapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// This marker makes isLoad return true; the request callback later sets the title
				// to an empty string, so isLoad turns false again once the next response arrives.
				title_middle.setText("我的会议室");
				Intent intent = new Intent(context,
						MeetRoomDetailActivity.class);
				// chatId holds the applyId parsed from the response, so the detail screen receives
				// the id of the tapped room.
				intent.putExtra("applyId", roomList.get(position).getChatId());
				((Activity) context).startActivity(intent);
			}
		});
		requestMyRooms(type);
		return view1;
	}

	/**
	 * Stays true until a non-null response hides the indicator; a null response leaves it visible.
	 */
	public boolean isLoadShow() {
		return view1.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads the marker text that the row click handler sets, not a separate loading flag.
	 */
	public boolean isLoad() {
		return title_middle.getText().toString().equals("我的会议室");
	}

	public void reload(int type) {
		requestMyRooms(type);
	}

	/**
	 * Rows read roomList directly by position, so getItem and getItemId return only null and 0.
	 */
	private class Myadapter extends BaseAdapter {
		class Holder {
			ImageView meetroom;
			TextView name, money;
		}

		@Override
		public int getCount() {
			return roomList.size();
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

			Holder holder = null;
			// Child views are looked up once per new row view and cached in a Holder on its tag;
			// recycled views reuse that Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater
						.inflate(R.layout.meetroombook_item, null);
				holder.meetroom = (ImageView) convertView
						.findViewById(R.id.meetroom);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.money.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.meetroom.setScaleType(ImageView.ScaleType.FIT_XY);

			MessageNo m = roomList.get(position);
			holder.name.setText(m.getObjName());
			holder.money.setText(m.getContent());
			// Rows with a thumbnail URL load it through MUtils.showImage; rows without one show
			// the local meetroombook background.
			if (!m.getImgurl().equals("")) {
				MUtils.showImage(m.getImgurl(), holder.meetroom,
						MUtils.getDefaultOption(), context);
			} else {
				// A recycled row may still hold another room's picture.
				holder.meetroom.setImageDrawable(null);
				holder.meetroom.setBackground(context.getResources()
						.getDrawable(R.drawable.meetroombook));
			}

			return convertView;
		}
	}

	private void requestMyRooms() {
		view1.findViewById(R.id.loading).setVisibility(View.GONE);
		roomList.clear();
		for (int i = 0; i < 10; i++) {
			MessageNo m = new MessageNo();
			m.setObjName("广" + i + "园区毓秀讲堂大会议室");
			m.setContent(i + 1 + "00");
			roomList.add(m);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends a request authenticated with the user's token; all parsing happens in the callback,
	 * where type chooses the array.
	 */
	private void requestMyRooms(final int type) {

		RequestDao dao = new RequestDao(context, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// A null response only shows a toast, leaving the loading view, the title and the
				// current list unchanged.
				if (responseJson == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				// Clears the marker set by a row click, so isLoad becomes false once data returns.
				title_middle.setText("");
				view1.findViewById(R.id.loading).setVisibility(View.GONE);
				JSONObject json = (JSONObject) responseJson;
				RequestStatus status = RequestData.getStatus(json,
						(Activity) context);
				// Status 1 is success; any other status shows the server's message and keeps the
				// previous list on screen.
				if (status.getStatus() == 1) {
					JSONObject requestS = RequestData.encodSec(json);
					roomList.clear();
					JSONArray jsonList = null;
					if (type == 0) {
						jsonList = requestS.optJSONArray("notExchangeList");
					} else if (type == 1) {
						jsonList = requestS.optJSONArray("exchangeList");
					} else {
						jsonList = requestS.optJSONArray("completedList");
					}
					// An empty array leaves the list empty and shows the no-content view in its
					// place; rows hide it again.
					if (jsonList.length() > 0) {
						view1.findViewById(R.id.nocontent).setVisibility(View.GONE);
						// Each element becomes one MessageNo: name, hourAmount as the displayed
						// amount, thumbnail as the image URL, and applyId stored as chatId for the
						// click handler.
						for (int i = 0; i < jsonList.length(); i++) {
							MessageNo m = new MessageNo();
							JSONObject j = jsonList.optJSONObject(i);
							m.setObjName(j.optString("name")); // 会议室名称
							m.setContent(j.optString("hourAmount")); // 扣费金额
							m.setImgurl(j.optString("thumbnail")); // 图片链接url地址
							m.setChatId(j.optString("applyId"));
							roomList.add(m);
						}
					} else {
						view1.findViewById(R.id.nocontent).setVisibility(
								View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} else {
					MUtils.showToast(status.getMessage());
				}
			}
		});
		dao.requestData(MConstrants.Url_MyMeetingRoom,
				RequestData.getRequestByToken(context), false, true);
	}

}
