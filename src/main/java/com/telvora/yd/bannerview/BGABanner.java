/*
 * Shows a horizontally paged banner in which each page is a View kept in views, with a parallel
 * models list that holds the object passed to callbacks for the same index. A caller picks one of
 * the two setData overloads, which build the page list and hand it to show. show wires the click
 * listeners, installs a new PagerAdapter over views, rebuilds one dot per page and restarts the
 * timer. Both the page-change listener and the auto-play task end in updatePoints, so the dots
 * follow whichever one moved the page. Auto-play runs on this view's message queue and is removed
 * when the view is detached.
 */
package com.telvora.yd.bannerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一个视图，多于一页时自动翻页，底部圆点指示当前页，点击某页回调 OnItemClickListener。
 */
public class BGABanner extends FrameLayout {

	/**
	 * The delay for postDelayed is in milliseconds, so pages advance every 3 seconds.
	 */
	private static final int AUTO_PLAY_INTERVAL = 3000;

	public interface Adapter {
		void fillBannerItem(BGABanner banner, View view, Object model, int position);
	}

	public interface OnItemClickListener {
		void onBannerItemClick(BGABanner banner, View view, Object model, int position);
	}

	private final ViewPager viewPager;
	private final LinearLayout pointContainer;
	/**
	 * views and models are always replaced together in show and are read by the same index, so
	 * both lists must keep the same length.
	 */
	private final List<View> views = new ArrayList<View>();
	private final List<Object> models = new ArrayList<Object>();
	private Adapter adapter;
	private OnItemClickListener onItemClickListener;
	private boolean autoPlayAble = true;
	private boolean showIndicatorOnOnlyOnePage = false;

	/**
	 * The task reposts itself after each step, so a single post keeps the carousel turning. It
	 * stops once there is one page or none, or when removeCallbacks runs.
	 */
	private final Runnable autoPlayTask = new Runnable() {
		@Override
		public void run() {
			if (views.size() > 1) {
				// The page index wraps to the start: with 3 pages, on page 2 it computes (2 + 1) %
				// 3 = 0 and goes back to the first page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
				postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	};

	public BGABanner(Context context) {
		this(context, null);
	}

	public BGABanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGABanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewPager = new ViewPager(context);
		// The pager is added before the dot row, so the dots are drawn on top of it at the bottom
		// edge.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointContainer = new LinearLayout(context);
		pointContainer.setGravity(Gravity.CENTER);
		int padding = dp(6);
		pointContainer.setPadding(padding, padding, padding, padding);
		addView(pointContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		// Fires on both swipes and setCurrentItem calls, which keeps the highlighted dot in step
		// with the visible page.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePoints(position);
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setAutoPlayAble(boolean autoPlayAble) {
		this.autoPlayAble = autoPlayAble;
		// startAutoPlay always cancels a pending step first, so passing false stops the timer and
		// passing true restarts the full interval.
		startAutoPlay();
	}

	public void setIsNeedShowIndicatorOnOnlyOnePage(boolean show) {
		this.showIndicatorOnOnlyOnePage = show;
		// Re-evaluates visibility at once, so the flag also takes effect on a banner that is
		// already showing a single page.
		updatePoints(viewPager.getCurrentItem());
	}

	// 现成的页面视图（如引导页）
	public void setData(List<View> pages) {
		// One null model is added per page, so models matches views in length and a click on these
		// pages reports a null model.
		List<Object> none = new ArrayList<Object>();
		for (int i = 0; i < pages.size(); i++) {
			none.add(null);
		}
		show(pages, none);
	}

	// 每个数据项生成一个 ImageView，由 Adapter 填充；tips 不显示
	public void setData(List<? extends Object> data, List<String> tips) {
		// The page views are bare ImageViews; they show nothing until the Adapter fills them.
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pages.add(imageView);
		}
		show(pages, data);
		// The fill runs only if setAdapter was called before setData; an adapter set later does
		// not refill pages that already exist.
		if (adapter != null) {
			for (int i = 0; i < views.size(); i++) {
				adapter.fillBannerItem(this, views.get(i), models.get(i), i);
			}
		}
	}

	/**
	 * Replaces the banner's whole content. Each call discards the previous pages, click handlers,
	 * pager adapter and dots.
	 */
	private void show(List<View> pages, List<? extends Object> data) {
		views.clear();
		views.addAll(pages);
		models.clear();
		models.addAll(data);
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			// Each listener captures its own index and reads models at click time, so it reports
			// the model held at that index when the click happens.
			views.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onBannerItemClick(BGABanner.this, v, models.get(position), position);
					}
				}
			});
		}
		// A new adapter is installed on each show, so the pager rebuilds its pages from the new
		// views list.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				// A View can have only one parent, and addView throws if it already has one. This
				// detach lets a page view be reused after it was left in another container.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only removed from the pager and stays in views, so instantiateItem
				// can add it back later.
				container.removeView((View) object);
			}
		});
		// Old dots are dropped so the count always equals the new page count.
		pointContainer.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			View point = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(3), 0, dp(3), 0);
			pointContainer.addView(point, lp);
		}
		// Marks the first dot as current and applies the visibility rule for the new page count.
		updatePoints(0);
		startAutoPlay();
	}

	private void updatePoints(int current) {
		// The dot row is shown for more than one page, or for exactly one page when the flag is
		// set. With no pages it is always hidden.
		pointContainer.setVisibility(views.size() > 1 || (views.size() == 1 && showIndicatorOnOnlyOnePage)
				? View.VISIBLE : View.GONE);
		for (int i = 0; i < pointContainer.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The current dot is white and the others are black at alpha 128 of 255, about half
			// transparent. An index outside the range leaves every dot dark.
			dot.setColor(i == current ? Color.WHITE : Color.argb(128, 0, 0, 0));
			pointContainer.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startAutoPlay() {
		// Cancelling first means there is never more than one pending step, however often this is
		// called.
		removeCallbacks(autoPlayTask);
		if (autoPlayAble && views.size() > 1) {
			postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending step so the task does not keep posting itself after the view leaves
		// the window.
		removeCallbacks(autoPlayTask);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to nearest. At density 1.5, dp(3) gives 4.5 + 0.5 = 5
		// and dp(8) gives 12 + 0.5 = 12.5, truncated to 12.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
