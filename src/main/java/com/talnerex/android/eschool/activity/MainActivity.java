/*
 * Hosts the app's four bottom tabs (home, store, cart, user) in a TabHost and drives the custom
 * tab bar above them. onCreate loads the animations and tab intents, adds the tabs, then selects
 * the start tab by calling onClick directly, so one switching path serves taps, the initial
 * selection and tab-change broadcasts. A receiver keeps the cart badge in step with
 * ACTION_CART_RELOAD_NUM. The back key needs two presses within two seconds to exit, tracked by a
 * static flag that a delayed handler message clears.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.version.NotifyStyle;
import com.talnerex.android.eschool.version.VersionManager;

public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Tags link each button to a tab: carttab selects TAB_TAG_THREE and minetab selects
     * TAB_TAG_FOUR, and setupIntent binds those tags to the cart and user intents, so the tag, not
     * the order of addTab calls, decides which screen appears.
     */
    public static String TAB_TAG_ONE = "tab_one";
    public static String TAB_TAG_TWO = "tab_two";
    public static String TAB_TAG_THREE = "tab_three";
    public static String TAB_TAG_FOUR = "tab_four";
    private Intent taboneIntent;
    private Intent tabtwoIntent;
    private Intent tabthreeIntent;
    private Intent tabfourIntent;
    private LinearLayout hometab_layout, storetab_layout, minetab_layout;
    private RelativeLayout carttab_layout;
    private ImageView hometab_img, storetab_img, minetab_img, carttab_img;
    private TextView hometab_tv, storetab_tv, minetab_tv, carttab_tv;
    private TextView cartnum_tv;
    private Animation left_in, left_out, right_in, right_out;
    /**
     * Id of the view last selected in onClick; it is 0 until the first selection and serves both
     * to ignore repeat taps and to choose the slide direction.
     */
    private int mCurTabId;
    private TabHost mTabHost;
    private FrameLayout main_layout;
    /**
     * Value of the "type" query parameter of the launching URI, or null when the intent carries no
     * data; "active" makes the store tab the first one shown.
     */
    private String html4type;

    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 登录状态确认后再获取购物车数量
        ApiClient.checkAuthStatus(this, new Handler() {
            public void handleMessage(Message msg) {
                ApiClient.doGetStoreCartNum(MainActivity.this);
            }
        });
        // 接受URL参数
        Uri uri = getIntent().getData();
        if (uri != null) {
            html4type = uri.getQueryParameter("type");
        }
        main_layout = (FrameLayout) findViewById(R.id.main_layout);
        ShareSDK.initSDK(this);
        // 初始化动画
        prepareAnim();
        // 初始化Intent
        prepareIntent();
        // 设置Intent
        setupIntent();
        // 初始化控件
        prepareView();
        // 注册
        register();
        // 版本更新检查
        VersionManager versionManager = VersionManager.getInstance();
        // The update-check URL is the base endpoint with the app's channel id appended; any result
        // is shown as a dialog.
        versionManager.setURL(ApiHttpUrl.global_get_lastest_appversion
                + AppSysUtil.GetChannelId(this));
        versionManager.check(NotifyStyle.Dialog);
    }

    /** 初始化动画 */
    private void prepareAnim() {
        // Must be loaded before prepareView, whose initial onClick already plays these animations.
        left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
        right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
    }

    /** 初始化控件 */
    private void prepareView() {
        hometab_layout = (LinearLayout) findViewById(R.id.hometab_layout);
        minetab_layout = (LinearLayout) findViewById(R.id.minetab_layout);
        storetab_layout = (LinearLayout) findViewById(R.id.storetab_layout);

        hometab_img = (ImageView) findViewById(R.id.hometab_img);
        storetab_img = (ImageView) findViewById(R.id.storetab_img);
        carttab_img = (ImageView) findViewById(R.id.carttab_img);
        minetab_img = (ImageView) findViewById(R.id.minetab_img);

        carttab_layout = (RelativeLayout) findViewById(R.id.carttab_layout);
        cartnum_tv = (TextView) findViewById(R.id.cartnum_tv);

        hometab_tv = (TextView) findViewById(R.id.hometab_tv);
        storetab_tv = (TextView) findViewById(R.id.storetab_tv);
        carttab_tv = (TextView) findViewById(R.id.carttab_tv);
        minetab_tv = (TextView) findViewById(R.id.minetab_tv);

        hometab_layout.setOnClickListener(this);
        storetab_layout.setOnClickListener(this);
        carttab_layout.setOnClickListener(this);
        minetab_layout.setOnClickListener(this);

        // Opens the store tab for the "active" URI type, otherwise home; calling onClick here also
        // sets mCurTabId and the highlighted button, so it must follow setupIntent, which adds the
        // tabs it switches between.
        if (!TextUtils.isEmpty(html4type) && "active".equals(html4type)) {
            onClick(storetab_layout);
        } else {
            onClick(hometab_layout);
        }
    }

    /** 初始化Intent */
    private void prepareIntent() {
        // Each tab runs its own activity; setupIntent binds Main4CartActivity to tag three and
        // Main4UserActivity to tag four.
        taboneIntent = new Intent(this, Main4HomeActivity.class);
        tabtwoIntent = new Intent(this, Main4StoreActivity.class);
        tabthreeIntent = new Intent(this, Main4CartActivity.class);
        tabfourIntent = new Intent(this, Main4UserActivity.class);
    }

    /** 设置Intent */
    private void setupIntent() {
        mTabHost = this.getTabHost();
        mTabHost.addTab(buildTabSpec(TAB_TAG_ONE, R.string.tab_home, R.drawable.ic_launcher,
                taboneIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_TWO, R.string.tab_mobilestore, R.drawable.ic_launcher,
                tabtwoIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_FOUR, R.string.tab_mobilecart, R.drawable.ic_launcher,
                tabfourIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_THREE, R.string.tab_mine, R.drawable.ic_launcher,
                tabthreeIntent));
    }

    /**
     * Builds one tab spec with a text label and icon indicator whose content is the given activity
     * intent.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
                getResources().getDrawable(resIcon)).setContent(content);
    }

    /** 底部Tab切换 */
    @Override
    public void onClick(View v) {
        // Tapping the already-selected tab does nothing.
        if (mCurTabId != v.getId()) {
            // The cart tab is gated like the user screen's entries: signed out shows the login
            // popup, an incomplete profile opens FillUserHeadActivity; both return before any
            // state changes, so the previous tab stays selected and highlighted.
            if (v.getId() == R.id.carttab_layout) {
                if (!ApiClient.Is_Logined) {
                    new UserLoginPopupWindow(this, main_layout);
                    return;
                } else {
                    if (!EConst.validateUserProgress(this)) {
                        FillUserHeadActivity.doStartActivity(this, EConst.getCurrentUser());
                        return;
                    }
                }
            }
            // Clears all four highlights so that only the button chosen in the switch below ends
            // up highlighted.
            initTabState();
            int checkedId = v.getId();
            // 切换方向由控件id的大小决定
            boolean isLeftOut = mCurTabId < checkedId;

            // When the new id is larger than mCurTabId the old view leaves with left_out and the
            // new one enters with left_in, otherwise the right pair is used; the very first call
            // compares against 0.
            if (!isLeftOut) {
                // The outgoing animation runs on the view that is current before
                // setCurrentTabByTag, the incoming one on the view that is current after it.
                mTabHost.getCurrentView().startAnimation(right_out);
            } else {
                mTabHost.getCurrentView().startAnimation(left_out);
            }

            switch (checkedId) {
                case R.id.hometab_layout:
                    mTabHost.setCurrentTabByTag(TAB_TAG_ONE);
                    hometab_tv.setTextColor(getResources().getColor(R.color.color_title));
                    hometab_img.setImageResource(R.drawable.home_tab_home_on);
                    break;
                case R.id.storetab_layout:
                    mTabHost.setCurrentTabByTag(TAB_TAG_TWO);
                    storetab_tv.setTextColor(getResources().getColor(R.color.color_title));
                    storetab_img.setImageResource(R.drawable.home_tab_phone_on);
                    break;
                case R.id.carttab_layout:
                    mTabHost.setCurrentTabByTag(TAB_TAG_THREE);
                    carttab_tv.setTextColor(getResources().getColor(R.color.color_title));
                    carttab_img.setImageResource(R.drawable.home_tab_cart_on);
                    break;
                case R.id.minetab_layout:
                    mTabHost.setCurrentTabByTag(TAB_TAG_FOUR);
                    minetab_tv.setTextColor(getResources().getColor(R.color.color_title));
                    minetab_img.setImageResource(R.drawable.home_tab_user_on);
                    break;
            }

            if (!isLeftOut) {
                mTabHost.getCurrentView().startAnimation(right_in);
            } else {
                mTabHost.getCurrentView().startAnimation(left_in);
            }
            // Recorded only after a completed switch, so a gated cart tap leaves it unchanged.
            mCurTabId = checkedId;
        }

    }

    /** 初始化Tab状态 */
    private void initTabState() {
        hometab_tv.setTextColor(getResources().getColor(R.color.color_666666));
        storetab_tv.setTextColor(getResources().getColor(R.color.color_666666));
        carttab_tv.setTextColor(getResources().getColor(R.color.color_666666));
        minetab_tv.setTextColor(getResources().getColor(R.color.color_666666));
        hometab_img.setImageResource(R.drawable.home_tab_home);
        storetab_img.setImageResource(R.drawable.home_tab_phone);
        carttab_img.setImageResource(R.drawable.home_tab_cart);
        minetab_img.setImageResource(R.drawable.home_tab_user);
    }

    /** 键盘监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // The back key goes to exit() instead of the default handling; every other key falls
            // through to TabActivity.
            case KeyEvent.KEYCODE_BACK:
                handled = false;
                exit();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Static, so it is shared by all instances and lasts as long as the process; true means a
     * first back press happened within the last two seconds.
     */
    private static boolean isExit = false;

    /**
     * The first press sets the flag, shows a toast and schedules mHandler to clear it after 2000
     * ms; a second press before then finishes this activity and calls System.exit(0) to end the
     * process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /** 广播 */
    public class HomeTabBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // tabId maps 0 to home, 1 to store, 2 to cart and 3 to user; a missing extra defaults
            // to 0 (home) and other values are ignored. Routing through onClick keeps the cart
            // login gate and the repeat-tap check.
            if ("ACTION_HOME_TABCHANGE".equals(intent.getAction())) {
                int tabId = intent.getIntExtra("tabId", 0);
                switch (tabId) {
                    case 0:
                        onClick(hometab_layout);
                        break;
                    case 1:
                        onClick(storetab_layout);
                        break;
                    case 2:
                        onClick(carttab_layout);
                        break;
                    case 3:
                        onClick(minetab_layout);
                        break;
                    default:
                        break;
                }
            } else if ("ACTION_CART_RELOAD_NUM".equals(intent.getAction())) {
                // Shows the count carried by the broadcast; asks the server only when none is
                // carried, since its answer comes back as this same broadcast.
                String cartQuantity = intent.getStringExtra(ApiClient.CART_NUM);
                // 初始化购物车数量显示
                initCartNumData(cartQuantity);
                // 获取购物车数量
                if (cartQuantity == null) {
                    ApiClient.doGetStoreCartNum(MainActivity.this);
                }
            }
        }
    }

    /**
     * Held so onDestroy can unregister the instance that register() added in onCreate.
     */
    private HomeTabBroadCast homeTabBroadCast;

    /**
     * One receiver handles both the tab-change and the cart-count actions; it is added once in
     * onCreate.
     */
    private void register() {
        homeTabBroadCast = new HomeTabBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_HOME_TABCHANGE");
        intentFilter.addAction("ACTION_CART_RELOAD_NUM");
        registerReceiver(homeTabBroadCast, intentFilter);
    }

    private void unregister() {
        unregisterReceiver(homeTabBroadCast);
    }

    /** 初始化购物车数量显示 */
    private void initCartNumData(String cartQuantity) {
        // A null or empty value hides the badge; a positive number is shown as given, e.g. "3"
        // shows 3 while "0" hides it. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(cartQuantity)) {
            if (Integer.parseInt(cartQuantity) > 0) {
                cartnum_tv.setText(cartQuantity);
                cartnum_tv.setVisibility(View.VISIBLE);
            } else {
                cartnum_tv.setVisibility(View.GONE);
            }
        } else {
            cartnum_tv.setVisibility(View.GONE);
        }
    }

}
