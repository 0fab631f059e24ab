package com.talnerex.android.eschool.widget.sliderbanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 轮播图，由 com.daimajia.slider 库实现（Transformer、PresetIndicators、getPagerIndicator）。
 */
public class SliderLayout extends com.daimajia.slider.library.SliderLayout {

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
