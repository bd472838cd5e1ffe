/*
 * Lists activities and opens ActivitysDetails for the tapped one. onCreate wires a ListView to the
 * inner adapter, which reads the shared activitysList, and then request fills that list with ten
 * locally built entries. The click handler copies four fields of the tapped entry into the intent
 * under the keys ActivitysDetails reads. Back presses go through exit, which needs two presses
 * within two seconds to end the process.
 */
package com.telvora.yd.enterprise;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.MyActivitys;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseActivity extends SuperActivity {
	private LayoutInflater inflater;
	private ListView listView;
	private MyListAdapter adapter;
	/**
	 * Shared by the adapter and the click handler; a list-view position indexes straight into it.
	 */
	private List<MyActivitys> activitysList = new ArrayList<>();
	/**
	 * Time in ms of the last back press that showed the hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;
	/**
	 * Filled in onCreate and read by getView to size each row's image.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise);
		inflater = LayoutInflater.from(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initTopTitle("活动", false);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(EnterpriseActivity.this,
						ActivitysDetails.class);
				// These extra keys must match the ones ActivitysDetails reads with getStringExtra,
				// or the detail page shows empty fields.
				intent.putExtra("ImgUrl", activitysList.get(position).getImgUrl());
				intent.putExtra("Title", activitysList.get(position).getTitle());
				intent.putExtra("ActivityName", activitysList.get(position)
						.getActivityName());
				intent.putExtra("ActivityContent", activitysList.get(position)
						.getActivityContent());
				startActivity(intent);

			}
		});
		// request fills the list synchronously inside onCreate, before the view is first laid out,
		// so getCount already sees all ten entries.
		request();
	}

	private void request() {
		// Builds ten entries with identical title, image URL, name and content; nothing is
		// fetched.
		for (int i = 0; i < 10; i++) {
			MyActivitys ma = new MyActivitys();
			ma.setTitle("倚天屠龙，点击就送");
			ma.setImgUrl("http://i0.sinaimg.cn/gm/2015/0312/U8776P115DT20150312113644.jpg");
			ma.setActivityName("月保卡申请成功");
			ma.setActivityContent("请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸.." + "请前往：广一园区D5栋3楼物业管理中心领取"
					+ "广一园区D5栋3楼物业管理中心领取领…"
					+ "Sketch 里没有浮动面板,检查器将会根据你选中的工具来显示所需控件,"
					+ "这样你能始终不受打扰的在画布上创作。"
					+ " 画布 Sketch 的画布尺寸是无限的,"
					+ "可以向任意方向无限延伸..");
			activitysList.add(ma);
		}
	}

	public class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows activitysList directly.
			return activitysList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads activitysList by position rather than calling getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			Holder holder;
			// A recycled row already carries its Holder in its tag, so inflation and findViewById
			// run only for new rows.
			if (view == null) {
				holder = new Holder();
				view = inflater.inflate(R.layout.activitys_item, null);
				holder.activitysImg = (ImageView) view
						.findViewById(R.id.activitysImg);
				holder.activitysTitle = (TextView) view
						.findViewById(R.id.activitysTitle);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// Set on every bind, recycled or not, so each row's title is bold monospace.
			holder.activitysTitle.setTypeface(Typeface.MONOSPACE,
					Typeface.BOLD);

			ViewGroup.LayoutParams laParams = holder.activitysImg.getLayoutParams();
			// Same 15/36 ratio as the detail page, so list and detail images share a shape; a
			// 720-pixel-wide screen gives 300 pixels.
			laParams.height = (dm.widthPixels) * 15 / 36;
			holder.activitysImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.activitysImg.setLayoutParams(laParams);

			// Title and image come from the entry at this position, so a recycled view is fully
			// rebound each time.
			MyActivitys ma = activitysList.get(position);
			holder.activitysTitle.setText(ma.getTitle());
			MUtils.showImage(ma.getImgUrl(), holder.activitysImg,
					MUtils.getDefaultOption(),EnterpriseActivity.this);
			return view;
		}

		class Holder {
			ImageView activitysImg;
			TextView activitysTitle;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after exit skips the default back handling, so the first press does not
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// More than 2000 ms since the recorded press shows the hint and restarts the window;
		// otherwise the process ends. Presses at 10000 and 11500: the first shows the hint and
		// stores 10000, the second finds 1500 within 2000 and calls System.exit(0).
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MUtils.showToast("再按一次退出~");
			exitTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

}
