/*
 * Shows a screen with two entry tiles and a list of activity items. Tapping the first tile opens
 * ChoseSpaceActivity with type "1", and tapping the second opens NiceWorkActivity with type "20".
 * MyGoodAdapter renders goodactivitysList through a row layout, reusing row views via a tag-held
 * Holder and cutting long content to 30 characters. onCreate must create the inflater before
 * findView attaches the adapter, and findView must run before onClick, which sets listeners on the
 * views it finds.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.GoodActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 众创空间
 */
public class ZCSpaceActivity extends SuperActivity {

	private LinearLayout freejobLayout, niceworkLayout;
	private ListView listView;
	/**
	 * The adapter reads this list directly; after changing it, BaseAdapter.notifyDataSetChanged is
	 * needed for the ListView to redraw.
	 */
	private List<GoodActivity> goodactivitysList = new ArrayList<GoodActivity>();
	private MyGoodAdapter adapter;
	/**
	 * Set in onCreate before findView, because the adapter's getView inflates rows with it.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcspace);
		inflater = LayoutInflater.from(this);
		
		initTopTitle("众创空间", true);
		
		findView();
		onClick();
	}

	private void findView() {
		freejobLayout = (LinearLayout) findViewById(R.id.freejobLayout);
		niceworkLayout = (LinearLayout) findViewById(R.id.niceworkLayout);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyGoodAdapter();
		listView.setAdapter(adapter);
	}

	private void onClick() {
		freejobLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZCSpaceActivity.this,ChoseSpaceActivity.class);
				intent.putExtra("type","1");
				startActivity(intent);
			}
		});
		niceworkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZCSpaceActivity.this,NiceWorkActivity.class);
				intent.putExtra("type","20");
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Appends ten identical entries with fixed image URL, date, title and content on every call,
	 * so two calls give twenty rows; it does not notify the adapter.
	 */
	private void request() {
		for (int i = 0; i < 10; i++) {
			GoodActivity ga = new GoodActivity();
			ga.setImgUrl("http://i0.sinaimg.cn/gm/2015/0312/U8776P115DT20150312113644.jpg");
			ga.setData("2016/8/31");
			ga.setName("第一届五行路演正在火热进行中第一届五行路演正在火热进行中");
			ga.setContent("请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..请前往：广一园区D5栋3楼物业管理中心领取广一园区D5栋3楼物业管理中心领取领…Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,这样你能始终不受打扰的在画布上创作。 画布 Sketch 的画布尺寸是无限的,可以向任意方向无限延伸..");

			goodactivitysList.add(ga);
		}
	}

	/**
	 * Row count comes from goodactivitysList; getItem and getItemId return fixed values, so only
	 * getView reads the list.
	 */
	private class MyGoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodactivitysList.size();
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
			// A row view is inflated and its three TextViews looked up only when no recycled view
			// is passed in; recycled views reuse the Holder stored as their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.goodactivity_item, null);
				holder.goodName = (TextView) convertView.findViewById(R.id.goodName);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			GoodActivity ga = goodactivitysList.get(position);
			holder.goodName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			holder.goodName.setText(ga.getName());
			holder.data.setText(ga.getData());
			String strContent = ga.getContent();
			// Content of 30 characters or more is cut to its first 30 plus "...", so exactly 30
			// characters still gains "..."; a 12-character text is shown whole.
			if (strContent.length() >= 30){//避免substring越界
				holder.content.setText(ga.getContent().substring(0, 30) + "...");
			} else {
				holder.content.setText(ga.getContent());
			}
			return convertView;
		}

		/**
		 * Caches the row's three TextViews so getView skips findViewById for recycled rows.
		 */
		class Holder {
			TextView goodName, content, data; 
		}

	}

}
