/*
 * Shows the logged-in user's cart as a pull-to-refresh list and lets them select items and go to
 * checkout. onCreate builds the list around carStoreList and a MobileCartAdapter that is also
 * handed the select-all, total and settle views, then registers a broadcast receiver and loads the
 * cart. The cart is reloaded on pull-to-refresh and whenever an ACTION_CART_RELOAD_DATA broadcast
 * arrives, so other screens can ask it to refresh. The receiver is unregistered in onDestroy.
 * Settling passes the adapter's selected item ids together with carStoreList to the order
 * confirmation screen.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 
 * 类描述：购物车页面
 */
public class MobileCartActivity extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout layout_cartoperate;
	private RelativeLayout main_layout;
	private XListView cart_xlistview;
	private Button go_mobilehome_btn;

	/**
	 * Shares carStoreList with this activity and owns the footer views. Selection, totals and
	 * select-all state therefore live in the adapter, and onClick reads its cartItemIdHs to learn
	 * what was picked.
	 */
	private MobileCartAdapter userCarAdapter;

	private TextView selectall_tv, total_account_tv, settle_tv;

	private UserCarBroadCast userCarBroadCast;

	/**
	 * One list instance for the activity's lifetime. Reloads clear and refill it in place so the
	 * adapter keeps seeing the same object.
	 */
	private List<CartStoreModel> carStoreList;

	/**
	 * Opens the cart with no extras. Its contents always come from the server request in onCreate.
	 */
	public static void doStartActivity(Activity context, View parent_layout) {
		Intent intent = new Intent(context, MobileCartActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_cart);
		
		initTitleBarView();

	
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		selectall_tv = (TextView) findViewById(R.id.selectall_tv);
		total_account_tv = (TextView) findViewById(R.id.total_account_tv);
		settle_tv = (TextView) findViewById(R.id.settle_tv);
		// Both footer views route their taps to this activity's onClick.
		settle_tv.setOnClickListener(this);
		selectall_tv.setOnClickListener(this);

		layout_cartoperate = (LinearLayout) findViewById(R.id.layout_cartoperate);
		cart_xlistview = (XListView) findViewById(R.id.cart_xlistview);
		carStoreList = new ArrayList<CartStoreModel>();
		userCarAdapter = new MobileCartAdapter(this, carStoreList, selectall_tv,
				total_account_tv, settle_tv, main_layout);
		cart_xlistview.setAdapter(userCarAdapter);
		cart_xlistview.setXListViewListener(this);
		// Load-more is off because the cart is fetched whole in one request; only pull-to-refresh
		// applies.
		cart_xlistview.setPullLoadEnable(false);
		// Paired with unregister in onDestroy, so each created activity registers exactly one
		// receiver.
		register();

		doGetCartStoreList(true);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("购物车");
		addLeftAction(R.drawable.titlebar_back);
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

	private void doGetCartStoreList(boolean loadState) {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
			ApiParams params = new ApiParams();
			params.with("store_id", "");
			OKVolley.get(ApiHttpUrl.cart_items, params,
					new HttpGsonRespDelegate<HttpCartStoreModel>(params, context,
							false) {

						@Override
						protected void onSucess(HttpCartStoreModel content) {
							// Clearing first makes a reload replace the rows rather than append to
							// them. For example, a cart of 3 stores reloaded to 2 shows 2, not 5.
							carStoreList.clear();
							if (content != null) {
								carStoreList.addAll(content.data);
								userCarAdapter.notifyDataSetChanged();
							}
						}

						@Override
						protected void onFailure(int errorCode,
								String errorDescription) {
							super.onFailure(errorCode, errorDescription);

						}

						@Override
						public void onFinish() {
							// Stops the refresh header, then shows the settle bar only when at
							// least one store is in the list and hides it otherwise.
							super.onFinish();
							cart_xlistview.stopRefresh();
							cart_xlistview.stopLoadMore();
							if (carStoreList != null && carStoreList.size() > 0) {
								layout_cartoperate.setVisibility(LinearLayout.VISIBLE);
							} else {
								layout_cartoperate.setVisibility(LinearLayout.GONE);
							}
						}
					});
		} else {
			// With no stored user id the cart is not requested, and a login popup is shown over
			// main_layout instead.
			new UserLoginPopupWindow(context, main_layout);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.settle_tv:
			// Checkout needs at least one selected item id. initSettleCartModel builds the order
			// model from those ids and the loaded stores.
			if (userCarAdapter.cartItemIdHs != null && userCarAdapter.cartItemIdHs.size() > 0) {
				HttpCartStoreModel cartStoreModel = HttpCartStoreModel
						.initSettleCartModel(userCarAdapter.cartItemIdHs,
								carStoreList);
				OrderConfirmActivity.doStartActivity(this, cartStoreModel,
						main_layout);
			}else {
				ToastUtil.showToast("请选择结算商品");
			}
			break;
		case R.id.selectall_tv:
			// Select-all is delegated to the adapter, which also updates the footer views it
			// holds.
			userCarAdapter.doCheckAllProduct();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the entire cart.
		doGetCartStoreList(false);

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}

	private void register() {
		userCarBroadCast = new UserCarBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_CART_RELOAD_DATA");
		registerReceiver(userCarBroadCast, intentFilter);

	}

	private void unregister() {
		unregisterReceiver(userCarBroadCast);
	}

	/**
	 * Lets other screens force a reload. For example, the buy-now order screen sends
	 * ACTION_CART_RELOAD_DATA after an order succeeds.
	 */
	public class UserCarBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_CART_RELOAD_DATA".equals(intent.getAction())) {
				doGetCartStoreList(false);
			} 
		}

	}
}
