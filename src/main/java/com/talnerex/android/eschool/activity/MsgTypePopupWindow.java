/*
 * A drop-down popup lets the user pick a study-hall message type and opens the matching screen.
 * Building it shows it at once, anchored below the given view. Each of its two options routes
 * through onClick to a different activity.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.R;

/**
 * 自习吧首页->发布自习信息：选择消息类型(盖在标题栏下)。
 * 选中后打开对应页面，由该页面发出STUDYHALL_MSGTYPE_OPERATE广播关闭本弹框。
 */
public class MsgTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private TextView msgtype_signin_tv, msgtype_peidui_tv;

    public MsgTypePopupWindow(Activity context, View parent) {
        super(context);
        this.context = context;
        // Inflated with a null root, so the popup's own size settings below decide its width and
        // height.
        View mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_msgtype, null);
        msgtype_signin_tv = (TextView) mMenuView.findViewById(R.id.msgtype_signin_tv);
        msgtype_peidui_tv = (TextView) mMenuView.findViewById(R.id.msgtype_peidui_tv);
        msgtype_signin_tv.setOnClickListener(this);
        msgtype_peidui_tv.setOnClickListener(this);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a non-null background drawable let a touch outside or the back key dismiss
        // the popup.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The constructor displays the popup, so creating one is the same as showing it.
        this.showAsDropDown(parent);
    }

    @Override
    public void onClick(View v) {
        // Neither case dismisses the popup here; it stays open after starting the next activity.
        switch (v.getId()) {
            case R.id.msgtype_signin_tv: // 自习签到
                StudyhallSignupActivity.doStartActivity(context);
                break;
            case R.id.msgtype_peidui_tv: // 找人配对
                PeiduiListActivity.doStartActivity(context);
                break;
        }
    }
}
