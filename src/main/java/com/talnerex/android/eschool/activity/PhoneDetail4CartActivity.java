/*
 * Shows a product opened from a cart entry as two pages in a PullToNextLayout. The detail page is
 * filled once goods_info answers, and the introduction page, built straight from the cart entry,
 * has three sub-tabs. The CartGoodModel from the Intent supplies the request ids, and the
 * GoodModel that comes back is kept in goodModel, where it gates the spec window and the favourite
 * request. Add to cart, buy now, favourite and the cart icon all pass the same login and profile
 * check. A receiver registered in onCreate and removed in onDestroy refetches the detail on
 * GOODDETAIL_RELOAD_ACTION.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.fragment.PhoneDetailFragment;
import com.talnerex.android.eschool.fragment.PhoneIntroFragment;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.CartGoodModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.MenuPopupWindow;
import com.talnerex.android.eschool.popupwindow.SkuPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.pulltonextlayout.OnItemSelectListener;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextAdapter;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商品详情：购物车
 */
public class PhoneDetail4CartActivity extends BaseActivity implements OnItemSelectListener {

    private RelativeLayout main_layout;
    public PullToNextLayout pullToNextLayout;
    private LinearLayout phoneintro_tablayout;//商品介绍部分：TAB
    private TextView picture_intro_tv;//图文介绍
    private TextView paramter_intro_tv;//参数介绍
    private TextView saleservice_intro_tv;//售后服务
    private View picture_intro_line;
    private View paramter_intro_line;
    private View saleservice_intro_line;

    private PhoneDetailFragment detailFragment;
    private PhoneIntroFragment introFragment;
    private ArrayList<Fragment> fragmentList;

    private TextView addcart_tv;//加入购物车
    private TextView buynow_tv;//立即购买
    private LinearLayout collect_layout;//点击收藏按钮
    private TextView collect_tv;//收藏
    private ImageView collect_img;//收藏图标

    //传入参数
    private CartGoodModel cartGoodModel;
    //服务器获取参数
    public GoodModel goodModel;
    /**
     * Kept so unregister removes the same instance that register added.
     */
    private GoodReloadReloadBroadcast goodReloadReloadBroadcast;

    /**
     * 启动当前页面
     *
     * @param context
     */
    public static void doStartActivity(Context context, CartGoodModel cartGoodModel) {
        Intent intent = new Intent(context, PhoneDetail4CartActivity.class);
        // This key must match the one read with getSerializableExtra in onCreate.
        intent.putExtra("CartGoodModel", cartGoodModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilestore_activity_phonedetail);
        initTitleBarView();
        ApiClient.checkAuthStatus(context, null);
        // May be null if the caller passed none; doGetPhoneDetail then returns without sending a
        // request.
        cartGoodModel = (CartGoodModel) getIntent().getSerializableExtra("CartGoodModel");

        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        phoneintro_tablayout = (LinearLayout) findViewById(R.id.phoneintro_tablayout);
        picture_intro_tv = (TextView) findViewById(R.id.picture_intro_tv);
        paramter_intro_tv = (TextView) findViewById(R.id.paramter_intro_tv);
        saleservice_intro_tv = (TextView) findViewById(R.id.saleservice_intro_tv);
        picture_intro_line = findViewById(R.id.picture_intro_line);
        paramter_intro_line = findViewById(R.id.paramter_intro_line);
        saleservice_intro_line = findViewById(R.id.saleservice_intro_line);
        picture_intro_tv.setOnClickListener(this);
        paramter_intro_tv.setOnClickListener(this);
        saleservice_intro_tv.setOnClickListener(this);
        // Starts on the picture-and-text tab, which is section 0 of introFragment.
        changeTabState(picture_intro_tv);//默认选中图文介绍TAB

        addcart_tv = (TextView) findViewById(R.id.addcart_tv);
        buynow_tv = (TextView) findViewById(R.id.buynow_tv);
        collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
        collect_tv = (TextView) findViewById(R.id.collect_tv);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        addcart_tv.setOnClickListener(this);
        buynow_tv.setOnClickListener(this);
        collect_layout.setOnClickListener(this);

        //初始化上下切换Layout
        pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
        // The detail page starts empty and is filled by initGoodDetailData after the request
        // succeeds.
        detailFragment = PhoneDetailFragment.newInstance();
        // The intro page is built from the cart entry converted to a GoodModel, not from the
        // server reply, so a later reload does not rebuild it.
        introFragment = PhoneIntroFragment.newInstance(GoodModel.cartGoodParse2GoodModel(cartGoodModel));
        fragmentList = new ArrayList<Fragment>();
        // List order is page order, 0 for detail and 1 for intro, which onSelectItem depends on.
        fragmentList.add(detailFragment);
        fragmentList.add(introFragment);
        pullToNextLayout.setAdapter(new PullToNextAdapter(getSupportFragmentManager(), fragmentList));
        pullToNextLayout.setOnItemSelectListener(this);

        //初次获取数据
        doGetPhoneDetail();

        //注册广播
        register();
    }

    /**
     * 获取商品信息
     */
    private void doGetPhoneDetail() {
        // Without a cart entry or a goods id there is nothing to ask for, so no request is made;
        // chain_id is sent as it stands.
        if (cartGoodModel == null || TextUtils.isEmpty(cartGoodModel.goods_id) == true) {
            //当前还没有对象
            return;
        }
        final ApiParams params = new ApiParams();
        params.with("goods_id", cartGoodModel.goods_id);
        params.with("chain_id", cartGoodModel.chain_id);

        OKVolley.get(ApiHttpUrl.goods_info, params, new HttpApiRespDelegate<GoodModel>(params, context, false) {
            @Override
            protected void onSucess(GoodModel content) {
                // A null reply leaves goodModel and the favourite button as they were.
                if (content != null) {
                    initGoodDetailData(content);
                }
            }
        });
    }

    /**
     * 初始化商品数据
     *
     * @param goodModel
     */
    public void initGoodDetailData(GoodModel goodModel) {
        // Stored even when null; showGoodSkuWindow and doFavoriteProduct do nothing until this
        // holds a model.
        this.goodModel = goodModel;
        if (goodModel != null) {
            detailFragment.initPhoneDetailData(goodModel);
        }
        // Both branches set text, colour and icon together, so a reload that finds the item no
        // longer favourited fully resets the button.
        if (goodModel != null && goodModel.isFavorited()) {
            collect_tv.setText("已收藏");
            collect_tv.setTextColor(getResources().getColor(R.color.color_title));
            collect_img.setImageResource(R.drawable.phonedetail_collect_selected);
        } else {
            collect_tv.setText("收藏");
            collect_tv.setTextColor(getResources().getColor(R.color.color_666666));
            collect_img.setImageResource(R.drawable.phonedetail_collect_normal);
        }
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("商品详情");
        addLeftAction(R.drawable.titlebar_back);
        addRightAction1(R.drawable.titlebar_more);
        addRightAction2(R.drawable.titlebar_cart);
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

    /**
     * 弹出规格窗口
     */
    public void showGoodSkuWindow(boolean isBuyNow) {
        // Clicks are ignored until the detail has loaded with a chain and the layout exists to
        // anchor the window.
        if (goodModel == null || goodModel.chain == null || main_layout == null) {
            return;
        }

        // Stays empty unless the current user's kind is a direct seller, in which case that user's
        // identify_code is handed to the window.
        String identify_code = "";
        if (EConst.getCurrentUser() != null && UserModel.isDirectSeller(EConst.getCurrentUser().kind)) {
            identify_code = EConst.getCurrentUser().identify_code;
        }
        // The window object is not kept by this activity.
        new SkuPopupWindow(PhoneDetail4CartActivity.this, goodModel, goodModel.chain, main_layout, isBuyNow, identify_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_action_right1:
                //菜单项
                new MenuPopupWindow(context, titlebar, true);
                break;
            // Same gate as the other action buttons: a logged-out user gets the login popup, a
            // logged-in user failing validateUserProgress is sent to fill in the profile, and only
            // otherwise does the action run.
            case R.id.titlebar_action_right2:
                //购物车
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        //购物车
                        MobileCartActivity.doStartActivity(context, main_layout);
                    } else {
                        //完善资料
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            // Each sub-tab updates its own highlight, then tells the intro page which section to
            // show, 0 to 2 in tab order.
            case R.id.picture_intro_tv:
                changeTabState(v);
                introFragment.changeTab(0);
                break;
            case R.id.paramter_intro_tv:
                changeTabState(v);
                introFragment.changeTab(1);
                break;
            case R.id.saleservice_intro_tv:
                changeTabState(v);
                introFragment.changeTab(2);
                break;
            case R.id.collect_layout:
                //收藏
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        // Before the detail has loaded, this reaches doFavoriteProduct and stops
                        // at its goodModel check.
                        doFavoriteProduct();
                    } else {
                        //完善资料
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.addcart_tv:
                //加入购物车
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        //加入购物车Sku对话框
                        showGoodSkuWindow(false);
                    } else {
                        //完善资料
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.buynow_tv:
                //立即购买
                if (ApiClient.Is_Logined) {
                    if (EConst.validateUserProgress(context)) {
                        //立即购买Sku对话框
                        showGoodSkuWindow(true);
                    } else {
                        //完善资料
                        FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                    }
                } else {
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps exactly one tab selected and only its underline visible; an unknown id changes
     * nothing.
     */
    private void changeTabState(View v) {
        switch (v.getId()) {
            case R.id.picture_intro_tv:
                picture_intro_tv.setSelected(true);
                paramter_intro_tv.setSelected(false);
                saleservice_intro_tv.setSelected(false);
                picture_intro_line.setVisibility(View.VISIBLE);
                paramter_intro_line.setVisibility(View.GONE);
                saleservice_intro_line.setVisibility(View.GONE);
                break;
            case R.id.paramter_intro_tv:
                picture_intro_tv.setSelected(false);
                paramter_intro_tv.setSelected(true);
                saleservice_intro_tv.setSelected(false);
                picture_intro_line.setVisibility(View.GONE);
                paramter_intro_line.setVisibility(View.VISIBLE);
                saleservice_intro_line.setVisibility(View.GONE);
                break;
            case R.id.saleservice_intro_tv:
                picture_intro_tv.setSelected(false);
                paramter_intro_tv.setSelected(false);
                saleservice_intro_tv.setSelected(true);
                picture_intro_line.setVisibility(View.GONE);
                paramter_intro_line.setVisibility(View.GONE);
                saleservice_intro_line.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectItem(int position, View view) {
        // Page 0 is the detail page and hides the intro sub-tabs, page 1 shows them, and other
        // positions leave them as they are.
        switch (position) {
            case 0:
                phoneintro_tablayout.setVisibility(View.GONE);
                break;
            case 1:
                phoneintro_tablayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 收藏当前商品
     */
    private void doFavoriteProduct() {
        UserModel currentUser = EConst.getCurrentUser();
        // Checked again because onClick tested only ApiClient.Is_Logined, not that a current user
        // with an id exists.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) == true) {
            new UserLoginPopupWindow(context, main_layout);
            return;
        }
        if (goodModel == null || TextUtils.isEmpty(goodModel.stock_id) == true) {
            return;
        }
        final ApiParams params = new ApiParams();
        // The request names the item by goodModel.stock_id, sent under the goods_id key.
        params.with("goods_id", goodModel.stock_id);

        OKVolley.get(ApiHttpUrl.favorite_goods, params, new HttpApiRespDelegate<BaseModel>(params, context, false) {
            @Override
            protected void onSucess(BaseModel content) {
                // Only ever switches the button to the favourited state and leaves goodModel
                // unchanged; a later reload shows whatever the server then reports.
                if (content != null) {
                    collect_tv.setText("已收藏");
                    collect_tv.setTextColor(PhoneDetail4CartActivity.this.getResources().getColor(R.color.color_title));
                    collect_img.setImageResource(R.drawable.phonedetail_collect_selected);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /**
     * 注册广播
     */
    private void register() {
        // Registered in onCreate and removed in onDestroy, so reload broadcasts are handled for
        // the whole life of the screen, including while it is in the background.
        goodReloadReloadBroadcast = new GoodReloadReloadBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GOODDETAIL_RELOAD_ACTION");
        registerReceiver(goodReloadReloadBroadcast, filter);
    }

    private void unregister() {
        unregisterReceiver(goodReloadReloadBroadcast);
    }

    /****
     * 商品状态变化、重新加载数据
     */
    public class GoodReloadReloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action, so only this action triggers a refetch even if more actions
            // are later added to the filter.
            if ("GOODDETAIL_RELOAD_ACTION".equals(intent.getAction())) {
                // Refetches with the original cart entry's ids and, on success, runs
                // initGoodDetailData again.
                doGetPhoneDetail();
            }
        }
    }

}
