/*
 * Shows the signed-in user's shopping cart as a list of CartStoreModel entries and lets them
 * select items and go on to order confirmation. onCreate wires the views into MobileCartAdapter,
 * which also receives the select-all, total and settle text views, then registers a receiver and
 * loads the cart. doGetCartStoreList fetches the cart when a user id is present and otherwise
 * opens the login popup. After each fetch it broadcasts ACTION_CART_RELOAD_NUM and shows the
 * bottom bar only when the cart is not empty. Any ACTION_CART_RELOAD_DATA broadcast triggers the
 * same reload until onDestroy unregisters the receiver.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.MobileCartAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpCartStoreModel;
import com.talnerex.android.eschool.model.CartStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他商品-购物车
 *
 */
public class Main4CartActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Root view used as the anchor for login popups and passed on to the adapter and the order
     * screen.
     */
    private RelativeLayout main_layout;
    private LinearLayout usercar_layout;
    private XListView cart_xlistview;
    private TextView selectall_tv;
    private TextView total_account_tv;
    private TextView settle_tv;

    /**
     * Its cartItemIdHs holds the checked item ids; settling reads that set together with
     * carStoreList.
     */
    private MobileCartAdapter userCarAdapter;
    /**
     * Shared with userCarAdapter by reference and refilled in place on each fetch.
     */
    private List<CartStoreModel> carStoreList;
    private UserCarBroadCast userCarBroadCast;
    private Button go_mobilehome_btn;

    /**
     * 启动
     *
     * @param context
     */
    public static void doStartActivity(Activity context, View parent_layout) {
        Intent intent = new Intent(context, Main4CartActivity.class);
        context.startActivity(intent);
    }

    /**
     * create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main4cart);
        // Asks listeners to refresh the cart count as soon as the screen opens, before the cart
        // list itself has loaded.
        this.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
        initTitleBarView();

        main_layout = (RelativeLayout) this.findViewById(R.id.main_layout);

        // 去结算
        selectall_tv = (TextView) this.findViewById(R.id.selectall_tv);
        total_account_tv = (TextView) this.findViewById(R.id.total_account_tv);
        settle_tv = (TextView) this.findViewById(R.id.settle_tv);
        settle_tv.setOnClickListener(this);
        selectall_tv.setOnClickListener(this);
        usercar_layout = (LinearLayout) this.findViewById(R.id.layout_cartoperate);

        cart_xlistview = (XListView) this.findViewById(R.id.cart_xlistview);
        carStoreList = new ArrayList<CartStoreModel>();
        userCarAdapter = new MobileCartAdapter(this, carStoreList,
                selectall_tv, total_account_tv, settle_tv, main_layout);
        cart_xlistview.setAdapter(userCarAdapter);

        cart_xlistview.setXListViewListener(this);
        // The whole cart comes back in one request, so only pull-to-refresh is enabled.
        cart_xlistview.setPullLoadEnable(false);

        // Paired with unregister in onDestroy; it must run exactly once, because
        // unregisterReceiver throws for a receiver that is not registered.
        register();

        doGetCartStoreList(false);
    }

    /**
     * title
     */
    @Override
    public void initTitleBarView() {
        super.initTitleBarView();

        this.setTitleName("购物车");
        this.addRightAction1(R.drawable.titlebar_message);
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
     * 购物车商品列表
     */
    private void doGetCartStoreList(final boolean loadState) {
    	
    	 UserModel userModel = EConst.getCurrentUser();
         // A current user with a non-empty user_id is required; otherwise no request is made and
         // the login popup opens, and that happens again on each refresh or reload broadcast.
         if (userModel != null
                 && !TextUtils.isEmpty(userModel.user_id)) {
             // 获取购物商品
             
        	 ApiParams params = new ApiParams();
             
        	 OKVolley.get(ApiHttpUrl.cart_items, params, new HttpGsonRespDelegate<HttpCartStoreModel>(params, context, false) {

				@Override
				protected void onSucess(HttpCartStoreModel httpCartStoreModel) {
					 // A null body leaves the old list and views as they are; a body whose data is
					 // null or empty clears the cart.
					 if (httpCartStoreModel != null) {
                         carStoreList.clear();
                         if (httpCartStoreModel.data != null
                                 && httpCartStoreModel.data.size() > 0) {
                             carStoreList
                                     .addAll(httpCartStoreModel.data);
                         }
                         userCarAdapter.notifyDataSetChanged();
                     }
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// This tail runs for each completed request: it ends the spinners, tells
					// listeners to reload the cart count and sets the bottom bar's visibility.
					cart_xlistview.stopRefresh();
	                cart_xlistview.stopLoadMore();
	                // 刷新購物車記錄數
	                Main4CartActivity.this
	                        .sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));

	                // With an empty cart the select-all and settle bar is hidden, for example when
	                // a refetch returns no items.
	                if (carStoreList != null && carStoreList.size() > 0) {
	                    usercar_layout.setVisibility(View.VISIBLE);
	                } else {
	                    usercar_layout.setVisibility(View.GONE);
	                }
				}
			});
         } else {
             new UserLoginPopupWindow(context, main_layout);
         }
    }

    /**
     * onclick
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.titlebar_action_right1:

                // Opening messages needs a login and a completed profile; otherwise the user goes
                // to the login popup or to the profile screen first.
                if (ApiClient.Is_Logined) {
                    // login
                    if (EConst.validateUserProgress(context)) {
                        MessageCenterActivity.doStartActivity(context);
                    } else {
                        // 完善信息
                        FillUserHeadActivity.doStartActivity(context,
                                EConst.getCurrentUser());
                    }
                } else {
                    // 请登录
                    new UserLoginPopupWindow(context, main_layout);
                }

                break;
            case R.id.settle_tv:

                if (ApiClient.Is_Logined) {
                    // login
                    if (EConst.validateUserProgress(context)) {
                        // Settling needs at least one checked item id; with none, only a toast is
                        // shown.
                        if (userCarAdapter.cartItemIdHs != null
                                && userCarAdapter.cartItemIdHs.size() > 0) {
                            // 订单结算
                        	HttpCartStoreModel settleCartStoreModel = HttpCartStoreModel
                                    .initSettleCartModel(
                                            userCarAdapter.cartItemIdHs,
                                            carStoreList);
                            // The order screen receives the model built by initSettleCartModel
                            // from the checked ids and the current list.
                            OrderConfirmActivity.doStartActivity(this,
                                    settleCartStoreModel, main_layout);
                        } else {
                            ToastUtil.showToast("请选择结算商品");
                        }

                    } else {
                        // 完善信息
                        FillUserHeadActivity.doStartActivity(context,
                                EConst.getCurrentUser());
                    }
                } else {
                    // 请登录
                    new UserLoginPopupWindow(context, main_layout);
                }
                break;
            case R.id.selectall_tv:
                // Select-all is handled by the adapter, which was given the select-all, total and
                // settle views in onCreate.
                userCarAdapter.doCheckAllProduct();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the same full fetch.
        doGetCartStoreList(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled without calling the base class, so none of the base key
        // handling runs for this activity.
        return false;
    }

    /**
     * destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreate by register.
        unregister();
    }

    /**
     * receive
     */
    public class UserCarBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the reload-data action is registered; the receiver runs on the main thread and
            // calls the outer activity's loader directly.
            if ("ACTION_CART_RELOAD_DATA".equals(intent.getAction())) {
                doGetCartStoreList(false);
            }
        }
    }

    /**
     * register
     */
    private void register() {
        // Registered at run time, so broadcasts reach it only between onCreate and onDestroy.
        userCarBroadCast = new UserCarBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CART_RELOAD_DATA");
        registerReceiver(userCarBroadCast, filter);
    }

    /**
     * unregister
     */
    private void unregister() {
        unregisterReceiver(userCarBroadCast);
    }

}
