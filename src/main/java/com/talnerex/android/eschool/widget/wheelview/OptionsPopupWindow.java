package com.talnerex.android.eschool.widget.wheelview;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.widget.wheelview.lib.OptionObj;

/**
 * 底部弹出的单列选择器，确定时回调所选下标(options1)，后两个参数恒为0
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private NumberPicker options_picker;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_options_popupwindow, null);
		options_picker = (NumberPicker) view.findViewById(R.id.options_picker);
		options_picker.setWrapSelectorWheel(false);
		view.findViewById(R.id.options_cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.options_submit_tv).setOnClickListener(this);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AnimBottom);
	}

	/** 设置选项，显示各项的label */
	public void setPicker(ArrayList<OptionObj> options) {
		String[] labels = new String[options.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = options.get(i).label;
		}
		options_picker.setDisplayedValues(null);
		options_picker.setMinValue(0);
		options_picker.setMaxValue(Math.max(labels.length - 1, 0));
		options_picker.setDisplayedValues(labels.length > 0 ? labels : null);
	}

	/** 设置选中的下标 */
	public void setSelectOptions(int option1) {
		options_picker.setValue(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		optionsSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.options_submit_tv && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(options_picker.getValue(), 0, 0);
		}
		dismiss();
	}
}
