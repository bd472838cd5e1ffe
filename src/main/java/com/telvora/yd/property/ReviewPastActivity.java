/*
 * Shows a three-tab screen whose pages are views built by MyNiceWorkView and swiped in a
 * ViewPager, with a tab header whose text colors and sliding cursor image follow the selected
 * page. onCreate reads the "type" extra, findView looks up the widgets, and init computes the
 * cursor geometry, wires header taps to the pager and installs the adapter and page-change
 * listener. Tab taps and swipes both end in MyPageChangeListener.onPageSelected, which recolors
 * the labels and animates the cursor from the page stored in currIndex to the new one.
 */
package com.telvora.yd.property;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期回顾
 * 
 */
public class ReviewPastActivity extends SuperActivity {

	/**
	 * Passed unchanged from the launching intent to every page view; it is null if the extra is
	 * absent.
	 */
	private String type;
	private LinearLayout left;
	private Button left_btn;
	private TextView title_middle ,title_right;
	
	
	private TextView text1, text2, text3;
	private ImageView text1Img, text2Img, text3Img;
	private LinearLayout text1Layout, text2Layout, text3Layout;
	private ImageView redPoint;

	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the page the cursor sits under; onPageSelected reads it as the animation start
	 * before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private List<View> listViews;
	private ViewPager myViewPager;
	private MyAdapter adapter;
	
	int screenW;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicework);

		type = getIntent().getStringExtra("type");

		findView();
		init();
	}
	
	private void findView() {
		left = (LinearLayout) findViewById(R.id.left);
		left_btn = (Button) findViewById(R.id.left_btn);
		title_middle = (TextView) findViewById(R.id.title_middle);
		title_right = (TextView) findViewById(R.id.title_right);
		
		redPoint = (ImageView) findViewById(R.id.redPoint);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text1Layout = (LinearLayout) findViewById(R.id.text1Layout);
		text2Layout = (LinearLayout) findViewById(R.id.text2Layout);
		text3Layout = (LinearLayout) findViewById(R.id.text3Layout);
		cursor = (ImageView) findViewById(R.id.cursor);
		text1Img = (ImageView) findViewById(R.id.text1Img);
		text2Img = (ImageView) findViewById(R.id.text2Img);
		text3Img = (ImageView) findViewById(R.id.text3Img);
		
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
	}

	private void init() {
		title_middle.setText("往期回顾");
		title_right.setText("精彩活动");
		redPoint.setVisibility(View.INVISIBLE);
		
		// 文字加粗
		title_middle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		title_right.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Decodes the line drawable only to read its pixel width, which sizes the cursor's step
		// between tabs.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Centres the cursor inside one third of the screen: for a 1080 px wide screen and a 120
		// px image, (360 - 120) / 2 = 120 px on each side.
		offset = (screenW / 3 - bmpW) / 2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The matrix places the cursor under the first tab; the TranslateAnimation deltas used
		// later are relative to this position, so 0 means the first tab.
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		text1.setTextColor(Color.parseColor("#00B370"));
		text2.setTextColor(Color.parseColor("#666666"));
		text3.setTextColor(Color.parseColor("#666666"));
		// The shared layout hides the first tab (NiceWorkActivity has two); three pages need all three.
		text1Layout.setVisibility(View.VISIBLE);
		text3.setText("讲座");

		// Each tap only changes the pager's page; colors and cursor are updated by the page-change
		// listener that the pager notifies.
		text1Layout.setOnClickListener(new MyOnClickListener(0));
		text2Layout.setOnClickListener(new MyOnClickListener(1));
		text3Layout.setOnClickListener(new MyOnClickListener(2));
		
		
		listViews = new ArrayList<View>();
		MyNiceWorkView myView1 = new MyNiceWorkView();
		MyNiceWorkView myView2 = new MyNiceWorkView();
		MyNiceWorkView myView3 = new MyNiceWorkView();

		// All three pages are built here and kept in listViews, so the adapter reuses the same
		// view objects whenever a page is re-added.
		listViews.add(myView1.initView(ReviewPastActivity.this, 1, 1, type));
		listViews.add(myView2.initView(ReviewPastActivity.this, 2, 1, type));
		listViews.add(myView3.initView(ReviewPastActivity.this, 3, 1, type));
		
		myViewPager.setAdapter(new MyAdapter(listViews));
		myViewPager.setCurrentItem(0);
		// Must be created after offset and bmpW are set, because the listener's step fields are
		// computed from them when it is constructed.
		myViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			myViewPager.setCurrentItem(index);
		}
	};
	
	// 适配器
	private class MyAdapter extends PagerAdapter {
		/**
		 * Views owned by the activity; the adapter never creates pages, it only attaches and
		 * detaches them.
		 */
		private List<View> mListViews;

		public MyAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the page view from the pager without discarding it, so instantiateItem can add
		 * the same view again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mListViews.get(position), 0);
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 切换页面监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One tab's width in pixels, margin + image + margin; with the numbers above, one = 120 *
		 * 2 + 120 = 360 and two = 720.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;
		int four = one * 4;

		public void onPageSelected(int arg0) {

			Animation animation = null;
			switch (arg0) {
			case 0:
				text1.setTextColor(Color.parseColor("#00B370"));
				text2.setTextColor(Color.parseColor("#666666"));
				text3.setTextColor(Color.parseColor("#666666"));
				if (currIndex == 1) {// 切换到第一个标签
					// A target of 0 returns the cursor to its base position under the first tab.
					animation = new TranslateAnimation(one, offset - offset, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, offset - offset, 0, 0);
				}
				break;
			case 1:
				text1.setTextColor(Color.parseColor("#666666"));
				text2.setTextColor(Color.parseColor("#00B370"));
				text3.setTextColor(Color.parseColor("#666666"));
				if (currIndex == 0) {// 第一个标签切换到第二个标签
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				text1.setTextColor(Color.parseColor("#666666"));
				text2.setTextColor(Color.parseColor("#666666"));
				text3.setTextColor(Color.parseColor("#00B370"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;

			}
			// Updated before the animation runs; every "from" value above must be read while
			// currIndex still holds the previous page.
			currIndex = arg0;
			// Fill-after keeps the cursor at its end point after the 300 ms slide instead of
			// snapping back to the base position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

}
