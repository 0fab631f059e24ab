/*
 * Shows a home screen of entry tiles with a banner slider and sends each tile tap to another
 * screen or to a tab change. onCreate checks auth status, binds the tiles, sets up the slider,
 * requests banner data and starts BindUserLocationService. Banner data comes back later through
 * handler, which stores it in homeBannerList and rebuilds the slides, keyed by the strings
 * PictureModel produces. A slide tap looks its key up in homeBannerList again to open the matching
 * banner in a web view. Some tiles need a login and a completed profile and otherwise fall back to
 * a login popup or the profile screen.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.HomeBannerModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.service.BindUserLocationService;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.animation.DescriptionAnimation;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.DefaultSliderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 其他-首页
 *
 */
public class Main4HomeActivity extends BaseActivity implements
        BaseSliderView.OnSliderClickListener {

    private RelativeLayout zixiba_layout; // 自习吧
    /**
     * Each tile is a clickable RelativeLayout, routed by its view id in onClick.
     */
    private RelativeLayout mobilestore_layout;
    private RelativeLayout tuxiu_layout;
    private RelativeLayout yaoyiyao_layout;
    private RelativeLayout xiaodou_layout;
    private RelativeLayout huodong_layout;

    /**
     * Anchor view for login popups and for the shake screen.
     */
    private View parent_layout;

    private SliderLayout banner_slider;
    private RelativeLayout layout_adverise;
    /**
     * Filled by handler and read by onSliderClick to map a slide back to its banner.
     */
    private List<HomeBannerModel> homeBannerList;

    /**
     * 启动
     *
     * @param context
     */
    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, Main4HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main4home);

        // Called with no handler, before any view lookups.
        ApiClient.checkAuthStatus(context, null);
        parent_layout = this.findViewById(R.id.parent_layout);

        zixiba_layout = (RelativeLayout) this.findViewById(R.id.zixiba_layout);
        mobilestore_layout = (RelativeLayout) this.findViewById(R.id.mobilestore_layout);
        tuxiu_layout = (RelativeLayout) this.findViewById(R.id.tuxiu_layout);
        yaoyiyao_layout = (RelativeLayout) this.findViewById(R.id.yaoyiyao_layout);
        xiaodou_layout = (RelativeLayout) this.findViewById(R.id.xiaodou_layout);
        huodong_layout = (RelativeLayout) this.findViewById(R.id.huodong_layout);

        initBannerSlider();

        zixiba_layout.setOnClickListener(this);
        mobilestore_layout.setOnClickListener(this);
        tuxiu_layout.setOnClickListener(this);
        yaoyiyao_layout.setOnClickListener(this);
        xiaodou_layout.setOnClickListener(this);
        huodong_layout.setOnClickListener(this);

        // Started here and again on every tile tap in onClick; repeated startService calls reach
        // the service that is already running instead of creating a second one.
        this.startService(new Intent(this, BindUserLocationService.class));
    }

    /**
     * title
     */
    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initBannerSlider() {
        homeBannerList = new ArrayList<HomeBannerModel>();
        layout_adverise = (RelativeLayout) this
                .findViewById(R.id.layout_adverise);

        // The cast needs layout_adverise's parent to be a RelativeLayout. MATCH_PARENT has the
        // same value in every LayoutParams class, so taking it from FrameLayout works the same.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_adverise
                .getLayoutParams();
        layoutParams.width = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
        layout_adverise.setLayoutParams(layoutParams);

        banner_slider = (SliderLayout) this.findViewById(R.id.banner_slider);
        banner_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        banner_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        banner_slider.setCustomAnimation(new DescriptionAnimation());
        banner_slider.setDuration(4000);
        banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
        banner_slider.getPagerIndicator().setIndicatorStyleResource(
                R.drawable.banner_page_in, R.drawable.banner_page);

        // 初始化首页Banner
        ApiClient.doGetHomeBanner(context, handler);
    }

    // initbanner
    private void initBannerSliderData(HashMap<String, String> url_maps,
                                      boolean isShowDesc) {

        // A null or empty map hides the slider and returns before removeAllSliders, so any old
        // slides are kept.
        if (url_maps != null && url_maps.size() > 0) {
            banner_slider.setVisibility(View.VISIBLE);
        } else {
            // 隐藏轮播图
            banner_slider.setVisibility(View.GONE);
            return;
        }

        // Clearing first makes each banner result replace the slides instead of adding to them.
        banner_slider.removeAllSliders();

        // HashMap order is undefined, so the slide order need not match the order of
        // homeBannerList.
        for (String name : url_maps.keySet()) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            if (isShowDesc) {
                defaultSliderView.description(name);
            }
            defaultSliderView.image(url_maps.get(name));
            defaultSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
            defaultSliderView.setOnSliderClickListener(this);

            // The map key is stored on the slide under "extra" so onSliderClick can find its
            // banner; two banners with the same key collapse into one slide in the map.
            defaultSliderView.getBundle().putString("extra", name);
            banner_slider.addSlider(defaultSliderView);
        }
    }

    /**
     * onclick
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every tile tap starts the location service again before routing, including tiles that
        // need no login.
        this.startService(new Intent(this, BindUserLocationService.class));

        switch (v.getId()) {
            case R.id.zixiba_layout:

                // Login is read from ApiClient.Is_Logined; a logged-in user whose profile is
                // incomplete goes to FillUserHeadActivity instead.
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        StudyHallHomeActivity.doStartActivity(context);
                    } else {
                        // 完善信息
                        FillUserHeadActivity.doStartActivity(context,
                                EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, parent_layout);
                }
                break;
            // The show and coin tiles open without any login check.
            case R.id.tuxiu_layout:
                ShowHomeActivity.doStartActivity(this);
                break;
            case R.id.yaoyiyao_layout:

                // 需要权限
                if (ApiClient.Is_Logined) {
                    // login
                    if (EConst.validateUserProgress(context)) {
                        Game4ShakeActivity.doStartActivity(context,
                                parent_layout);
                    } else {
                        // 完善信息
                        FillUserHeadActivity.doStartActivity(context,
                                EConst.getCurrentUser());
                    }
                } else {
                    // visitor
                    new UserLoginPopupWindow(context, parent_layout);
                }

                break;
            case R.id.xiaodou_layout:
                UserCoinActivity.doStartActivity(context);
                break;
            case R.id.mobilestore_layout:

                // Opens no screen itself; it broadcasts a tab change with tabId 1 for the tab host
                // to act on.
                Intent intent = new Intent("ACTION_HOME_TABCHANGE");
                intent.putExtra("tabId", 1);
                this.sendBroadcast(intent);
                break;
            case R.id.huodong_layout:
                // 活动

                ActiveHomeActivity.doStartActivity(this,
                        R.id.alltab_layout);

                break;
            default:
                break;
        }
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler is created on the main thread as a field of the activity, so messages
            // arrive there and can touch the list and slider directly.
            super.handleMessage(msg);

            switch (msg.what) {
                // REQUEST_SUCCESS is the banner result posted by doGetHomeBanner, with msg.obj holding an
                // ArrayList of HomeBannerModel. Other what values are ignored.
                case ApiClient.REQUEST_SUCCESS:

                    // banners
                    homeBannerList.clear();
                    // The contents are replaced in place, so onSliderClick keeps reading the same
                    // list object.
                    homeBannerList.addAll((ArrayList<HomeBannerModel>) msg.obj);

                    // 初始化滚动图片
                    HashMap<String, String> url_maps = PictureModel
                            .initHomeBannerSliderData2(homeBannerList);
                    // false builds image-only slides with no description text.
                    initBannerSliderData(url_maps, false);
                    break;

            }
        }

    };

    @Override
    public void onSliderClick(BaseSliderView slider) {

        // Taps made before any banners have arrived are ignored.
        if (homeBannerList != null && homeBannerList.size() > 0) {
            // The key stored in initBannerSliderData is the only link from a slide back to its
            // banner.
            String bannerId = slider.getBundle().getString("extra");
            HomeBannerModel homeBannerModel = HomeBannerModel
                    .getHomeBannerModel(homeBannerList, bannerId);
            // When no banner matches the key, a toast is shown instead of opening the web view.
            if (homeBannerModel != null) {
                CommonWebViewActivity.doStartActivity(context, homeBannerModel);
            } else {
                ToastUtil.showToast("暂无信息");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the base class, so none of the base key
        // handling runs here.
        return false;
    }

}
