/*
 * Shows four tabbed pages in a ViewPager, each built by a MyNotificationView given index 1 to 4,
 * under a header of four clickable labels and a cursor image that slides beneath the selected
 * label. onCreate binds the views in findView, then init measures the cursor image and the screen
 * to place the cursor, wires the label listeners and the page change listener, and fills the
 * pager. Tapping a label only moves the pager. MyPageChangeListener then recolors the labels and
 * animates the cursor from the page in currIndex to the new one. onResume asks each of the four
 * page objects to reload with the same index it was built with.
 */
package com.telvora.yd.life;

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

public class LifeActivity extends SuperActivity {
    private MyAdapter adapter;
    private ViewPager myViewPager;
    private ImageView cursor;
    private TextView text1, text2, text3, text4;
    private LinearLayout text1Layout, text2Layout, text3Layout, text4Layout;
    private ImageView text1Img, text2Img, text3Img, text4Img;
    private List<View> listViews; // Tab页面列表
    private MyNotificationView myView1, myView2, myView3, myView4;

    private int offset = 0;// 动画图片偏移量
    /**
     * Only onPageSelected updates this, after it has built the animation. It starts at 0 to match
     * the cursor placed under the first label.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life);
        initTopTitle("通知", false);
        findView();
        init();
        onClick();
    }

    /**
     * 初始化头标
     */
    private void init() {
        // 获取图片宽度
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor image inside one quarter of the screen width. With a 1080-pixel
        // screen and a 60-pixel image, offset = (270 - 60) / 2 = 105. Integer division drops any
        // odd leftover pixel.
        offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // The starting offset goes into the cursor's image matrix rather than the view position,
        // so the TranslateAnimation deltas in MyPageChangeListener are measured on top of it.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // The first label starts highlighted because the pager is set to item 0 below.
        // onPageSelected repaints all four colors on each page change.
        text1.setTextColor(Color.parseColor("#00B370"));
        text2.setTextColor(Color.parseColor("#666666"));
        text3.setTextColor(Color.parseColor("#666666"));
        text4.setTextColor(Color.parseColor("#666666"));
        // Each listener carries its label's zero-based pager position.
        text1Layout.setOnClickListener(new MyOnClickListener(0));
        text2Layout.setOnClickListener(new MyOnClickListener(1));
        text3Layout.setOnClickListener(new MyOnClickListener(2));
        text4Layout.setOnClickListener(new MyOnClickListener(3));
        listViews = new ArrayList<>();
        myView1 = new MyNotificationView();
        myView2 = new MyNotificationView();
        myView3 = new MyNotificationView();
        myView4 = new MyNotificationView();
        // Page objects get one-based indices 1 to 4 while pager positions run 0 to 3. onResume
        // reuses the same numbers.
        listViews.add(myView1.initView(this, 1));
        listViews.add(myView2.initView(this, 2));
        listViews.add(myView3.initView(this, 3));
        listViews.add(myView4.initView(this, 4));
        // The adapter keeps this list object, so the order of the additions above is the page
        // order.
        myViewPager.setAdapter(new MyAdapter(listViews));
        myViewPager.setCurrentItem(0);
        // The listener has to be created here, after offset and bmpW are set, because its distance
        // fields are computed once when it is constructed.
        myViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Builds four new page objects and a new adapter over the cleared list, so the pager shows the
     * new page views. Label colors and the cursor are not touched here.
     */
    private void reSet() {
        listViews.clear();
        myView1 = new MyNotificationView();
        myView2 = new MyNotificationView();
        myView3 = new MyNotificationView();
        myView4 = new MyNotificationView();
        listViews.add(myView1.initView(this, 1));
        listViews.add(myView2.initView(this, 2));
        listViews.add(myView3.initView(this, 3));
        listViews.add(myView4.initView(this, 4));
        myViewPager.setAdapter(new MyAdapter(listViews));
    }

    private void findView() {
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text1Layout = (LinearLayout) findViewById(R.id.text1Layout);
        text2Layout = (LinearLayout) findViewById(R.id.text2Layout);
        text3Layout = (LinearLayout) findViewById(R.id.text3Layout);
        text4Layout = (LinearLayout) findViewById(R.id.text4Layout);
        text1Img = (ImageView) findViewById(R.id.text1Img);
        text2Img = (ImageView) findViewById(R.id.text2Img);
        text3Img = (ImageView) findViewById(R.id.text3Img);
        text4Img = (ImageView) findViewById(R.id.text4Img);
        cursor = (ImageView) findViewById(R.id.cursor);
        myViewPager = (ViewPager) findViewById(R.id.myViewPager);
        // The four per-label images start hidden, and nothing else in this class changes their
        // visibility.
        text1Img.setVisibility(View.GONE);
        text2Img.setVisibility(View.GONE);
        text3Img.setVisibility(View.GONE);
        text4Img.setVisibility(View.GONE);
    }

    private void onClick() {
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {
        private List<View> mListViews;

        /**
         * Holds the caller's list itself, so later changes to that list change what the adapter
         * returns.
         */
        public MyAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页卡列表
        }

        /**
         * Removes by position from the list. This works because instantiateItem returned that same
         * view as the page key.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        /**
         * Inserts the page view at child index 0 of the pager and returns the view itself as the
         * key, so isViewFromObject only needs reference equality.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;// 判断显示的是否是同一个页卡，将两个参数相比较返回即可
        }

    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager. Colors and the cursor change in onPageSelected when the page
            // actually changes.
            myViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This is the distance between the left edges of adjacent label slots: 2 * 105 + 60 = 270
         * in the 1080-pixel example, one quarter of the screen. Page n sits n times this far from
         * page 0, so two is 540 and three is 810.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        int three = one * 3;// 页卡1 -> 页卡4 偏移量
        int four = one * 4;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Each case highlights the chosen label in green and grays the others. It then builds a
         * horizontal move from the slot of the previous page (currIndex) to the slot of the new
         * one. For example, going from page 1 to page 3 animates x from 270 to 810 in the example
         * above.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    text1.setTextColor(Color.parseColor("#00B370"));
                    text2.setTextColor(Color.parseColor("#666666"));
                    text3.setTextColor(Color.parseColor("#666666"));
                    text4.setTextColor(Color.parseColor("#666666"));
                    if (currIndex == 1) {
                        // offset - offset is 0, so the cursor returns to the first slot, where the
                        // image matrix already supplies the offset.
                        animation = new TranslateAnimation(one, offset - offset, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, offset - offset, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, offset - offset, 0,
                                0);
                    }
                    break;
                case 1:
                    text1.setTextColor(Color.parseColor("#666666"));
                    text2.setTextColor(Color.parseColor("#00B370"));
                    text3.setTextColor(Color.parseColor("#666666"));
                    text4.setTextColor(Color.parseColor("#666666"));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    }
                    break;
                case 2:
                    text1.setTextColor(Color.parseColor("#666666"));
                    text2.setTextColor(Color.parseColor("#666666"));
                    text3.setTextColor(Color.parseColor("#00B370"));
                    text4.setTextColor(Color.parseColor("#666666"));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    }
                    break;
                case 3:
                    text1.setTextColor(Color.parseColor("#666666"));
                    text2.setTextColor(Color.parseColor("#666666"));
                    text3.setTextColor(Color.parseColor("#666666"));
                    text4.setTextColor(Color.parseColor("#00B370"));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, three, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    }
                    break;
            }
            // Stored only after the animation is built, because the branches above read the old
            // value as the starting slot.
            currIndex = arg0;
            // Keeping the end position matters because the next animation's from-value assumes the
            // cursor rests at this slot. Without it the view would jump back to its untranslated
            // place after each move.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

    }

    /**
     * Runs after onCreate on first start and again on each return, so the four page objects
     * created in init are already set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myView1.reLoad(1);
        myView2.reLoad(2);
        myView3.reLoad(3);
        myView4.reLoad(4);

    }
}
