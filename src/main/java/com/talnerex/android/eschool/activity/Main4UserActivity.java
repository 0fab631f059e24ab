/*
 * Shows the signed-in user's profile tab: avatar, nickname, rank, gender icon, follow and fan
 * counts, and an entry for distributor users, or a login prompt when nobody is signed in. onCreate
 * binds the views, fills them from ApiClient's login flag and EConst's current user, and registers
 * a receiver. Both the auth-status handler and the reload broadcast re-run the same fill routine,
 * so every refresh goes through one place. Every button except settings passes the same gate: a
 * login popup when signed out, the avatar-filling screen when EConst.validateUserProgress fails,
 * otherwise its destination screen.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

/**
 * Uses the context field and click-listener role that BaseActivity supplies; every clickable view
 * in prepareView registers this instance, and onClick routes by view id.
 */
public class Main4UserActivity extends BaseActivity {

    /** 用户信息、设置、消息 */
    private RelativeLayout userinfo_layout;
    private ImageView setting_img, message_img;
    /** 登录框 */
    private TextView login_tv;
    /** 用户名、用户等级 */
    private RelativeLayout username_layout;
    private SimpleDraweeView userhead_img;
    private TextView username_tv;
    private ImageView userlevel_img;
    private LinearLayout userlikeandfan_layout;
    private TextView likenum_tv, fansnum_tv;
    /** 待付款、待发货、待收货 */
    private TextView waitpay_tv, waitsipping_tv, waitreceipt_tv;
    /** 我的订单、旅游金、收货地址、照片墙、我的活动、喜欢的商品 */
    private LinearLayout myorder_layout, mygift_layout, myaddress_layout, mypicture_layout,
            myactivity_layout, mylike_layout;
    private ImageView broderage_enter_img;
    private LinearLayout main_layout;

    /**
     * Starts this screen with a bare intent carrying no extras; everything shown is read from
     * shared state in ApiClient and EConst rather than passed in.
     */
    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, Main4UserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4user);
        // Asks for the current login state; the answer arrives through handler, which redraws the
        // header via initUserData.
        ApiClient.checkAuthStatus(context, handler);
        // 初始化控件
        prepareView();
        // 初始化用户数据
        initUserData();
        // 注册广播
        register();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks login each time the screen comes back from the stopped state, so a login or
        // logout made on another screen reaches this header through handler.
        ApiClient.checkAuthStatus(context, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired: onResume here and onPause below, both with this
        // activity.
        MobclickAgent.onResume(Main4UserActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(Main4UserActivity.this);
    }

    /**
     * Created by a field initializer during construction, so it is non-null when onCreate passes
     * it to checkAuthStatus; only AUTH_STATUS_MSG triggers a redraw, and any other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiClient.AUTH_STATUS_MSG:
                    // 初始化用户数据
                    initUserData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up every view once and registers this activity as click listener for the header, the
     * three order-status shortcuts, the six menu rows and the brokerage entry; initUserData and
     * onClick read these fields, so this must run before either.
     */
    private void prepareView() {
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
        setting_img = (ImageView) findViewById(R.id.setting_img);
        message_img = (ImageView) findViewById(R.id.message_img);
        setting_img.setOnClickListener(this);
        message_img.setOnClickListener(this);
        userinfo_layout.setOnClickListener(this);

        login_tv = (TextView) findViewById(R.id.login_tv);
        username_layout = (RelativeLayout) findViewById(R.id.username_layout);
        userhead_img = (SimpleDraweeView) findViewById(R.id.userhead_img);
        username_tv = (TextView) findViewById(R.id.username_tv);
        userlevel_img = (ImageView) findViewById(R.id.userlevel_img);
        userlikeandfan_layout = (LinearLayout) findViewById(R.id.userlikeandfan_layout);
        likenum_tv = (TextView) findViewById(R.id.likenum_tv);
        fansnum_tv = (TextView) findViewById(R.id.fansnum_tv);
        // 待付款、待发货、待收货
        waitpay_tv = (TextView) findViewById(R.id.waitpay_tv);
        waitsipping_tv = (TextView) findViewById(R.id.waitsipping_tv);
        waitreceipt_tv = (TextView) findViewById(R.id.waitreceipt_tv);
        waitpay_tv.setOnClickListener(this);
        waitsipping_tv.setOnClickListener(this);
        waitreceipt_tv.setOnClickListener(this);
        // 我的订单、旅游金、收货地址、照片墙、我的活动、喜欢的商品
        myorder_layout = (LinearLayout) findViewById(R.id.myorder_layout);
        mygift_layout = (LinearLayout) findViewById(R.id.mygift_layout);
        myaddress_layout = (LinearLayout) findViewById(R.id.myaddress_layout);
        mypicture_layout = (LinearLayout) findViewById(R.id.mypicture_layout);
        myactivity_layout = (LinearLayout) findViewById(R.id.myactivity_layout);
        mylike_layout = (LinearLayout) findViewById(R.id.mylike_layout);
        myorder_layout.setOnClickListener(this);
        mygift_layout.setOnClickListener(this);
        myaddress_layout.setOnClickListener(this);
        mypicture_layout.setOnClickListener(this);
        myactivity_layout.setOnClickListener(this);
        mylike_layout.setOnClickListener(this);
        // 推广佣金
        broderage_enter_img = (ImageView) findViewById(R.id.broderage_enter_img);
        broderage_enter_img.setOnClickListener(this);
    }

    /**
     * Redraws the header from ApiClient.Is_Logined and EConst.getCurrentUser(); both branches set
     * the visibility of the name row, the follow and fan row, the login prompt and the brokerage
     * entry, so repeated calls from the handler or the broadcast always reflect the current login
     * state.
     */
    private void initUserData() {
        if (ApiClient.Is_Logined) {
            username_layout.setVisibility(View.VISIBLE);
            userlikeandfan_layout.setVisibility(View.VISIBLE);
            login_tv.setVisibility(View.GONE);
            UserModel userModel = EConst.getCurrentUser();
            // Uses the first avatar URL when the list is non-empty; a null or empty list falls
            // back to the default drawable, so a picture left from an earlier user is replaced.
            if (userModel.avatars != null && userModel.avatars.size() > 0) {
                userhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
            } else {
                userhead_img.setImageResource(R.drawable.user_default_bg);
            }
            username_tv.setText(userModel.nickname);
            // A grade of 0 or below hides the level icon; a positive grade shows the icon chosen
            // by UserModel.getRankIcon.
            if (userModel.grade > 0) {
                userlevel_img.setImageResource(UserModel.getRankIcon(userModel));
                userlevel_img.setVisibility(View.VISIBLE);
            } else {
                userlevel_img.setVisibility(View.GONE);
            }
            // 性别
            if ("Man".equals(userModel.gender)) {
                // Only the exact string "Man" gets the male icon; any other value, including null,
                // gets the female icon.
                AppSysUtil.setTextDrawable(0, 0, R.drawable.usercenter_male, 0, username_tv);
            } else {
                AppSysUtil.setTextDrawable(0, 0, R.drawable.usercenter_female, 0, username_tv);
            }
            // Counts are appended to a fixed label, e.g. a follows_count of 12 gives "关注 12".
            likenum_tv.setText("关注 " + userModel.follows_count);
            fansnum_tv.setText("粉丝 " + userModel.fans_count);
            // 分销商
            if (UserModel.isDirectSeller(userModel.kind)) {
                broderage_enter_img.setVisibility(View.VISIBLE);
            } else {
                broderage_enter_img.setVisibility(View.GONE);
            }
        } else {
            // Signed out: reset the avatar to the default image so the last user's picture does
            // not remain, hide the user-only rows and the brokerage entry, and show the login
            // prompt.
            userhead_img.setImageResource(R.drawable.user_default_bg);
            username_layout.setVisibility(View.GONE);
            userlikeandfan_layout.setVisibility(View.GONE);
            login_tv.setVisibility(View.VISIBLE);
            broderage_enter_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every click; the switch below then routes
        // by view id.
        super.onClick(v);
        switch (v.getId()) {
            // Each case except setting_img uses the same three-way gate: signed out opens
            // UserLoginPopupWindow anchored on main_layout, signed in with an incomplete profile
            // opens FillUserHeadActivity with the current user, otherwise the target screen opens.
            case R.id.userinfo_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        MineInfoDetailActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            // Settings is the only destination reachable without login or a complete profile.
            case R.id.setting_img:
                SettingActivity.doStartActivity(context);
                break;
            case R.id.message_img:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        MessageCenterActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            // The order shortcuts open OrderListActivity with an index: myorder_layout passes 0,
            // waitpay_tv 1, waitsipping_tv 2 and waitreceipt_tv 3.
            case R.id.waitpay_tv:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        OrderListActivity.doStartActivity(context, 1);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.waitsipping_tv:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        OrderListActivity.doStartActivity(context, 2);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.waitreceipt_tv:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        OrderListActivity.doStartActivity(context, 3);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.myorder_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        OrderListActivity.doStartActivity(context, 0);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.mygift_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        UserCoinActivity.doStartActivity(Main4UserActivity.this);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.myaddress_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        // Passes main_layout and false along with the context to the address list
                        // screen.
                        UserAddressListActivity.doStartActivity(context, main_layout, false);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.mypicture_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        UserShowActivity.doStartActivity(context, EConst.getCurrentUser());
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.myactivity_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        // Passes this activity and the main screen's minetab_layout id to
                        // ActiveHomeActivity.
                        ActiveHomeActivity.doStartActivity(Main4UserActivity.this,
                                R.id.minetab_layout);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.mylike_layout:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        UserFavoriteActivity.doStartActivity(context, main_layout);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            // This view is visible only for users that initUserData treats as direct sellers, yet
            // the click still runs the full login and profile gate.
            case R.id.broderage_enter_img:
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        BroderageHomeActivity.doStartActivity(context);
                    } else {
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super for every key, so the default Activity key handling,
        // including that of the back key, is skipped in this tab.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate; register and unregister must stay paired
        // one-to-one, since unregisterReceiver throws for a receiver that is not registered.
        super.onDestroy();
        unregister();
    }

    /** 广播 */
    public class UserReloadDataBroadcast extends BroadcastReceiver {
        /**
         * Non-static inner receiver so it can call initUserData on this activity; it reacts only
         * to ACTION_USER_RELOAD_DATA, the single action added in register().
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_USER_RELOAD_DATA".equals(intent.getAction())) {
                // 初始化用户数据
                initUserData();
            }
        }
    }

    /**
     * Held so onDestroy can unregister the same instance that register() added.
     */
    private UserReloadDataBroadcast userReloadDataBroadcast;

    /**
     * Called once from onCreate; after this, any ACTION_USER_RELOAD_DATA broadcast makes this
     * screen redraw from the current user data.
     */
    private void register() {
        userReloadDataBroadcast = new UserReloadDataBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_USER_RELOAD_DATA");
        registerReceiver(userReloadDataBroadcast, intentFilter);
    }

    private void unregister() {
        unregisterReceiver(userReloadDataBroadcast);
    }

}
