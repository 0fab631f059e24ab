/*
 * Wraps the picture-source menu layout in a full-width PopupWindow that slides up from the bottom.
 * The caller shows the window and handles its own dismissal inside the listener.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.talnerex.android.eschool.R;

/**
 * 底部弹出：拍照 / 从相册中选择 / 取消。三项的点击交给调用方的OnClickListener，
 * 按 R.id.item_popupwindows_camera / item_popupwindows_Photo / item_popupwindows_cancel 区分。
 */
public class PopupWindows4Picture extends PopupWindow {

	public PopupWindows4Picture(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_picture, null);
		menuView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(itemsOnClick);

		this.setContentView(menuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a non-null background lets the back key and taps
		// outside close the window. On older platforms a PopupWindow without a background ignores
		// both.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
