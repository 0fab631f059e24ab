/*
 * A full-screen, transparent popup menu dropped below an anchor view, with items for the pair
 * list, inbox, notes and filter settings. Creating an instance shows it at once. Each item first
 * checks the login state and then whether the profile is complete, before it opens its screen.
 * Every handled item dismisses the menu afterwards, and a tap outside the menu panel also
 * dismisses it.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

/**
 * 自习吧首页->菜单(盖在顶部上)
 */
public class StudyHallMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to start activities, open the login popup and read resources.
     */
    private Activity context;
    private TextView menu_peidui_tv, menu_message_tv, menu_zhitiao_tv, menu_setting_tv;
    /**
     * Anchor for showAsDropDown and for any login popup opened from an item.
     */
    private View parent;

    private View mMenuView;

    @SuppressWarnings("deprecation")
    public StudyHallMenuPopupWindow(final Activity context, View parent, boolean hadOrderMenu) {
        super(context);
        this.context = context;
        this.parent = parent;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root. The popup's own width and height, set below, size the window.
        mMenuView = inflater.inflate(R.layout.popupwindow_menu_study, null);

        menu_peidui_tv = (TextView) mMenuView.findViewById(R.id.menu_peidui_tv);
        menu_message_tv = (TextView) mMenuView.findViewById(R.id.menu_message_tv);
        menu_zhitiao_tv = (TextView) mMenuView.findViewById(R.id.menu_zhitiao_tv);
        menu_setting_tv = (TextView) mMenuView.findViewById(R.id.menu_setting_tv);

        menu_peidui_tv.setOnClickListener(this);
        menu_message_tv.setOnClickListener(this);
        menu_zhitiao_tv.setOnClickListener(this);
        menu_setting_tv.setOnClickListener(this);

        //设置菜单的View
        this.setContentView(mMenuView);
        //设置菜单弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置菜单弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置菜单弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置菜单弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's left and bottom edges, in mMenuView coordinates. With left 200
                // and bottom 600, taps at (150, 300) or
                // (250, 700) dismiss, but (250, 300) does not.
                int left = mMenuView.findViewById(R.id.pop_layout).getLeft();
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Acting only on ACTION_UP means one tap dismisses once, on release. Returning
                // true for every event, including ACTION_DOWN, is what makes the view receive the
                // later ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < left || y > bottom) { // 在菜单记录外触摸隐藏菜单
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Shown from the constructor, so callers only need to construct the popup.
        this.showAsDropDown(parent);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If that identifier is not
        // found, the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each case checks the login state first and the profile second. Not logged in opens the
        // login popup anchored on parent, and an incomplete profile opens FillUserHeadActivity.
        switch (v.getId()) {
            case R.id.menu_peidui_tv: // 配对列表
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) { // 判断用户是否已经完善资料
                        PeiduiListActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent);
                }
                dismiss();
                break;
            case R.id.menu_message_tv: // 收件箱
                if (ApiClient.Is_Logined) {
                    if (!EConst.validateUserProgress(context)) { // 判断用户是否已经完善资料
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent);
                }
                dismiss();
                break;
            case R.id.menu_zhitiao_tv: // 我的纸条
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) { // 判断用户是否已经完善资料
                        ZhitiaoListActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent);
                }
                dismiss();
                break;
            case R.id.menu_setting_tv: // 筛选设置
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) { // 判断用户是否已经完善资料
                        // Shows a toast with the item's label.
                        ToastUtil.showToast("筛选条件设置");
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
