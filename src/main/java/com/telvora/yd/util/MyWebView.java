/*
 * WebView that reports each scroll as a change in position to an optional callback.
 */
package com.telvora.yd.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// 可监听滚动的 WebView：每次滚动把横向、纵向的位移交给回调
public class MyWebView extends WebView {

	public interface OnScrollChangedCallback {
		void onScroll(int dx, int dy);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Deltas are new minus old: a scroll from t=100 to t=160 gives dy=60; with no callback
			// set, nothing is reported.
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
		}
	}
}
