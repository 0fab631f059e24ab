/*
 * Base list adapter that serves rows from a caller-owned list and delegates row filling to
 * fillItemData. Row views are recycled through CommonViewHolder, so fillItemData must set every
 * field of a row each time.
 */
package com.talnerex.android.eschool.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在fillItemData中填充一行。数据为构造时传入的列表本身，
 * 调用者修改该列表后调用notifyDataSetChanged即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected List<T> mData;
	private int mLayoutId;

	public CommonAdapter(Activity context, int layoutId, List<T> data) {
		this.mContext = context;
		this.mLayoutId = layoutId;
		this.mData = data;
	}

	public Activity getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView brings back its existing holder; only a null one causes
		// inflation.
		CommonViewHolder viewHolder = CommonViewHolder.getViewHolder(mContext, convertView, mLayoutId, parent);
		fillItemData(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	/** 填充一行数据 */
	protected abstract void fillItemData(CommonViewHolder viewHolder, T itemData, int position);
}
