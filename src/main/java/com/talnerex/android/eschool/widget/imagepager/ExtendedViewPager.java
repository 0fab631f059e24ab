/*
 * Adds nothing to ViewPager beyond a separate class name used by image-paging layouts.
 */
package com.talnerex.android.eschool.widget.imagepager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览用的ViewPager。ViewPager翻页前会询问子View的canScrollHorizontally，
 * 所以放大后的TouchImageView先在图内拖动，拖到边缘才翻页。
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
