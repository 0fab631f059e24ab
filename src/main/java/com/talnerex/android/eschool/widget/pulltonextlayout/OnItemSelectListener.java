package com.talnerex.android.eschool.widget.pulltonextlayout;

import android.view.View;

/**
 * PullToNextLayout切换到某页时回调，view为该页的容器
 */
public interface OnItemSelectListener {

	void onSelectItem(int position, View view);
}
