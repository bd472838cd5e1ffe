/*
 * TextView that cycles through a list of items, showing one item's phone text at a time.
 * setScrollText resets to the first item and schedules next after 3000 ms. next steps the index,
 * sets the text, slides it in and schedules itself again. Detaching from the window cancels the
 * pending step.
 */
package com.telvora.yd.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 公告滚动条：一次显示一条，每隔几秒向上滚到下一条
public class VerticalScroll extends TextView {

	private static final int INTERVAL = 3000;
	private final List<VerticalScrollModel> models = new ArrayList<VerticalScrollModel>();
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (models.size() > 1) {
				// Wraps around: with 3 items, index 2 becomes (2+1)%3 = 0. With one item or none,
				// the chain stops here.
				index = (index + 1) % models.size();
				setText(models.get(index).phone);
				// Y goes from 1 to 0 of the view's own height, so the new text rises from below
				// into place.
				Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				in.setDuration(300);
				startAnimation(in);
				postDelayed(this, INTERVAL);
			}
		}
	};

	public VerticalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollText(List<VerticalScrollModel> list) {
		// Cancels the chain already running, so two chains don't step the list at double speed.
		removeCallbacks(next);
		models.clear();
		// Copies the items, so later changes to the caller's list don't reach the display.
		models.addAll(list);
		index = 0;
		setText(models.isEmpty() ? "" : models.get(0).phone);
		postDelayed(next, INTERVAL);
	}

	// 当前显示的一条，没有时为 null
	public VerticalScrollModel getIndexModel() {
		// index stays in range: it is reset to 0 with each new list and only ever advanced modulo
		// its size.
		return models.isEmpty() ? null : models.get(index);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
