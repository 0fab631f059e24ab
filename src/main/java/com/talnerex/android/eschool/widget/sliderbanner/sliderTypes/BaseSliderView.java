package com.talnerex.android.eschool.widget.sliderbanner.sliderTypes;

import android.content.Context;
import android.os.Bundle;

/**
 * 轮播图的一页，由 com.daimajia.slider 库实现；点击回调交回本类型，getBundle() 不为 null。
 */
public abstract class BaseSliderView extends com.daimajia.slider.library.SliderTypes.BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		super(context);
		// 调用方直接 getBundle().putString(...)，库里的 bundle 默认为 null
		bundle(new Bundle());
	}

	public BaseSliderView setOnSliderClickListener(final OnSliderClickListener l) {
		super.setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
			@Override
			public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
				l.onSliderClick((BaseSliderView) slider);
			}
		});
		return this;
	}
}
