/*
 * Shows an order-confirmation screen for a cart that is grouped by store, lets the user pick a
 * delivery address, and submits one order per store group. The cart arrives as an intent extra in
 * onCreate and fills the list adapter and the total line. The list header gets its address from
 * the server's default address, or from the address list screen through onActivityResult. Tapping
 * the payment button posts every store group separately, and the first successful reply is kept in
 * orderReturnModel. That reply then either starts an Alipay payment or opens the order detail
 * screen, and every payment callback ends at that same detail screen.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.self.AlipayTask;
import com.alipay.sdk.pay.self.PayComplete;
import com.alipay.sdk.pay.util.PayResult;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.OrderConfirmAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ArithUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpCartStoreModel;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.CartStoreModel;
import com.talnerex.android.eschool.model.OrderReturnModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单确认listActivity
 */
public class OrderConfirmActivity extends BaseActivity implements XListView.IXListViewListener, PayComplete {

	/**
	 * 描述：启动activity到OrderConfirmActivity
	 * 
	 */
	public static void doStartActivity(Activity context,HttpCartStoreModel cartStoreModel,View parent_layout) {
		 // Login is checked before launching: with no user id the login popup is shown and this
		 // screen is never started.
		 UserModel userModel = EConst.getCurrentUser();
        if (userModel == null || TextUtils.isEmpty(userModel.user_id)) {
        	new UserLoginPopupWindow(context, parent_layout);
            return;
        }
		// A null cart starts nothing; the model travels as a Serializable extra under the same key
		// that onCreate reads back.
		if (cartStoreModel != null) {
			Intent intent = new Intent(context, OrderConfirmActivity.class);
			intent.putExtra("HttpCartStoreModel", cartStoreModel);
			context.startActivity(intent);
		}
	}

	private RelativeLayout main_layout;
	private XListView order_xlistview;
	private OrderConfirmAdapter orderConfirmAdapter;
	private TextView order_total_tv;
	private TextView order_payment_tv;
	/**
	 * One entry per store group; each entry is posted as its own order when the payment button is
	 * tapped.
	 */
	private List<CartStoreModel> orderList;// 订单数据源
	private HttpCartStoreModel httpCartStoreModel;

	private View headView;// listivew头View
	private RelativeLayout order_address_layout;// 订单地址布局
	private TextView addressuser_tv;
	private TextView addresstel_tv;
	private TextView address_tv;
	private TextView empty_address_tv;
	private RelativeLayout address_info_layout;
	/**
	 * Set only from an address with a non-empty id, and never cleared afterwards; doSubmitOrder
	 * refuses to post while it is missing.
	 */
	private AddressModel selectAddress;// 选择用于当前订单的收货人信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_orderconfirm);
		initTitleBarView();
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		// This activity is both the context and the PayComplete listener, so payment results come
		// back to onSuccess, onComfirm or onFailure below.
		alipayTask = new AlipayTask(this, this);
		order_xlistview = (XListView) findViewById(R.id.order_confirm_listview);
		order_total_tv = (TextView) findViewById(R.id.order_total_tv);
		order_payment_tv = (TextView) findViewById(R.id.order_payment_tv);
		order_payment_tv.setOnClickListener(this);
		order_xlistview.setXListViewListener(this);
		// Pull-to-load and pull-to-refresh are both off, which is why onRefresh and onLoadMore are
		// left empty.
		order_xlistview.setPullLoadEnable(false);
		order_xlistview.setPullRefreshEnable(false);
		// The header, and with it the default-address request, is set up before the adapter is
		// attached further down.
		initHeadView();// 初始化头部布局
		orderList = new ArrayList<CartStoreModel>();
		httpCartStoreModel = (HttpCartStoreModel)getIntent().getSerializableExtra("HttpCartStoreModel");
		// With no extra or no data, orderList stays empty and no adapter is set, so the payment
		// button submits nothing.
		if (httpCartStoreModel!=null&& httpCartStoreModel.data!=null) {
			 orderList.addAll(httpCartStoreModel.data);
			 orderConfirmAdapter = new OrderConfirmAdapter(this, orderList);
			 order_xlistview.setAdapter(orderConfirmAdapter);
			 initGoodNumberAndAmount();
		}
	}

	/**
	 * 描述：初始化商品总数和总计折扣价
	 */
	private void initGoodNumberAndAmount(){
		int goodNumber =0;
		double goodAmount = 0;
		// Example: two stores with 3 items at 20.5 and 2 items at 10 give "共5件，合计：￥30.5".
		if (orderList!=null&& orderList.size()>0) {
			for (CartStoreModel m : orderList) {
				goodNumber+= CartStoreModel.getSettleNumber(m);
				// Amounts are summed through ArithUtil.add rather than with +.
				goodAmount= ArithUtil.add(CartStoreModel.getSettleAmount(m), goodAmount);
			}
		}
		order_total_tv.setText("共"+goodNumber+"件，合计：￥"+goodAmount);
	}
	
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("订单确认");
		this.addLeftAction(R.drawable.titlebar_back);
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
	 * 描述：初始化xlistview头部布局
	 */
	private void initHeadView() {
		// The header is inflated with no parent and is attached to the list a few lines below.
		headView = getLayoutInflater()
				.inflate(R.layout.mobilestore_adapter_orderconfirm_head, null);
		empty_address_tv = (TextView) headView.findViewById(R.id.empty_address_tv);
		address_info_layout = (RelativeLayout) headView
				.findViewById(R.id.address_info_layout);
		order_address_layout = (RelativeLayout) headView
				.findViewById(R.id.order_address_layout);
		address_tv = (TextView) headView.findViewById(R.id.address_tv);
		addresstel_tv = (TextView) headView.findViewById(R.id.addresstel_tv);
		addressuser_tv = (TextView) headView.findViewById(R.id.addressuser_tv);
		order_address_layout.setOnClickListener(this);
		order_xlistview.addHeaderView(headView);
		// The request starts as soon as the header exists; its reply fills the header later, on
		// its own schedule.
		doGetDefaultAddress();// 调用获取默认收货地址
	}

	/**
	 * 描述：初始化收货人信息
	 * 
	 */
	private void initAddressData(AddressModel addressModel) {
		// An address with an empty id counts as none: the empty hint is shown, but any earlier
		// selectAddress is kept.
		if (addressModel != null&&!TextUtils.isEmpty(addressModel.id)) {
			selectAddress = addressModel;// 初始化当前订单收货人信息
			addressuser_tv.setText("收货人：" + addressModel.consignee);
			addresstel_tv.setText(addressModel.contact_mobile);
			address_tv.setText(addressModel.region_name + addressModel.address);
			address_info_layout.setVisibility(View.VISIBLE);
			empty_address_tv.setVisibility(View.GONE);
		} else {
			address_info_layout.setVisibility(View.GONE);
			empty_address_tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 描述：获取默认的收货地址
	 */
	private void doGetDefaultAddress() {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
			ApiParams params = new ApiParams();
			OKVolley.get(ApiHttpUrl.address_default_address,
					params, new HttpApiRespDelegate<AddressModel>(params,
							context, false) {
						protected void onSucess(AddressModel content) {
							// A null reply leaves the header exactly as it was inflated.
							if (content != null) {
								initAddressData(content);
							}
						}
					});
		} else {
			new UserLoginPopupWindow(context, main_layout);
		}

	}

	/**
	 * 描述：提交订单
	 * 
	 */
	private void doSubmitOrder(final CartStoreModel cartStoreModel) {
		// This check reads the ApiClient.Is_Logined flag, not the current user that
		// doStartActivity checks.
		if (!ApiClient.Is_Logined) {
			new UserLoginPopupWindow(context, main_layout);
			return;
		}
		ApiParams params = new ApiParams();
		// Checks run in this order: address, then payment type, then delivery, and the first one
		// missing shows a toast and stops. Because onClick loops over the stores, the toast can
		// appear once for each store.
		if (selectAddress != null&& !TextUtils.isEmpty(selectAddress.id)) {
			if (TextUtils.isEmpty(orderConfirmAdapter.getPaymentType())) {
				ToastUtil.showToast("请选择支付方式");
				return;
			}
			if (TextUtils.isEmpty(orderConfirmAdapter.getDelivery())) {
				ToastUtil.showToast("请选择配送方式");
				return;
			}
			// Cart ids, invoice and remark are looked up per store by cartStoreModel.id; payment
			// type and delivery are shared by all stores.
			params.with("cart_id", CartStoreModel.getCartIds(cartStoreModel));
			params.with("payment_type",orderConfirmAdapter.getPaymentType());
			params.with("delivery", orderConfirmAdapter.getDelivery());
			params.with("address_id", selectAddress.id);
			params.with("invoice_info",orderConfirmAdapter.getInvoiceVal(cartStoreModel.id));
			params.with("message",orderConfirmAdapter.getRemarkVal(cartStoreModel.id));
			// Off while the orders are on their way, so a second tap cannot submit them again.
			order_payment_tv.setEnabled(false);
			OKVolley.post(
					ApiHttpUrl.order_submit, params,
					new HttpApiRespDelegate<OrderReturnModel>(params, context,
							false) {
						protected void onSucess(OrderReturnModel content) {
							if (content != null) {
								// Several stores each post their own order: only the first reply
								// pays or opens its detail screen, the others wait in the order list.
								if (orderReturnModel == null) {
									orderReturnModel = content;
									// Only the exact value "Alipay" starts the SDK payment, which
									// is given the returned order id, content and amount plus the
									// notify URL.
									if ("Alipay".equals(orderConfirmAdapter.getPaymentType())) {//如果是支付宝支付，就调用支付宝支付
										alipayTask.pay(content.order_id,
												"订单提交",
												content.order_content,
												content.order_amount,
												ApiHttpUrl.order_alipay_payment_notify);
									} else {
										//货到付款或者其他支付方式，就直接进入订单详情界面
										start2OrderDetailActivity();
									}
								}
								//发送提交成功广播，刷新购物车
								sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// On again after a failed submission; off for good once an order went through.
							order_payment_tv.setEnabled(orderReturnModel == null);
						}
					});
		} else {
			ToastUtil.showToast("请选择收货地址");
		}
	}

	/**
	 * 功能描述：onclick回调
	 * 
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_payment_tv:
			// Each store group is posted in turn without waiting for earlier replies, so several
			// requests can be in flight, each with its own delegate.
			if (orderList!=null&& orderList.size()>0) {
				for (CartStoreModel cartStoreModel : orderList) {
					doSubmitOrder(cartStoreModel);
				}
			}
			break;
		case R.id.order_address_layout:
			// The chosen address comes back through onActivityResult as an "AddressModel" extra.
			UserAddressListActivity.doStartActivity(context,main_layout, true);
			break;
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	private AlipayTask alipayTask;
	/**
	 * Stays null until the first successful submission; after that it decides whether the button
	 * is enabled again and which order the detail screen opens.
	 */
	private OrderReturnModel orderReturnModel;
	/**
	 * 描述：启动订单详情界面
	 * 
	 */
	private void start2OrderDetailActivity() {
		// Does nothing if no order has come back yet.
		if (orderReturnModel != null) {
			OrderStoreModel orderStoreModel = new OrderStoreModel();
			orderStoreModel.id = orderReturnModel.order_id;
			// The detail screen gets a model holding only the order id.
			OrderDetailActivity.doStartActivity(context,orderStoreModel);
			// The activity closes so that going back does not return to an order that has already
			// been submitted.
			finish();
		}
	}
	/**
	 * onSuccess, onComfirm and onFailure all behave the same way: they log the result and open the
	 * order detail screen.
	 */
	@Override
	public void onSuccess(PayResult payResult) {
		System.out.println("payResult="+payResult);
		start2OrderDetailActivity();
	}

	@Override
	public void onComfirm(PayResult payResult) {
		System.out.println("payResult="+payResult);
		start2OrderDetailActivity();
	}

	@Override
	public void onFailure(PayResult payResult) {
		System.out.println("payResult="+payResult);
		start2OrderDetailActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any result that is RESULT_OK and carries an
		// "AddressModel" extra replaces the header address, whatever the requestCode.
		switch (resultCode) {
		case RESULT_OK:
			if (data!=null) {
				AddressModel addressModel = (AddressModel)data.getSerializableExtra("AddressModel");
				if (addressModel!=null) {
					initAddressData(addressModel);
				}
			}
			break;
		}
	}
}
