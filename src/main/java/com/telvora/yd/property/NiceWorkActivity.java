/*
 * Shows a two-tab screen: a ViewPager holds two pages built by MyNiceWorkView, tapping a tab
 * header switches the page, and a cursor image slides under the selected header. The pages are
 * built once in init and refreshed in every onResume with the same arguments they were created
 * with. The page-change listener's constructor computes the cursor geometry and places the cursor,
 * so it can only be created after findView has bound the cursor view. The launching intent's
 * "type" extra is passed to both pages.
 */
package com.telvora.yd.property;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

import java.util.ArrayList;
import java.util.List;

public class NiceWorkActivity extends SuperActivity {
	/** 控件  */
	private ImageView redPoint;
	
	private TextView text2;
	private TextView text3;
	
	private LinearLayout text2Layout;
	private LinearLayout text3Layout;
	
	private ImageView cursor;
	private ImageView text2Img;
	private ImageView text3Img;
	
	private ViewPager myViewPager;
	
	private ImageView img_right;
	
	/** 数据 */
	private List<View> listViews;
	
	private MyNiceWorkView myView2;
	private MyNiceWorkView myView3;
	
	/**
	 * Starts at 0, matching the pager's initial page; onPageSelected reads it as the animation's
	 * start position before overwriting it.
	 */
	private int currIndex;// 当前页卡编号
	/**
	 * Left inset in pixels that centres the cursor bitmap within half the screen width; set in
	 * MyPageChangeListener's constructor.
	 */
	private int offset = 0;// 偏移量
	
	private String activityType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicework);
		activityType = getIntent().getStringExtra("type");
		findView();
		init();
	}
	
	private void findView() {
		redPoint = (ImageView) findViewById(R.id.redPoint);
		
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		
		text2Layout = (LinearLayout) findViewById(R.id.text2Layout);
		text3Layout = (LinearLayout) findViewById(R.id.text3Layout);
		cursor = (ImageView) findViewById(R.id.cursor);
		
		text2Img = (ImageView) findViewById(R.id.text2Img);
		text3Img = (ImageView) findViewById(R.id.text3Img);
		
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		img_right = (ImageView) findViewById(R.id.img_right);
	}
	
	private void init()
	{
		// The second argument is true only when the launching intent carried a "type" extra.
		initTopTitle("精彩活动", activityType != null);
		// Tab 0 starts highlighted because the pager opens on page 0; onPageSelected repeats these
		// colours on later switches.
		text2.setTextColor(Color.parseColor("#00B370"));
		text3.setTextColor(Color.parseColor("#666666"));
		
		// The indexes passed here must match the order in which pages are added to listViews
		// below.
		text2Layout.setOnClickListener(new MyOnClickListener(0));
		text3Layout.setOnClickListener(new MyOnClickListener(1));
		
		listViews = new ArrayList<View>();
		myView2 = new MyNiceWorkView();
		myView3 = new MyNiceWorkView();
		// Page 0 is built with (2,0) and page 1 with (1,0); onResume reloads each page with the
		// same pair, so the two places must stay in step.
		listViews.add(myView2.initView(NiceWorkActivity.this,2,0,activityType));
		listViews.add(myView3.initView(NiceWorkActivity.this,1,0,activityType));
		myViewPager.setAdapter(new MyAdapter(listViews));
		myViewPager.setOnPageChangeListener(new MyPageChangeListener());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume too, right after init has built both pages.
		myView2.reload(2,0);
		myView3.reload(1,0);
	}
	
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		
		public MyOnClickListener(int i) {
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			myViewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * ViewPager适配器
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mListViews;
		
		public MyAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		/**
		 * Pages are kept in listViews and reused, so removing them only detaches them from the
		 * pager; instantiateItem attaches the same instances again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
		}
		
		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
			// Returning the page view itself as the key is what lets isViewFromObject match pages
			// by identity.
			return mListViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		int one,two;
		
		public MyPageChangeListener() {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			int bmpW = bmp.getWidth();// 获取图片宽度
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;// 获取分辨率宽度
			
			// For example, screenW 1080 and bmpW 100 give offset (540 - 100) / 2 = 220, which
			// centres the cursor under the first half.
			offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
			
			one = 0;
			// Positions are relative to the matrix-shifted start, so page 1 lies one half-screen
			// (540 px when the screen is 1080 px wide) to the right.
			two = screenW / 2;
			
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			cursor.setImageMatrix(matrix);// 设置初始位置
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Each case animates from the previous page's position to the new one; for example,
			// going from page 0 to page 1 slides from 0 to 540. Reselecting the current page
			// builds a zero-length move that keeps the cursor where it is.
			switch (arg0) {
				case 0:
					text2.setTextColor(Color.parseColor("#00B370"));
					text3.setTextColor(Color.parseColor("#666666"));
					if (currIndex == 0) {
						animation = new TranslateAnimation(one, one, 0, 0);
					}else if (currIndex == 1) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 1:
					text2.setTextColor(Color.parseColor("#666666"));
					text3.setTextColor(Color.parseColor("#00B370"));
					if (currIndex == 0) {
						animation = new TranslateAnimation(one,two, 0, 0);
					}else if (currIndex == 1) {
						animation = new TranslateAnimation(two, two, 0, 0);
					}
					break;
			}

			currIndex = arg0;
			// Without fill-after, the view would snap back to its matrix position once the 300 ms
			// animation ended, because a TranslateAnimation does not move the view itself.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

}
