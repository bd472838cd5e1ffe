/*
 * Builds a full-size, center-cropped ImageView from a drawable resource, for use as one banner
 * page.
 */
package com.telvora.yd.bannerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BGABannerUtil {

	// 显示一张图片、铺满的页面
	public static ImageView getItemImageView(Context context, int drawableResId) {
		ImageView imageView = new ImageView(context);
		// Both dimensions are set to MATCH_PARENT so the page fills the pager.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(drawableResId);
		return imageView;
	}
}
