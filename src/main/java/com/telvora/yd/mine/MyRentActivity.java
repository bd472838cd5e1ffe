/*
 * Shows one of several personal lists as two or three swipeable tabs, chosen by the "title" intent
 * extra, with a row of tab labels and a sliding cursor image under them. onCreate reads the title,
 * findView binds views and picks the label texts, and init sizes the cursor, wires tab clicks,
 * builds one page view per tab and hands them to the ViewPager. The title is tested in the same
 * order in findView, init, reSet and onResume, so each branch must use the same page type.
 * Selecting a page recolors the labels and animates the cursor.
 */
package com.telvora.yd.mine;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.property.MyNiceWorkView;

import java.util.ArrayList;
import java.util.List;

public class MyRentActivity extends SuperActivity {

	private LinearLayout left;
	private Button left_btn;
	private TextView title_middle,title_right;

	private ImageView redPoint;

	/**
	 * Read once in onCreate before any view work; any value that matches no branch falls into the
	 * three-tab default.
	 */
	private String title; // 活动标题


	// 头部
	private TextView text1, text2, text3;
	private LinearLayout text1Layout, text2Layout, text3Layout;

	// 游标
	private ImageView cursor;
	/**
	 * Left margin that centers the cursor under the first tab: half of one tab width minus bmpW,
	 * e.g. a 1080 px screen with three tabs and bmpW 60 gives (360 - 60) / 2 = 150.
	 */
	private int offset;// 动画图片偏移量
	/**
	 * Starts at 0 to match the first tab highlighted in init, and is read in onPageSelected to
	 * choose where the cursor animation starts.
	 */
	private int currIndex;// 当前页卡编号
	/**
	 * Taken from the decoded line drawable, which is assumed to be the same image the cursor
	 * shows.
	 */
	private int bmpW;// 动画图片宽度

	// 主体
	private ImageView text1Img, text2Img, text3Img;
	private ViewPager myViewPager; // 页卡内容

	/**
	 * Only the group that matches the title is created and the rest stay null, so onResume must
	 * test the same title before touching any of them.
	 */
	private MyRentView myView1,myView2,myView3;
    private MyMeetRoomView meetroomView1,meetroomView2,meetroomView3;
    private MyServiceView serviceView1,serviceView2,serviceView3;
	private MyNiceWorkView workView1, workView2, workView3;
	/**
	 * Page views in tab order; the adapter keeps a reference to this same list, and reSet clears
	 * and refills it in place.
	 */
	private List<View> listViews; // Tab页面列表
	private MyAdapter adapter;


	/**
	 * The layout must be set before findView looks up views, and title must be read first because
	 * findView and init branch on it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nicework);
		title =  getIntent().getStringExtra("title");
		findView();
		init();

	}

	private void findView() {
		left = (LinearLayout)findViewById(R.id.left);
		left_btn = (Button)findViewById(R.id.left_btn);
		title_middle = (TextView)findViewById(R.id.title_middle);
		redPoint = (ImageView)findViewById(R.id.redPoint);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text1Layout = (LinearLayout) findViewById(R.id.text1Layout);
		text1Layout.setVisibility(View.VISIBLE);
		text2Layout = (LinearLayout) findViewById(R.id.text2Layout);
		text3Layout = (LinearLayout) findViewById(R.id.text3Layout);
		cursor = (ImageView) findViewById(R.id.cursor);
		text1Img = (ImageView) findViewById(R.id.text1Img);
		text2Img = (ImageView) findViewById(R.id.text2Img);
		text3Img = (ImageView) findViewById(R.id.text3Img);
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);

		// For the two-tab title, text3 keeps its layout text because init hides its whole tab.
		if ("我的借品".equals(title))  {
			text1.setText("未领取");
			text2.setText("已借出");
			text3.setText("已归还");
		} else if ("我的会议室".equals(title)) {
			text1.setText("未兑换");
			text2.setText("未结算");
			text3.setText("已结算");
		} else if ("我的服务".equals(title)) {
			text1.setText("待审核");
			text2.setText("已通过");
			text3.setText("已过期");
		} else if ("我的报名".equals(title)) {
			text1.setText("创投路演");
			text2.setText("主题沙龙");
		} else {
			text1.setText("创投路演");
			text2.setText("主题沙龙");
			text3.setText("讲座");
		}

	}

	/**
	 * Runs after findView, because it needs the bound views and the title-specific labels.
	 */
	private void init() {
		initTopTitle(title, true);
		// 动画图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line)
				.getWidth();
		/** 获取分辨率宽度 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Two tabs split the screen in halves, three in thirds, e.g. at 1080 px with bmpW 60 the
		// offset is (540 - 60) / 2 = 240 for two tabs and 150 for three.
		if ("我的报名".equals(title)) {
			text3Layout.setVisibility(View.GONE);
			offset = (screenW / 2 - bmpW) / 2;
		} else {
			text3Layout.setVisibility(View.VISIBLE);
			offset = (screenW / 3 - bmpW) / 2;
		}
		// The matrix shifts the cursor image inside its view so it starts centered under the first
		// tab; later moves are done by animations.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		text1.setTextColor(Color.parseColor("#00B370"));
		text2.setTextColor(Color.parseColor("#666666"));
		text3.setTextColor(Color.parseColor("#666666"));

		// Each listener carries its tab index, which matches the page's position in listViews; in
		// the two-tab case the third layout is GONE, so index 2 cannot be clicked.
		text1Layout.setOnClickListener(new MyOnClickListener(0));
		text2Layout.setOnClickListener(new MyOnClickListener(1));
		text3Layout.setOnClickListener(new MyOnClickListener(2));

		// Pages are added in tab order, and the int passed to initView picks which list that page
		// loads, so position, tab index and list kind line up.
		listViews = new ArrayList<View>();
		if ("我的借品".equals(title)) {
			myView1 = new MyRentView();
			myView2 = new MyRentView();
			myView3 = new MyRentView();
	        listViews.add(myView1.initView(this,0));
	        listViews.add(myView2.initView(this,1));
	        listViews.add(myView3.initView(this,2));
		} else if ("我的会议室".equals(title)) {
			meetroomView1 = new MyMeetRoomView();
			meetroomView2 = new MyMeetRoomView();
			meetroomView3 = new MyMeetRoomView();
	        listViews.add(meetroomView1.initView(this,0));
	        listViews.add(meetroomView2.initView(this,1));
	        listViews.add(meetroomView3.initView(this,2));
		} else if ("我的服务".equals(title)) {
			serviceView1 = new MyServiceView();
			serviceView2 = new MyServiceView();
			serviceView3 = new MyServiceView();
	        listViews.add(serviceView1.initView(this,0));
	        listViews.add(serviceView2.initView(this,1));
	        listViews.add(serviceView3.initView(this,2));
		} else if ("我的报名".equals(title)) {
			workView1 = new MyNiceWorkView();
			workView2 = new MyNiceWorkView();
	        listViews.add(workView1.initView(this,4,0,""));
	        listViews.add(workView2.initView(this,4,1,""));
		} else {
			workView1 = new MyNiceWorkView();
			workView2 = new MyNiceWorkView();
			workView3 = new MyNiceWorkView();
	        listViews.add(workView1.initView(this,4,0,""));
	        listViews.add(workView2.initView(this,4,1,""));
	        listViews.add(workView3.initView(this,4,2,""));
		}
        // The page-change listener is built here, after offset and bmpW are set, because its
        // cursor distances are computed once when it is constructed.
        myViewPager.setAdapter(new MyAdapter(listViews));
        myViewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	/**
	 * Rebuilds every page with new view objects and sets a new adapter over the refilled list; the
	 * page-change listener set in init stays attached to the ViewPager.
	 */
	private void reSet(){
		listViews.clear();
		if ("我的借品".equals(title)) {
			myView1 = new MyRentView();
			myView2 = new MyRentView();
			myView3 = new MyRentView();
	        listViews.add(myView1.initView(this,0));
	        listViews.add(myView2.initView(this,1));
	        listViews.add(myView3.initView(this,2));
		} else if ("我的会议室".equals(title)) {
			meetroomView1 = new MyMeetRoomView();
			meetroomView2 = new MyMeetRoomView();
			meetroomView3 = new MyMeetRoomView();
	        listViews.add(meetroomView1.initView(this,0));
	        listViews.add(meetroomView2.initView(this,1));
	        listViews.add(meetroomView3.initView(this,2));
		} else if ("我的服务".equals(title)) {
			serviceView1 = new MyServiceView();
			serviceView2 = new MyServiceView();
			serviceView3 = new MyServiceView();
	        listViews.add(serviceView1.initView(this,0));
	        listViews.add(serviceView2.initView(this,1));
	        listViews.add(serviceView3.initView(this,2));
		} else if ("我的报名".equals(title)) {
			workView1 = new MyNiceWorkView();
			workView2 = new MyNiceWorkView();
	        listViews.add(workView1.initView(this,4,0,""));
	        listViews.add(workView2.initView(this,4,1,""));
		} else {
			workView1 = new MyNiceWorkView();
			workView2 = new MyNiceWorkView();
			workView3 = new MyNiceWorkView();
	        listViews.add(workView1.initView(this,4,0,""));
	        listViews.add(workView2.initView(this,4,1,""));
	        listViews.add(workView3.initView(this,4,2,""));
		}
        myViewPager.setAdapter(new MyAdapter(listViews));
	}

	/**
	 * Also runs right after onCreate, when init has already created the pages for the matching
	 * branch. Only pages whose isLoad is true are reloaded; for MyRentView that holds after a row
	 * tap and until its next response, so coming back from the detail screen refreshes that list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ("我的借品".equals(title)) {
			if (myView1.isLoad()) {
				myView1.reload(0);
			}
			if (myView2.isLoad()) {
				myView2.reload(1);
			}
			if (myView3.isLoad()) {
				myView3.reload(2);
			}
		} else if ("我的会议室".equals(title)) {
			if (meetroomView1.isLoad()) {
				meetroomView1.reload(0);
			}
			if (meetroomView2.isLoad()) {
				meetroomView2.reload(1);
			}
			if (meetroomView3.isLoad()) {
				meetroomView3.reload(2);
			}
		} else if ("我的服务".equals(title)) {
			if (serviceView1.isLoad()) {
				serviceView1.reload(0);
			}
			if (serviceView2.isLoad()) {
				serviceView2.reload(1);
			}
			if (serviceView3.isLoad()) {
				serviceView3.reload(2);
			}
		} else if ("我的报名".equals(title)) {
			if (workView1.isLoad()) {
				workView1.reload(4,0);
			}
			if (workView2.isLoad()) {
				workView2.reload(4,1);
			}
		} else {
			if (workView1.isLoad()) {
				workView1.reload(4,0);
			}
			if (workView2.isLoad()) {
				workView2.reload(4,1);
			}
			if (workView3.isLoad()) {
				workView3.reload(4,2);
			}
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page position this tab selects, fixed when the listener is created.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// When this changes the page, the ViewPager calls onPageSelected, which recolors the
			// labels and moves the cursor.
			myViewPager.setCurrentItem(index);
		}
	};



	/**
	 * Keeps every page view in memory and simply adds or removes it from the pager, so a page
	 * keeps its loaded data while it is off screen.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mListViews;
		public MyAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		/**
		 * Only detaches the view from the pager; it stays in the list and is added again by
		 * instantiateItem.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		public int getCount() {
			return mListViews.size();
		}
		/**
		 * The page view itself is returned as the key object, which is why isViewFromObject
		 * compares by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 左右滑动动画
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab width in pixels: 2 * offset + bmpW, e.g. 2 * 150 + 60 = 360 for three tabs on a
		 * 1080 px screen; the other distances are whole multiples of it.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量
		int four = one * 4;// 页卡1 -> 页卡5 偏移量
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Chooses the animation start from the previous page in currIndex and the end from the new
		 * position, in pixels along X relative to the cursor view.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				text1.setTextColor(Color.parseColor("#00B370"));
				text2.setTextColor(Color.parseColor("#666666"));
				text3.setTextColor(Color.parseColor("#666666"));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				text1.setTextColor(Color.parseColor("#666666"));
				text2.setTextColor(Color.parseColor("#00B370"));
				text3.setTextColor(Color.parseColor("#666666"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				text1.setTextColor(Color.parseColor("#666666"));
				text2.setTextColor(Color.parseColor("#666666"));
				text3.setTextColor(Color.parseColor("#00B370"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;

			}
			// Updated only after the switch, so the cases above still see the previous page.
			currIndex = position;
			// The view itself never moves, so fill-after is what leaves the cursor under the
			// selected tab once the 300 ms animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}



}
