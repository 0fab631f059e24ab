package com.talnerex.android.eschool.widget.pagertab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager 的滑动标签栏，由 com.astuetz.PagerSlidingTabStrip 实现。
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
