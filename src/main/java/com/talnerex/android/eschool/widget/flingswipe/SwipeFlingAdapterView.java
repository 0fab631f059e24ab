/*
 * Subclass of the library's swipe card stack that adds no behaviour and gives layouts a class name
 * inside this package.
 */
package com.talnerex.android.eschool.widget.flingswipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 左右滑动的卡片堆，由 com.lorentzos.flingswipe 库实现（onFlingListener、OnItemClickListener）。
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
