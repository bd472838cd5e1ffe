/*
 * Caches a row's child views by id, so findViewById runs once per id per row. The constructor
 * stores the holder in the row's tag.
 */
package com.telvora.yd.util;

import android.util.SparseArray;
import android.view.View;

// 列表行的控件缓存，由 MyAdapter 创建并放在行的 tag 里
public class ViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	ViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
