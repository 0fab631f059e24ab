/*
 * Drops a full-screen, transparent menu below an anchor view, with shortcuts to orders, the
 * message center and home. The constructor builds the menu and shows it at once. Each item click
 * opens its screen and closes the menu, and a touch released outside the menu panel also closes
 * it. The anchor is kept so the login popup opened for a logged-out user can use the same view.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.activity.MessageCenterActivity;
import com.talnerex.android.eschool.activity.OrderListActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private TextView menu_order_tv;
	private TextView menu_message_tv;
	private TextView menu_home_tv;
	private View menu_order_line;

	private Activity context;
	private View parent;
	/**
	 * When false, the order item and its divider are GONE, so only the message and home items
	 * remain.
	 */
	private boolean hadOrderMenu;
	
	public MenuPopupWindow(Activity context, View parent, boolean hadOrderMenu) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.hadOrderMenu = hadOrderMenu;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_menu, null);

		menu_order_line = mMenuView.findViewById(R.id.menu_order_line);
		menu_order_tv = (TextView) mMenuView.findViewById(R.id.menu_order_tv);
		menu_message_tv = (TextView) mMenuView
				.findViewById(R.id.menu_message_tv);
		menu_home_tv = (TextView) mMenuView.findViewById(R.id.menu_home_tv);

		menu_order_tv.setOnClickListener(this);
		menu_message_tv.setOnClickListener(this);
		menu_home_tv.setOnClickListener(this);
		
		if (hadOrderMenu) {
			menu_order_tv.setVisibility(View.VISIBLE);
			menu_order_line.setVisibility(View.VISIBLE);
		} else {
			menu_order_tv.setVisibility(View.GONE);
			menu_order_line.setVisibility(View.GONE);
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击菜单区域左侧或下方时关闭窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch x and y are compared with pop_layout's left and bottom edges. For example,
				// with left=200, a release at x=50 dismisses, as does any release below the panel.
				// Every touch returns true, so taps on the transparent area are consumed.
				int startX = MenuPopupWindow.this.mMenuView
						.findViewById(R.id.pop_layout).getLeft();
				int startY = MenuPopupWindow.this.mMenuView
						.findViewById(R.id.pop_layout).getBottom();
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (x < startX || y > startY)) {
					MenuPopupWindow.this.dismiss();
				}
				return true;
			}
		});

		// showAsDropDown anchors the window's top-left corner to the anchor's bottom-left corner.
		showAsDropDown(parent);
	}

	/**
	 * Looks up the platform dimension status_bar_height by name. getIdentifier returns 0 when that
	 * dimension does not exist, and the method then returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_order_tv:
			// Logged in and passing validateUserProgress opens the order list. Logged in but
			// failing it opens FillUserHeadActivity for the current user. Logged out opens the
			// login popup on the same anchor. In every branch the menu is then dismissed.
			if (ApiClient.Is_Logined) {// 登录状态
				if (EConst.validateUserProgress(context)) {
					// 我的订单列表
					OrderListActivity.doStartActivity(context, 0);
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, parent);
			}
			dismiss();
			break;
		case R.id.menu_message_tv:
			MessageCenterActivity.doStartActivity(context);
			dismiss();
			break;
		case R.id.menu_home_tv:
			BaseApp.APPMANAGER.clear();
			MainActivity.doStartActivity(context);
			dismiss();
			break;
		default:
			break;
		}
	}
}
