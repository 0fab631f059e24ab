/*
 * Shows the signed-in user's bean count and avatar, plus a fixed list of task types the user can
 * start. Every action except the info page passes the same two gates: no login opens a login
 * popup, and an incomplete profile opens FillUserHeadActivity. Only a user who passes both reaches
 * the target screen. The user data is re-read on every resume, so changes made on other screens
 * show up here.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.TasksAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.TaskTypeModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Name:UserCoinActivity
 * Description:我的校豆(币)界面
 */
public class UserCoinActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private View parent_layout;
    private TextView coin_number_tv;
    private ImageView titlebar_action_left;
    private TextView whatis, coin_exchange_tv, coin_record_tv;
    private SimpleDraweeView userhead_img;
    private XListView todaytasks_xlistview;
    private List<TaskTypeModel> taskList;
    private TasksAdapter tasksAdapter;

    public static void doStartActivity(Activity context) {
        Intent intent = new Intent(context, UserCoinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coincenter_activity_usercoin);
        // The auth check runs with a null second argument as soon as the layout is set.
        ApiClient.checkAuthStatus(context, null);
        parent_layout = findViewById(R.id.parent_layout);
        coin_number_tv = (TextView) findViewById(R.id.coin_number_tv);
        titlebar_action_left = (ImageView) findViewById(R.id.titlebar_action_left);
        titlebar_action_left.setOnClickListener(this);
        whatis = (TextView) findViewById(R.id.whatis);
        userhead_img = (SimpleDraweeView) findViewById(R.id.userhead_img);
        coin_exchange_tv = (TextView) findViewById(R.id.coin_exchange_tv);
        coin_record_tv = (TextView) findViewById(R.id.coin_record_tv);
        coin_exchange_tv.setOnClickListener(this);
        coin_record_tv.setOnClickListener(this);
        whatis.setOnClickListener(this);
        userhead_img.setOnClickListener(this);
        todaytasks_xlistview = (XListView) findViewById(R.id.todaytasks_xlistview);
        // The task list is built locally by TaskTypeModel, not fetched, so pull-to-refresh and
        // load-more are turned off and their callbacks stay empty.
        taskList = TaskTypeModel.initIntegralTypeList();
        tasksAdapter = new TasksAdapter(this, taskList);
        todaytasks_xlistview.setAdapter(tasksAdapter);
        todaytasks_xlistview.setOnItemClickListener(this);
        todaytasks_xlistview.setXListViewListener(this);
        todaytasks_xlistview.setPullRefreshEnable(false);
        todaytasks_xlistview.setPullLoadEnable(false);
        initUserData();
    }

    /**
     * Uses the first avatar URL when the user has any avatars and otherwise shows the loading
     * drawable. Nothing changes when there is no current user.
     */
    private void initUserData() {
        UserModel userModel = EConst.getCurrentUser();
        if (userModel != null) {
            if (userModel.avatars != null && userModel.avatars.size() > 0) {
                userhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
            } else {
                userhead_img.setImageResource(R.drawable.ic_loading);
            }
            coin_number_tv.setText("我的校豆：" + userModel.bean + "个校豆");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called again on resume so that the bean count and avatar changed on screens opened from
        // here are up to date.
        initUserData();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Checks run in order: login first, then profile progress. Only when both pass is the
        // tapped task type started, with parent_layout as the anchor view.
        if (ApiClient.Is_Logined) {
            if (EConst.validateUserProgress(context)) {
                TaskTypeModel taskTypeModel = (TaskTypeModel) adapterView.getAdapter().getItem(position);
                TaskTypeModel.doStart4Event(context, taskTypeModel, parent_layout);
            } else {
                FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
            }
        } else {
            new UserLoginPopupWindow(context, parent_layout);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titlebar_action_left:
                finish();
                break;
            // The head image, the record link and the exchange link use the same
            // login-then-profile gate as a task tap.
            case R.id.userhead_img:   //个人信息详情
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        MineInfoDetailActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent_layout);
                }
                break;
            // Opens a fixed info page in the web view with no login check.
            case R.id.whatis:   //什么是学币
                CommonWebViewActivity.doStartActivity(context, "什么是校豆", "http://backend.example/html/introduce/xiaodou.html");
                break;
            case R.id.coin_record_tv: //学币变化记录
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        CoinRecordActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent_layout);
                }
                break;
            case R.id.coin_exchange_tv:  //兑换学币
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        ExchangeCoinActivity.doStartActivity(UserCoinActivity.this);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent_layout);
                }
                break;
        }
    }
}
