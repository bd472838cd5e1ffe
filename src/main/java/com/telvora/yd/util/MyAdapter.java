/*
 * Base list adapter: each new row is inflated from one layout and wrapped in a ViewHolder, which
 * stores itself in the row's tag. A recycled row hands back the same holder and its cached child
 * views. Binding is left to the subclass's viewHolder. setDatas swaps the list and asks the list
 * to redraw.
 */
package com.telvora.yd.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// 通用列表适配器：每行用 itemLayoutRes 布局，由 viewHolder 填充
public abstract class MyAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int itemLayoutRes;
	/**
	 * May be null, and getCount then reports 0. The list is held by reference, not copied.
	 */
	private List<T> data;

	public MyAdapter(Context context, List<T> data, int itemLayoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.itemLayoutRes = itemLayoutRes;
	}

	public void setDatas(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as id, so an id names a slot rather than an item once setDatas replaces
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot false: the parent only supplies layout params, and the ListView adds
			// the row itself.
			convertView = inflater.inflate(itemLayoutRes, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			// The ViewHolder constructor put this tag on the row when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		viewHolder(holder, getItem(position), position);
		return convertView;
	}

	public abstract void viewHolder(ViewHolder viewHolder, T model, int position);
}
