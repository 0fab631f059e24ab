/*
 * Caches one inflated row view and its child views by id. The holder is stored in the row's tag,
 * so a recycled row hands back the same holder.
 */
package com.talnerex.android.eschool.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：convertView为null时按布局新建，否则取其中保存的holder；子View按id缓存
 */
public class CommonViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private CommonViewHolder(Context context, int layoutId, ViewGroup parent) {
		// Inflated without attaching; the parent only supplies the layout parameters.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static CommonViewHolder getViewHolder(Context context, View convertView, int layoutId) {
		// A null parent means the layout root's own layout parameters are not applied.
		return getViewHolder(context, convertView, layoutId, null);
	}

	/** 列表行按其父View生成布局参数 */
	public static CommonViewHolder getViewHolder(Context context, View convertView, int layoutId, ViewGroup parent) {
		if (convertView == null) {
			return new CommonViewHolder(context, layoutId, parent);
		}
		// Assumes the convertView was made by this class, since its tag is cast to a holder.
		return (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// Each id is looked up once with findViewById and then served from the cache.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public View findViewById(int viewId) {
		return getView(viewId);
	}
}
