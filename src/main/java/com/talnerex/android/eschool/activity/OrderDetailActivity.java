/*
 * Shows one shop order's details and lets the user cancel, delete, confirm receipt of, or pay for
 * it through Alipay. doStartActivity passes the order as a serializable extra. onCreate binds the
 * views and at once fetches the order again from the server. Each successful response replaces the
 * orderStoreModel field and redraws the screen through initOrderDetailData, which finishes by
 * choosing the action buttons from the order status. Button clicks open confirmation dialogs whose
 * callbacks send the cancel, delete or confirm-receipt requests. Cancel and delete broadcast
 * USERORDER_RELOAD_ACTION and close the screen, while confirm-receipt and the Alipay callbacks
 * fetch the detail again.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.self.AlipayTask;
import com.alipay.sdk.pay.self.PayComplete;
import com.alipay.sdk.pay.util.PayResult;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.OrderGoodModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PromptEditDialog;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements PayComplete {
	//操作标题
	private String orderOperateChars;
	//删除订单标题
	private boolean deleteOrder = false;
	//支付宝
	private AlipayTask alipayTask;
	//订单实体类
	private OrderStoreModel orderStoreModel;
	/**
	 * phonedetail_layout and the product_* fields declared below are reassigned for every goods
	 * row built in initOrderDetailData, so after drawing they refer only to the views of the last
	 * row.
	 */
	private RelativeLayout phonedetail_layout,main_layout;
	private LinearLayout order_product_layout,order_chain_layout,order_address_layout;
	private TextView address_username_tv,address_usertel_tv,address_tv,chain_name_tv,chain_tel_tv,chain_address_tv;
	private ImageView product_img,storetel_img;
	private TextView productname_tv,productprice_tv,productquantity_tv,productsku_tv;
	
	private TextView statusname_tv,orderaccount_tv,order_goodnumber_tv,order_amount_tv;
	private TextView invoice_tv,desc_tv,freight_tv;
	private TextView orderid_tv,createtime_tv,shippingtime_tv,alipay_tv,paytime_tv,bargaintime_tv;
	private TextView storename_tv,storedistance_tv,storeaddress_tv;
	private Button delete_order,confirm_order,pay_order;

	/**
	 * 
	 * 订单详情开始页
	 * @param context
	 * @param orderStoreModel
	 */
	public static void doStartActivity(Context context,OrderStoreModel orderStoreModel) {
		// The extra key "OrderStoreModel" must match the key read back with getSerializableExtra
		// in onCreate, or the screen starts with a null model and doGetOrderDetail stops with a
		// toast.
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("OrderStoreModel", orderStoreModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_orderdetail);
		initTitleBarView();
		
		main_layout=(RelativeLayout)findViewById(R.id.main_layout);
		// The activity is passed both as context and as the PayComplete listener, so Alipay
		// results come back to onSuccess, onComfirm and onFailure at the bottom of this class.
		alipayTask = new AlipayTask(this,this);
		// The model from the intent is used for its id when the detail is requested; the views
		// keep their layout defaults until the server response replaces this field and triggers
		// the redraw.
		orderStoreModel = (OrderStoreModel)getIntent().getSerializableExtra("OrderStoreModel");
		statusname_tv=(TextView)findViewById(R.id.statusname_tv);
		orderaccount_tv=(TextView)findViewById(R.id.orderaccount_tv);
		freight_tv=(TextView)findViewById(R.id.freight_tv);
		
		order_address_layout=(LinearLayout)findViewById(R.id.order_address_layout);
		address_username_tv=(TextView)findViewById(R.id.address_username_tv);
		address_usertel_tv=(TextView)findViewById(R.id.address_usertel_tv);
		address_tv=(TextView)findViewById(R.id.address_tv);
		
		order_chain_layout=(LinearLayout)findViewById(R.id.order_chain_layout);
		chain_name_tv=(TextView)findViewById(R.id.chain_name_tv);
		chain_tel_tv=(TextView)findViewById(R.id.chain_tel_tv);
		chain_address_tv=(TextView)findViewById(R.id.chain_address_tv);
		order_chain_layout.setOnClickListener(this);
		
		order_product_layout=(LinearLayout)findViewById(R.id.order_product_layout);
		order_goodnumber_tv=(TextView)findViewById(R.id.order_goodnumber_tv);
		order_amount_tv=(TextView)findViewById(R.id.order_amount_tv);

		orderid_tv=(TextView)findViewById(R.id.orderid_tv);
		createtime_tv=(TextView)findViewById(R.id.createtime_tv);
		shippingtime_tv=(TextView)findViewById(R.id.shippingtime_tv);
		alipay_tv=(TextView)findViewById(R.id.alipay_tv);
		paytime_tv=(TextView)findViewById(R.id.paytime_tv);
		bargaintime_tv=(TextView)findViewById(R.id.bargaintime_tv);
		invoice_tv=(TextView)findViewById(R.id.invoice_tv);
		desc_tv=(TextView)findViewById(R.id.desc_tv);
		
		storename_tv=(TextView)findViewById(R.id.storename_tv);
		storedistance_tv=(TextView)findViewById(R.id.storedistance_tv);
		storeaddress_tv=(TextView)findViewById(R.id.storeaddress_tv);
		storetel_img=(ImageView)findViewById(R.id.storetel_img);
		// The tag of storetel_img holds the store contact number set in initOrderDetailData; a
		// click before that finds a null tag and onClick does nothing.
		storetel_img.setOnClickListener(this);
		
		
		delete_order=(Button)findViewById(R.id.delete_order);
		confirm_order=(Button)findViewById(R.id.confirm_order);
		pay_order=(Button)findViewById(R.id.pay_order);
		delete_order.setOnClickListener(this);
		confirm_order.setOnClickListener(this);
		pay_order.setOnClickListener(this);

		// Runs last so that main_layout, which anchors the login popup, and all the views that the
		// response callback writes to are already bound.
		doGetOrderDetail();
	}
	
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("订单详情");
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
	/**
	 * 
	 * 初始化订单详情
	 */
	private void initOrderDetailData(){
		// Every field write below depends on this model, which is either the intent copy or the
		// latest server copy.
		if (orderStoreModel!=null) {
			statusname_tv.setText(orderStoreModel.getStatusName());
			// The heading shows goods_amount as the order total including postage; the same value
			// is repeated in order_amount_tv and is sent as the Alipay amount.
			orderaccount_tv.setText("订单金额(含邮费)：￥"+orderStoreModel.goods_amount);
			// The pickup panel needs a pickup delivery mode and also a chain with a non-empty id.
			// For example, a pickup order whose chain is null falls through to the
			// delivery-address panel instead.
			if(OrderStoreModel.isPickup(orderStoreModel.delivery)&&orderStoreModel.chain!=null
					&&!TextUtils.isEmpty(orderStoreModel.chain.id)){//自提
				order_chain_layout.setVisibility(View.VISIBLE);
				order_address_layout.setVisibility(View.GONE);
				if (orderStoreModel.chain!=null) {
					chain_name_tv.setText("门店自提："+orderStoreModel.chain.name);
					chain_tel_tv.setText(orderStoreModel.chain.contact);
					chain_address_tv.setText(orderStoreModel.chain.address);
				}
			}else{
				order_chain_layout.setVisibility(View.GONE);
				order_address_layout.setVisibility(View.VISIBLE);
				if (orderStoreModel.order_address!=null) {
					address_username_tv.setText("收货人："+orderStoreModel.order_address.consignee);
					address_usertel_tv.setText(orderStoreModel.order_address.contact_mobile);
					address_tv.setText(orderStoreModel.order_address.region_name+orderStoreModel.order_address.address);
				}
			}
			//商品
			int childrenCount = orderStoreModel.goods.size();
			// This method runs again after every refetch, so the old rows are cleared first;
			// without this the goods list would grow by a full copy on each reload.
			order_product_layout.removeAllViews();
			for (int i = 0; i < childrenCount; i++) {
				// Each goods entry gets its own inflated row. With a null parent, the row's root
				// layout parameters are not applied and addView supplies default ones.
				View productItemView = getLayoutInflater().inflate(
						R.layout.mobilestore_adapter_orderlist_product, null);
				OrderGoodModel orderGoodModel = orderStoreModel.goods.get(i);
				phonedetail_layout = (RelativeLayout) productItemView.findViewById(R.id.phonedetail_layout);
				product_img = (ImageView) productItemView.findViewById(R.id.product_img);
				productname_tv = (TextView) productItemView.findViewById(R.id.productname_tv);
				productprice_tv = (TextView) productItemView.findViewById(R.id.productprice_tv);
				productquantity_tv = (TextView) productItemView.findViewById(R.id.productquantity_tv);
				productsku_tv = (TextView) productItemView.findViewById(R.id.productsku_tv);
				// A missing item or empty image URL shows the ic_loading drawable instead of
				// loading a URI.
				if(orderGoodModel!=null&&!TextUtils.isEmpty(orderGoodModel.goods_image)){
					product_img.setImageURI(Uri.parse(orderGoodModel.goods_image));
				}else{
					product_img.setImageResource(R.drawable.ic_loading);
				}
				productname_tv.setText(orderGoodModel.goods_name);
				productprice_tv.setText("￥"+orderGoodModel.price);
				productquantity_tv.setText("数量：x"+orderGoodModel.quantity);
				productsku_tv.setText("颜色分类："+orderGoodModel.goods_sku_name);
				// The good model rides on the row's tag so a click handler can recover which item
				// was tapped; onClick in this class has no case for this id.
				phonedetail_layout.setTag(orderGoodModel);
				phonedetail_layout.setOnClickListener(this);
				order_product_layout.addView(productItemView);
			}
			order_goodnumber_tv.setText("共"+orderStoreModel.goods_number+"件，合计");
			order_amount_tv.setText("￥"+orderStoreModel.goods_amount);
			orderid_tv.setText("订单编号："+orderStoreModel.id);
			createtime_tv.setText("创建时间："+orderStoreModel.created_at);
			paytime_tv.setText("支付时间："+orderStoreModel.payment_time);
			// The Alipay trade number row appears only when out_trade_sn is non-empty, which in
			// practice separates paid orders from unpaid ones.
			if (!TextUtils.isEmpty(orderStoreModel.out_trade_sn)) {
				alipay_tv.setText("支付宝订单号："+orderStoreModel.out_trade_sn);
				alipay_tv.setVisibility(View.VISIBLE);
			} else {
				alipay_tv.setVisibility(View.GONE);
			}
			//成交时间
			bargaintime_tv.setVisibility(View.GONE);
			// Visibility is set in both branches because a refetch can move the order into or out
			// of the finished state while the screen is open.
			if (!TextUtils.isEmpty(orderStoreModel.finish_time)) {
				bargaintime_tv.setText("交易完成："+orderStoreModel.finish_time);
				bargaintime_tv.setVisibility(View.VISIBLE);
			} else {
				bargaintime_tv.setVisibility(View.GONE);
			}
			// Empty invoice info and, below, an empty order message are shown as the literal
			// placeholder 空 rather than hiding the row.
			if (!TextUtils.isEmpty(orderStoreModel.invoice_info)) {
				invoice_tv.setText("发票信息："+orderStoreModel.invoice_info);
			} else {
				invoice_tv.setText("发票信息：空");
			}
			if (!TextUtils.isEmpty(orderStoreModel.order_message)) {
				desc_tv.setText("备注："+orderStoreModel.order_message);
			} else {
				desc_tv.setText("备注：空");
			}
			if (!TextUtils.isEmpty(orderStoreModel.shipping_time)) {
				shippingtime_tv.setText("发货时间："+orderStoreModel.shipping_time);
				shippingtime_tv.setVisibility(View.VISIBLE);
			} else {
				shippingtime_tv.setVisibility(View.GONE);
			}
			//店铺信息
			if (orderStoreModel.chain!=null) {
				storename_tv.setText(orderStoreModel.chain.name);
				// The distance text is built by EConst.getDistanceChar from the store's longitude
				// and latitude.
				storedistance_tv.setText(EConst.getDistanceChar(orderStoreModel.chain.longitude,orderStoreModel.chain.latitude));
				// Stores the contact number for the phone icon's click handler, which opens
				// doCallDialog with it.
				storetel_img.setTag(orderStoreModel.chain.contact);
				if (!TextUtils.isEmpty(orderStoreModel.chain.address)) {
					storeaddress_tv.setText(orderStoreModel.chain.address);
				} else {
					storeaddress_tv.setText("暂无地址信息");
				}
			}
			// Buttons are chosen last, from the status of whichever model was just drawn.
			initOrderStatusBtn(orderStoreModel.status);
		}
	}

	
	/**
	 * 
	 * 初始化订单状态按钮
	 * @param status
	 */
	private void initOrderStatusBtn(String status){
		//Pending 未支付
		//Paid, Prepare, Shipped, Pickup, UnpaymentPrepare, UnpaymentPickup 可取消、可确认收货
		//Cancel, Finish 可删除订单
		if("Pending".equals(status)){//未支付
			// Pending: the left button cancels and the pay button is shown. A status that matches
			// none of the four branches changes nothing, so the buttons and deleteOrder keep
			// whatever the layout or an earlier call set.
			deleteOrder = false;
			orderOperateChars = "您确定取消此订单吗？";
			delete_order.setText("取消订单");
			delete_order.setVisibility(View.VISIBLE);
			pay_order.setVisibility(View.VISIBLE);
			confirm_order.setVisibility(View.GONE);
		}else if("Paid".equals(status)||"Prepare".equals(status)
				||"Shipped".equals(status)||"Pickup".equals(status)){//已支付
			// Paid and in-progress statuses can still be cancelled, and they offer confirm receipt
			// instead of pay.
			deleteOrder = false;
			orderOperateChars = "您确定取消此订单吗？";
			delete_order.setText("取消订单");
			delete_order.setVisibility(View.VISIBLE);
			pay_order.setVisibility(View.GONE);
			confirm_order.setVisibility(View.VISIBLE);
		}else if("UnpaymentPrepare".equals(status)||"UnpaymentPickup".equals(status)){
			// The unpaid prepare and pickup statuses get the same button set as the paid ones,
			// with no pay button.
			deleteOrder = false;
			orderOperateChars = "您确定取消此订单吗？";
			delete_order.setText("取消订单");
			delete_order.setVisibility(View.VISIBLE);
			pay_order.setVisibility(View.GONE);
			confirm_order.setVisibility(View.VISIBLE);
		}else if("Cancel".equals(status)||"Finish".equals(status)){
			// Only here does deleteOrder become true, which switches the shared delete_order
			// button from cancelling to deleting, with matching dialog text.
			deleteOrder = true;
			orderOperateChars = "您确定删除此订单吗？";
			delete_order.setText("删除订单");
			delete_order.setVisibility(View.VISIBLE);
			pay_order.setVisibility(View.GONE);
			confirm_order.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取订单详细信息
	 */
	private void doGetOrderDetail() {
		UserModel userModel = EConst.getCurrentUser();
		// Without a logged-in user id, a login popup anchored on main_layout is shown and no
		// request is sent; the cancel, delete and confirm methods below use the same guard.
		if (userModel==null || TextUtils.isEmpty(userModel.user_id)) {
			new UserLoginPopupWindow(context,main_layout);
			return;
		}
		if (orderStoreModel==null || TextUtils.isEmpty(orderStoreModel.id)) {
			ToastUtil.showToast("订单编号为不能空");
			return;
		}
		ApiParams params = new ApiParams();
		params.with("order_id", orderStoreModel.id);
		// GETs order_detail with the order id; a null body leaves the previous model and screen
		// untouched.
		OKVolley.get(ApiHttpUrl.order_detail, params,
				new HttpApiRespDelegate<OrderStoreModel>(params,context,true) {
						@Override
						protected void onSucess(OrderStoreModel content) {
							if(content != null){
								// Replacing the field means later actions (cancel, delete, pay)
								// use the server's id, status and amount, not the intent copy.
								orderStoreModel=content;
								initOrderDetailData();
							}
						}
					});
	}

	/**
	 * 取消订单
	 * @param reason
	 */
	private void doCancelOrder(String reason) {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel==null || TextUtils.isEmpty(userModel.user_id)) {
			new UserLoginPopupWindow(context,main_layout);
			return;
		}
		if (orderStoreModel==null || TextUtils.isEmpty(orderStoreModel.id)) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("order_id", orderStoreModel.id);
		// The reason is always non-empty here, because doCancelDialog rejects an empty remark
		// before calling this method.
		params.with("reason", reason);
		OKVolley.post(ApiHttpUrl.order_cancel, params,
				new HttpApiRespDelegate<BaseModel>(params,context,true) {

					@Override
					protected void onSucess(BaseModel content) {
						// On a non-null response, order lists listening for
						// USERORDER_RELOAD_ACTION are told to reload and this screen closes.
						if(content != null){
							//刷新列表数据
							sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
							OrderDetailActivity.this.finish();
						}
					}
					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						SweetAlertDialogUtil.showError(OrderDetailActivity.this.context, "取消订单", errorDescription);
					}

					@Override
					protected void onJsonError(Exception error) {
						super.onJsonError(error);
						// A response that cannot be parsed is treated like success: lists are told
						// to reload and the screen closes, so the user is not left on a stale
						// order.
						sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
						OrderDetailActivity.this.finish();
					}
				});
	}

	/**
	 * 删除订单
	 */
	private void doRemoveOrder() {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel==null || TextUtils.isEmpty(userModel.user_id)) {
			new UserLoginPopupWindow(context,main_layout);
			return;
		}
		if (orderStoreModel==null || TextUtils.isEmpty(orderStoreModel.id)) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("order_id", orderStoreModel.id);
		// Same success, failure and parse-error handling as doCancelOrder, but posting to
		// order_delete with only the order id.
		OKVolley.post(ApiHttpUrl.order_delete, params,
				new HttpApiRespDelegate<BaseModel>(params,context,false) {

					@Override
					protected void onSucess(BaseModel content) {
						if(content != null){
							//刷新列表数据
							sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
							OrderDetailActivity.this.finish();
						}
					}
					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						SweetAlertDialogUtil.showError(OrderDetailActivity.this.context, "删除订单", errorDescription);
					}

					@Override
					protected void onJsonError(Exception error) {
						super.onJsonError(error);
						sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
						OrderDetailActivity.this.finish();
					}
				});
	}
	
	/**
	 * 弹出店铺客服联络方式
	 * @param phone
	 */
	private void doCallDialog(final String phone) {
		PromptTextDialog dialog = new PromptTextDialog(context,phone, new PromptTextDialog.OnCustomDialogListener() {
			@Override
			public void back(String remark) {
				// Confirming the dialog dials the number through AppSysUtil; the remark argument
				// is ignored.
				AppSysUtil.doCallPhone(context, phone);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_order:
			// deleteOrder and orderOperateChars come from the last initOrderStatusBtn call, so the
			// same button deletes finished or cancelled orders and cancels all others.
			if(deleteOrder){//删除订单
				doDeleteDialog(orderOperateChars);
			}else{//取消订单
				// The cancel dialog asks for a reason, while the delete dialog only asks for
				// confirmation using orderOperateChars.
				doCancelDialog("请输入取消订单的理由");
			}
			break;
		case R.id.confirm_order:
			doAcceptDialog("您货品已确认收到吗？");
			break;
		case R.id.pay_order:
			// Pays using the current model's id and goods_amount converted to a string, along with
			// a fixed subject and body and the order_alipay_payment_notify URL; the result comes
			// back through the PayComplete callbacks.
			alipayTask.pay(orderStoreModel.id, "订单提交","订单商品描述", String.valueOf(orderStoreModel.goods_amount), ApiHttpUrl.order_alipay_payment_notify);
			break;
		case R.id.order_storename_tv:
			ToastUtil.showToast("店家详情");
			break;
		case R.id.storetel_img:
			// The tag is null until store info has been drawn, so this guard skips the dialog
			// instead of calling toString on null.
			if (storetel_img.getTag()!=null) {
				doCallDialog(storetel_img.getTag().toString());
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 收货确定
	 * @param promptTxt
	 */
	private void doAcceptDialog(String promptTxt){
		PromptTextDialog mDialog = new PromptTextDialog(OrderDetailActivity.this, promptTxt,new PromptTextDialog.OnCustomDialogListener() {
			@Override
			public void back(String remark) {
				// Only the confirming choice of the dialog leads to the network request; the
				// prompt text gives no reason field to fill.
				doReceiptConfirm();
			}
		});
		mDialog.show();
	}
	
	/**
	 * 删除订单确认
	 * @param promptTxt
	 */
	private void doDeleteDialog(String promptTxt){
		PromptTextDialog mDialog = new PromptTextDialog(OrderDetailActivity.this, promptTxt,new PromptTextDialog.OnCustomDialogListener() {
			@Override
			public void back(String remark) {
				doRemoveOrder();
			}
		});
		mDialog.show();
	}
	/**
	 * 取消订单理由
	 * @param promptTxt
	 */
	private void doCancelDialog(final String promptTxt){
		PromptEditDialog mDialog = new PromptEditDialog(OrderDetailActivity.this, promptTxt,new PromptEditDialog.OnCustomDialogListener() {
			@Override
			public void back(String remark) {
				// An empty reason shows the prompt text again as a toast and sends no request.
				if(TextUtils.isEmpty(remark)){
					ToastUtil.showToast(promptTxt);
					return;
				}
				doCancelOrder(remark);
			}
		});
		mDialog.show();
	}

	/**
	 * 
	 * 确认收货
	 */
	private void doReceiptConfirm() {
		UserModel userModel = EConst.getCurrentUser();
		if (userModel==null || TextUtils.isEmpty(userModel.user_id)) {
			new UserLoginPopupWindow(context,main_layout);
			return;
		}
		if (orderStoreModel==null || TextUtils.isEmpty(orderStoreModel.id)) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("order_id", orderStoreModel.id);

		OKVolley.post(ApiHttpUrl.order_confirm_receipt, params,
				new HttpApiRespDelegate<BaseModel>(params,context,true) {

					// Nothing happens on success itself; the refresh for confirm receipt is done
					// in onFinish below.
					@Override
					protected void onSucess(BaseModel content) {
						
					}
					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						// The server's error description is shown in an error dialog titled with
						// the action name.
						SweetAlertDialogUtil.showError(OrderDetailActivity.this.context, "确认收货", errorDescription);
					}

					@Override
					protected void onJsonError(Exception error) {
						super.onJsonError(error);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
						doGetOrderDetail();
					}
				});
	}

	/**
	 * 支付宝回调
	 */
	@Override
	public void onSuccess(PayResult payResult) {
		// After a successful payment, the order is fetched again so the status, trade number and
		// buttons update, and order lists are told to reload.
		doGetOrderDetail();
		sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
	}

	@Override
	public void onComfirm(PayResult payResult) {
		// The confirm and failure results only fetch the order again, with no reload broadcast to
		// other screens.
		doGetOrderDetail();
	}

	@Override
	public void onFailure(PayResult payResult) {
		doGetOrderDetail();
	}
}
