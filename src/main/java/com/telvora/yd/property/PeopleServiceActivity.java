/*
 * Shows a scrolling list of image cards under the talent-services title. onCreate fills text with
 * ten copies of one image URL, and MyAdapter renders one row per entry, loading the image through
 * MUtils.showImage with the default options beside a fixed caption.
 */
package com.telvora.yd.property;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

public class PeopleServiceActivity extends SuperActivity {
	private LayoutInflater inflater;
	private ListView listView;
	private List<String> text = new ArrayList<String>();
	private MyAdapter adapter;
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopleservice);
		initTopTitle("人才服务", true);
		inflater=LayoutInflater.from(this);
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// This loop is the only place text is filled, so getCount returns 10.
		for (int i = 0; i < 10; i++) {
			text.add("http://i0.sinaimg.cn/gm/2015/0312/U8776P115DT20150312113644.jpg");
		}
		
		listView=(ListView) findViewById(R.id.listView);
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
	}
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return text.size();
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
			// Rows are inflated once and then reused; the Holder stored as the view tag spares
			// repeat findViewById calls on recycled rows.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.peopleservice_item, null);
				holder.myImg = (ImageView) convertView.findViewById(R.id.myImg);
				holder.imgName = (TextView) convertView.findViewById(R.id.imgName);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			
			holder.imgName.setText("哈哈");
			
			ViewGroup.LayoutParams layoutParams = holder.myImg.getLayoutParams();
			// The image height is 15/36 of the screen width, so every card keeps the same shape:
			// on a 1080-pixel-wide screen it is 1080 * 15 / 36 = 450 pixels, and FIT_XY stretches
			// the image to fill that box.
			layoutParams.height = dm.widthPixels * 15 / 36;
			holder.myImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.myImg.setLayoutParams(layoutParams);
			
			String url = text.get(position);
			MUtils.showImage(url, holder.myImg, MUtils.getDefaultOption(), PeopleServiceActivity.this);
			
			return convertView;
		}
		
		class Holder {
			ImageView myImg;
			TextView imgName;
		}
	}
}
