package com.talnerex.android.eschool.widget.sliderbanner.sliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.R;

/**
 * 只显示一张图片的轮播页，用 com.daimajia.slider 库的布局。
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
		bindEventAndShow(v, (ImageView) v.findViewById(R.id.daimajia_slider_image));
		return v;
	}
}
