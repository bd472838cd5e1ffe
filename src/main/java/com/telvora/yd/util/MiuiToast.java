/*
 * Shows a text message in a floating window added straight to the WindowManager, then removes it
 * after a fixed delay. MakeText inflates the message layout, sets the text and picks 2000 ms or
 * 3500 ms. show adds the view at the bottom centre and posts its removal to the main thread after
 * that delay.
 */
package com.telvora.yd.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvora.yd.R;

/**
 * 悬浮窗提示：部分系统（如 MIUI）屏蔽普通 Toast 时，用悬浮窗显示一段时间后移除。
 */
public class MiuiToast {

	/**
	 * Milliseconds; used only as the delay before the view is taken off the window.
	 */
	private static final int LENGTH_SHORT = 2000;
	private static final int LENGTH_LONG = 3500;
	private final WindowManager windowManager;
	private final View view;
	private final int duration;

	private MiuiToast(Context context, String text, boolean longDuration) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Inflated with no parent; the view gets its size and position from the params passed to
		// addView in show.
		view = LayoutInflater.from(context).inflate(R.layout.views_mytoast, null);
		((TextView) view.findViewById(R.id.toast)).setText(text);
		duration = longDuration ? LENGTH_LONG : LENGTH_SHORT;
	}

	public static MiuiToast MakeText(Context context, String text, boolean longDuration) {
		return new MiuiToast(context, text, longDuration);
	}

	public void show() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// Neither focusable nor touchable, so keys and touches go to the window underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// With BOTTOM gravity this offset is measured up from the bottom edge, in pixels.
		params.y = 150;
		windowManager.addView(view, params);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The parent check skips removeView when the view is no longer attached.
				if (view.getParent() != null) {
					windowManager.removeView(view);
				}
			}
		}, duration);
	}
}
