/*
 * Service guide with two pages in a ViewPager and two tab-style buttons above it. onCreate builds
 * both page views once, through BuildGuideView.initView with index 0 and 1, and hands the list to
 * a fixed adapter. Button clicks and swipes both apply the same highlight styling, so the buttons
 * always match the visible page: a click styles the buttons and moves the pager, and a swipe
 * restyles them in onPageSelected.
 */
package com.telvora.yd.property;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务指南，分两个视图展示
 * 
 */
public class BuildGuideActivity extends SuperActivity {
	private ViewPager myViewPager; // 滑动容器

	/**
	 * Holds the only two page views; the adapter adds and removes these same instances rather than
	 * creating new ones.
	 */
	private List<View> listViews;
	private MyAdapter adapter;
	private Button rightBtn;
	private Button leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buildguide);
		initTopTitle("服务指南", true);
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (Button) findViewById(R.id.leftBtn);

		listViews = new ArrayList<View>();
		BuildGuideView oneTemp = new BuildGuideView();
		BuildGuideView twoTemp = new BuildGuideView();

		listViews.add(oneTemp.initView(this, 0));
		listViews.add(twoTemp.initView(this, 1));

		adapter = new MyAdapter(listViews);
		myViewPager.setAdapter(adapter);
		myViewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Each listener's index equals the page position it shows: left is 0 and right is 1.
		leftBtn.setOnClickListener(new MyOnClickListener(0));
		rightBtn.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 视图切换按钮
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Index 0 highlights the left button (left_up background with white text) and dims the
			// right one. Any other index does the reverse.
			if (index == 0) {
				leftBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_up));// 设置leftBtn的背景
				leftBtn.setTextColor(getResources().getColor(R.color.white));

				rightBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_pre));// 设置rightBtn的背景
				rightBtn.setTextColor(getResources().getColor(R.color.mine_bg));

			} else {

				leftBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_pre));// 设置leftBtn的背景
				leftBtn.setTextColor(getResources().getColor(R.color.mine_bg));

				rightBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_up));// 设置rightBtn的背景
				rightBtn.setTextColor(getResources().getColor(R.color.white));
			}
			// Moving the pager after styling also fires onPageSelected when the page actually
			// changes, and that reapplies the same styling.
			myViewPager.setCurrentItem(index);
		}
	};

	/**
	 * 
	 * 滑动视图适配器
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the cached view by position. Because the list keeps the instance,
		 * instantiateItem can add the same view back later.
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
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because each page's key object is its own view.
			return arg0 == arg1;
		}
	}

	/**
	 * 页面切换时同步按钮状态
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Mirrors the button click styling so that swipes update the buttons too. Positions
			// other than 0 and 1 are ignored, since the adapter only ever has two pages.
			switch (arg0) {
			case 0:
				leftBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_up));// 设置leftBtn的背景
				leftBtn.setTextColor(getResources().getColor(R.color.white));

				rightBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_pre));// 设置rightBtn的背景
				rightBtn.setTextColor(getResources().getColor(R.color.mine_bg));
				break;
			case 1:
				leftBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_pre));// 设置leftBtn的背景
				leftBtn.setTextColor(getResources().getColor(R.color.mine_bg));

				rightBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_up));// 设置rightBtn的背景
				rightBtn.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
	}
}
