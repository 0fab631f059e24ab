/*
 * Confirms a single-item "buy now" order, submits it, and then hands off to payment and the order
 * detail screen. doStartActivity passes the good, its store, the sku, the quantity and
 * identify_code as intent extras. onCreate reads them back, shows the item in a one-row list below
 * an address header, requests the default address and prints the count and total. Pressing pay
 * validates the address, payment type, delivery and store, then posts the order. On success it
 * either runs the Alipay task or opens the order detail, and both paths end in
 * start2OrderDetailActivity, which finishes this screen.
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
import com.talnerex.android.eschool.adapter.OrderConfirm4BuyNowAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ArithUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.model.GoodModel;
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

public class OrderConfirm4BuyNowActivity extends BaseActivity  implements XListView.IXListViewListener, PayComplete{

	/**
	 * Passed in as intent extras. doStartActivity refuses to start the screen when either the good
	 * or the store is null.
	 */
	private GoodModel goodModel;
	private ChainModel chainModel;
	private String sku_id;
	/**
	 * Arrives as a string and is handed to the adapter. The total and the submitted quantity both
	 * read it back from the adapter.
	 */
	private String quantity;
	private String identify_code;

	private RelativeLayout main_layout;

	private OrderConfirm4BuyNowAdapter orderConfirmAdapter;

	private TextView order_total_tv, order_payment_tv;
	private XListView order_xlistview;

	private RelativeLayout address_info_layout, order_address_layout;
	private TextView empty_address_tv, address_tv, addresstel_tv, addressuser_tv;

	/**
	 * Set only by initAddressData with a model whose id is non-empty. Submission is blocked while
	 * it is null.
	 */
	private AddressModel selectAddress;
	/**
	 * Kept from the submit response so start2OrderDetailActivity, which may run later from a
	 * payment callback, knows the order id.
	 */
	private OrderReturnModel orderReturnModel;
	
	/**
	 * Created with this activity as its PayComplete listener, so onSuccess, onComfirm and
	 * onFailure below receive the payment outcome.
	 */
	private AlipayTask alipayTask;
	
	private View headView;
	
	private List<GoodModel> orderList;
	
	public static void doStartActivity(Activity context, GoodModel goodModel, ChainModel chainModel,
			String sku_id, String quantity, String identify_code) {
		
		// Without a good or a store there is nothing to order, so the call returns without
		// starting anything.
		if (goodModel == null) {
			return;
		}
		
		if (chainModel == null) {
			return;
		}
		
		Intent intent = new Intent(context, OrderConfirm4BuyNowActivity.class);
		intent.putExtra("GoodModel", goodModel);
		intent.putExtra("ChainModel", chainModel);
		intent.putExtra("sku_id", sku_id);
		intent.putExtra("quantity", quantity);
		intent.putExtra("identify_code", identify_code);
		
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_orderconfirm);
		
		initTitleBarView();
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);

		// These keys must match the ones written in doStartActivity.
		goodModel = (GoodModel) getIntent().getSerializableExtra("GoodModel");
		chainModel = (ChainModel) getIntent().getSerializableExtra("ChainModel");
		sku_id = getIntent().getStringExtra("sku_id");
		quantity = getIntent().getStringExtra("quantity");
		identify_code = getIntent().getStringExtra("identify_code");
		
		alipayTask = new AlipayTask(this, this);

		order_xlistview = (XListView) findViewById(R.id.order_confirm_listview);
		order_total_tv = (TextView) findViewById(R.id.order_total_tv);
		order_payment_tv = (TextView) findViewById(R.id.order_payment_tv);
		order_payment_tv.setOnClickListener(this);
		order_xlistview.setXListViewListener(this);
		order_xlistview.setPullLoadEnable(false);
		order_xlistview.setPullRefreshEnable(false);

		// Adds the address header before setAdapter is called, and also starts the default-address
		// request.
		initHeadView();
		
		orderList = new ArrayList<GoodModel>();
		
		if (goodModel != null) {
			orderList.add(goodModel);
			orderConfirmAdapter = new OrderConfirm4BuyNowAdapter(this, orderList);
			// From here on the adapter holds the quantity used for the total and for submission.
			orderConfirmAdapter.setQuantity(quantity);
			order_xlistview.setAdapter(orderConfirmAdapter);
			
			initGoodNumberAndAmount();
		}
		
	}
	
	public void initGoodNumberAndAmount() {
		// Integer.parseInt throws NumberFormatException if the quantity string is missing or not
		// numeric. The amount is then computed by ArithUtil.mul from the unit price and the count
		// as a double.
		int goodNumber = Integer.parseInt(orderConfirmAdapter.getQuantity());
		double goodAmount = ArithUtil.mul(goodModel.price, goodNumber*1.0);

		order_total_tv.setText("共" + goodNumber + "件，合计：￥" + goodAmount);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("订单确认");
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

	private void initHeadView() {
		// Inflated without a parent because it is attached as a list header, not into a layout.
		headView = getLayoutInflater().inflate(R.layout.mobilestore_adapter_orderconfirm_head, null);
		
		empty_address_tv = (TextView) headView.findViewById(R.id.empty_address_tv);
		address_info_layout = (RelativeLayout) headView.findViewById(R.id.address_info_layout);
		order_address_layout = (RelativeLayout) headView.findViewById(R.id.order_address_layout);
		address_tv = (TextView) headView.findViewById(R.id.address_tv);
		addresstel_tv = (TextView) headView.findViewById(R.id.addresstel_tv);
		addressuser_tv = (TextView) headView.findViewById(R.id.addressuser_tv);

		// Tapping the address block opens the address list; the user's pick comes back through
		// onActivityResult.
		order_address_layout.setOnClickListener(this);

		order_xlistview.addHeaderView(headView);
		doGetDefaultAddress();

	}

	private void initAddressData(AddressModel addressModel) {
		// A model without an id counts as no address. The details are hidden, the empty-address
		// prompt is shown, and selectAddress keeps its previous value.
		if (addressModel != null && !TextUtils.isEmpty(addressModel.id)) {
			selectAddress = addressModel;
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

	private void doGetDefaultAddress() {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
			ApiParams params = new ApiParams();
			OKVolley.get(ApiHttpUrl.address_default_address, params,
					new HttpApiRespDelegate<AddressModel>(params, context, false) {

						@Override
						protected void onSucess(AddressModel content) {
							// A null response leaves the header as inflated, with no address
							// selected.
							if (content != null) {
								initAddressData(content);
							}
						}

					});
		} else {
			new UserLoginPopupWindow(context, main_layout);
		}
	}

	private void doSubmitOrder(GoodModel goodModel) {
		// When not logged in, the login popup is shown and no order is sent.
		if (!ApiClient.Is_Logined) {
			new UserLoginPopupWindow(context, main_layout);
		} else {
			// The checks run in order and stop at the first missing value with a toast, so each
			// tap reports only one problem.
			if (selectAddress == null || TextUtils.isEmpty(selectAddress.id)) {
				ToastUtil.showToast("请选择收货地址");
				return;
			}
			
			if (TextUtils.isEmpty(orderConfirmAdapter.getPaymentType())) {
				ToastUtil.showToast("请选择支付方式");
				return;
			}

			if (TextUtils.isEmpty(orderConfirmAdapter.getDelivery())) {
				ToastUtil.showToast("请选择配送方式");
				return;
			}
			
			if (chainModel == null || TextUtils.isEmpty(chainModel.id)) {
				ToastUtil.showToast("商品缺少门店信息");
				return;
			}
			
			ApiParams params = new ApiParams();
			params.with("goods_id", goodModel.id);
			params.with("quantity", orderConfirmAdapter.getQuantity());
			params.with("sku_id", sku_id);
			params.with("chain_id", chainModel.id);
			params.with("payment_type", orderConfirmAdapter.getPaymentType());
			params.with("delivery", orderConfirmAdapter.getDelivery());
			params.with("address_id", selectAddress.id);
			// The invoice and remark texts are read directly from the adapter's edit fields and
			// may be empty strings.
			params.with("invoice_info", orderConfirmAdapter.invoice_info_edt.getText().toString());
			params.with("message", orderConfirmAdapter.remark_info_edt.getText().toString());
			params.with("identify_code", identify_code);
			
			OKVolley.post(ApiHttpUrl.order_buy_now, params, new HttpApiRespDelegate<OrderReturnModel>(params, context, false) {

						@Override
						protected void onSucess(OrderReturnModel content) {
							if (content != null) {
								orderReturnModel = content;
								
								// Only "Alipay" goes through the payment task. All of its
								// callbacks still end in start2OrderDetailActivity, so the order
								// detail opens whatever the payment outcome. Any other payment
								// type opens the detail screen directly.
								if ("Alipay".equals(orderConfirmAdapter.getPaymentType())) {
									alipayTask.pay(content.order_id, "订单提交",
											content.order_content,
											content.order_amount, ApiHttpUrl.order_alipay_payment_notify);
								}else {
									start2OrderDetailActivity();
								}
								
								// Sent right after payment starts or the detail screen opens.
								// MobileCartActivity reloads its list when it receives
								// ACTION_CART_RELOAD_DATA.
								sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
								sendBroadcast(new Intent("ACTION_GOOD_ADDCART_SUCCESS"));
							}
						}

					});

		}
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_payment_tv:
			doSubmitOrder(goodModel);
			break;
			
		case R.id.order_address_layout:
			// A chosen address comes back through onActivityResult and replaces the one shown.
			UserAddressListActivity.doStartActivity(context, main_layout, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	//下单或支付结束后进入订单详情页面
	private void start2OrderDetailActivity() {
		// With no order returned by the server there is nothing to open, and this screen stays.
		if (orderReturnModel != null) {
			OrderStoreModel orderStoreModel = new OrderStoreModel();
			// Only the id is filled in; that is all OrderDetailActivity receives to identify the
			// order.
			orderStoreModel.id = orderReturnModel.order_id;
			OrderDetailActivity.doStartActivity(context, orderStoreModel);
			finish();
		}
	}

	@Override
	public void onSuccess(PayResult result) {
		System.out.println("payResult=" + result);
		start2OrderDetailActivity();
	}

	/**
	 * A confirmation result has the same effect as success.
	 */
	@Override
	public void onComfirm(PayResult result) {
		System.out.println("payResult=" + result);
		start2OrderDetailActivity();
	}

	@Override
	public void onFailure(PayResult result) {
		System.out.println("payResult=" + result);
		start2OrderDetailActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any RESULT_OK carrying an AddressModel extra replaces the shown address, whatever the
		// request code.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
				if (addressModel != null) {
					initAddressData(addressModel);
				}
			}
			break;
		default:
			break;
		}
	}
}
