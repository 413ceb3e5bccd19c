/*
 * Generic list adapter in which every row inflates the same layout resource, and subclasses fill a
 * row by implementing convert with a holder and that position's item. Each row view carries its
 * ViewHolder in its tag. The holder caches child views by id, so a recycled row does not search
 * its view tree again for ids it has already found.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在convert里填数据
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> listData;
	private int layoutRes;

	public AbstractAdapter(Context context, List<T> listData, int layoutRes) {
		this.context = context;
		this.listData = listData;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false uses the parent's layout parameters for the row without
			// attaching it; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder holder, T item);

	public class ViewHolder {
		private View convertView;
		private SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * The first request for an id searches the row and stores the result; later requests for
		 * that id return the stored view.
		 */
		public View getView(int viewId) {
			View view = views.get(viewId);
			if (view == null) {
				view = convertView.findViewById(viewId);
				views.put(viewId, view);
			}
			return view;
		}
	}
}
