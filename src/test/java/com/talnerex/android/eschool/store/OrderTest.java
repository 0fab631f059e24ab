/*
 * Tests ordering, from checking out the cart and buying now through the order list and the order
 * detail actions. Helpers find the visible row for a list position, type into its fields, pick
 * payment and delivery through their dialogs, read orders from the server by status, and start
 * screens from intents recorded by earlier steps. Checkout must create one order per store, keep
 * each store's invoice and remark apart, and empty the cart. The detail tests confirm receipt,
 * delete, pay with AlipayTask.paidForTests, and cancel with a reason.
 */
package com.talnerex.android.eschool.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.self.AlipayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Main4CartActivity;
import com.talnerex.android.eschool.activity.OrderConfirm4BuyNowActivity;
import com.talnerex.android.eschool.activity.OrderConfirmActivity;
import com.talnerex.android.eschool.activity.OrderDetailActivity;
import com.talnerex.android.eschool.activity.OrderListActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.UserAddressListActivity;
import com.talnerex.android.eschool.fragment.OrderListFragment;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Check out the cart, buy now, order list, order detail. */
public class OrderTest extends StoreTestCase {

	/** The row view the list shows at a position (typing goes into the shown row). */
	static View shown(ListView list, int position) {
		// getChildAt counts only the views on screen, so the first visible position is subtracted;
		// a row scrolled off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Sets the field's text directly on the row that is shown, since that view is where the screen
	 * reads it from.
	 */
	static void type(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** Picks payment and delivery through their dialogs on the row. */
	static void choose(View row, int payment, int delivery) {
		// Each choice opens its own dialog and is confirmed before the next dialog opens.
		row.findViewById(R.id.payment_layout).performClick();
		inDialog(payment);
		inDialog(R.id.confirm_tv);
		row.findViewById(R.id.delivery_layout).performClick();
		inDialog(delivery);
		inDialog(R.id.confirm_tv);
	}

	/** The user's orders at the stand-in, newest first. */
	static JsonArray orders(UserModel user, String status) {
		// The status is sent as a query parameter; the tests pass an empty string to list every
		// order.
		return api(user, "/api/order/items", "status", status).getAsJsonArray("data");
	}

	/**
	 * The model carries only the id; the screen's fields are checked after settle, once the reply
	 * has filled them.
	 */
	static OrderDetailActivity orderDetail(String orderId) {
		OrderStoreModel order = new OrderStoreModel();
		order.id = orderId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		intent.putExtra("OrderStoreModel", order);
		OrderDetailActivity screen = start(OrderDetailActivity.class, intent);
		settle();
		return screen;
	}

	/** Settles the whole cart: Main4CartActivity -> OrderConfirmActivity. */
	static OrderConfirmActivity checkout() {
		// Select-all and settle open the confirm screen, and its recorded intent is used to start
		// it.
		Main4CartActivity cart = start(Main4CartActivity.class);
		settle();
		click(cart, R.id.selectall_tv);
		click(cart, R.id.settle_tv);
		OrderConfirmActivity confirm = start(OrderConfirmActivity.class, opened(cart, OrderConfirmActivity.class));
		settle();
		return confirm;
	}

	@Test
	public void checkoutMakesOneOrderPerStoreAndEmptiesTheCart() {
		UserModel user = login("13800000001");
		cartAdd(user, "1", "1", "1", 1);
		cartAdd(user, "4", "7", "3", 2);
		OrderConfirmActivity confirm = checkout();
		assertEquals("收货人：小明", text(confirm, R.id.addressuser_tv));
		assertEquals("四川省成都市武侯区一环路南一段24号", text(confirm, R.id.address_tv));
		// One line at 1999 and a second at quantity 2 give 3 items: 1999 + 2 × 29 = 2057.
		assertEquals("共3件，合计：￥2057.0", text(confirm, R.id.order_total_tv));

		// In this list the two stores sit at positions 2 and 3.
		ListView list = confirm.findViewById(R.id.order_confirm_listview);
		// Submitting before a payment is picked toasts.
		click(confirm, R.id.order_payment_tv);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		type(shown(list, 2), R.id.invoice_info_edt, "星辰公司");
		type(shown(list, 2), R.id.remark_info_edt, "工作日送");
		type(shown(list, 3), R.id.remark_info_edt, "尽快");
		// Choosing on the first store's row also sets the second store's payment and delivery, as
		// the assertions on position 3 show.
		choose(shown(list, 2), R.id.online_alipay, R.id.electronic);
		assertEquals("在线支付（支付宝）", text(shown(list, 3), R.id.paymenttype_tv));
		assertEquals("快递", text(shown(list, 3), R.id.delivery_tv));
		// a scrolled list binds a recycled row view to another store: each store keeps its own text
		list.getAdapter().getView(3, shown(list, 2), list);
		click(confirm, R.id.order_payment_tv);
		// The button is disabled right after the tap, before any reply arrives.
		assertFalse("a second tap would submit again", confirm.findViewById(R.id.order_payment_tv).isEnabled());
		settle();

		assertEquals(0, api(user, "/api/cart/items").getAsJsonArray("data").size());
		JsonArray pending = orders(user, "pending");
		assertEquals(2, pending.size());
		// one order per store, in whichever order the two submissions arrived
		JsonObject first = pending.get(0).getAsJsonObject(), second = pending.get(1).getAsJsonObject();
		// store_id "1" tells the first store's order from the second one.
		boolean starFirst = "1".equals(first.get("store_id").getAsString());
		JsonObject star = starFirst ? first : second, galaxy = starFirst ? second : first;
		assertEquals("星辰公司", star.get("invoice_info").getAsString());
		assertEquals("工作日送", star.get("order_message").getAsString());
		// The second store's invoice stays empty, so the text typed for the first store did not
		// reach it through the reused view.
		assertEquals("", galaxy.get("invoice_info").getAsString());
		assertEquals("尽快", galaxy.get("order_message").getAsString());
		// Alipay answers unpaid: the order detail opens and the order waits for payment
		OrderDetailActivity detail = start(OrderDetailActivity.class, opened(confirm, OrderDetailActivity.class));
		settle();
		// After the one detail screen, no further screen is started for the second order.
		assertNull("one payment and one detail screen for both orders", shadowOf(confirm).getNextStartedActivity());
		assertEquals("待付款", text(detail, R.id.statusname_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_order).getVisibility());
	}

	@Test
	public void checkoutNeedsAnAddressAndTakesAPickedOne() {
		UserModel user = login("13800000003");
		cartAdd(user, "2", "5", "3", 1);
		OrderConfirmActivity confirm = checkout();
		// This user has no saved address, so the empty-address hint is shown.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.empty_address_tv).getVisibility());
		ListView list = confirm.findViewById(R.id.order_confirm_listview);
		// Even with pickup chosen, submitting still needs an address.
		choose(shown(list, 2), R.id.outline_pickup, R.id.pickup);
		click(confirm, R.id.order_payment_tv);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		JsonObject saved = api(user, "/api/address/save", "consignee", "小红", "contact_mobile", "13800000003",
				"province_id", "7", "city_id", "8", "district_id", "9", "address", "沙正街1号").getAsJsonObject("data");
		click(confirm, R.id.order_address_layout);
		Intent request = opened(confirm, UserAddressListActivity.class);
		// The address list is opened in selection mode.
		assertTrue(request.getBooleanExtra("isSelectAddress", false));
		Intent picked = new Intent().putExtra("AddressModel", new Gson().fromJson(saved, AddressModel.class));
		// The picked address is built from the server's saved JSON and returned as if the address
		// list had finished with RESULT_OK.
		shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, picked);
		assertEquals("收货人：小红", text(confirm, R.id.addressuser_tv));
		click(confirm, R.id.order_payment_tv);
		settle();
		JsonObject order = orders(user, "paid").get(0).getAsJsonObject();
		// Querying with "paid" returns this order, and its status reads "UnpaymentPrepare".
		assertEquals("UnpaymentPrepare", order.get("status").getAsString());
		assertEquals("沙正街1号", order.getAsJsonObject("order_address").get("address").getAsString());
		opened(confirm, OrderDetailActivity.class);
	}

	@Test
	public void confirmScreensAskToLogIn() {
		// Both confirm screens show the login popup when nobody is logged in; the first popup is
		// dismissed so the second check sees a new one.
		start(OrderConfirmActivity.class);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		popup().dismiss();
		start(OrderConfirm4BuyNowActivity.class);
		assertTrue(popup() instanceof UserLoginPopupWindow);
	}

	@Test
	public void buyNowSendsQuantityInvoiceAndRemark() {
		UserModel user = login("13800000001");
		PhoneDetailActivity screen = detail("4");
		click(screen, R.id.buynow_tv);
		pickChain(screen, 1);
		pickSku("2米");
		inPopup(R.id.confirm_tv);
		OrderConfirm4BuyNowActivity confirm = start(OrderConfirm4BuyNowActivity.class, opened(screen, OrderConfirm4BuyNowActivity.class));
		settle();
		ListView list = confirm.findViewById(R.id.order_confirm_listview);
		View row = shown(list, 2);
		assertEquals("银河电子", text(row, R.id.order_storename_tv));
		// A buy-now row shows quantity controls; one add makes the total start with 2 items.
		assertEquals(View.VISIBLE, row.findViewById(R.id.buynumber_layout).getVisibility());
		row.findViewById(R.id.add_img).performClick();
		idle();
		assertTrue(text(confirm, R.id.order_total_tv).startsWith("共2件"));
		type(shown(list, 2), R.id.invoice_info_edt, "个人");
		type(shown(list, 2), R.id.remark_info_edt, "请包装");
		choose(shown(list, 2), R.id.outline_pickup, R.id.pickup);
		click(confirm, R.id.order_payment_tv);
		settle();

		JsonObject order = orders(user, "paid").get(0).getAsJsonObject();
		assertEquals("个人", order.get("invoice_info").getAsString());
		assertEquals("请包装", order.get("order_message").getAsString());
		// Pickup delivery is stored as its explanation text.
		assertEquals("到店自提", order.get("deliver_explain").getAsString());
		JsonObject goods = order.getAsJsonArray("goods").get(0).getAsJsonObject();
		assertEquals("快充数据线", goods.get("goods_name").getAsString());
		assertEquals("长度:2米", goods.get("goods_sku_name").getAsString());
		assertEquals(2, goods.get("quantity").getAsInt());
		opened(confirm, OrderDetailActivity.class);
	}

	static ListView orderList(OrderListFragment tab) {
		return tab.getView().findViewById(R.id.order_xlistview);
	}

	@Test
	public void orderListTabsPageAndOpenDetail() {
		UserModel user = login("13800000001");
		// Ten pickup buy-now orders plus one existing order make 11; the list shows a page of 10
		// orders plus two other items.
		for (int i = 0; i < 10; i++) {
			api(user, "/api/order/buy-now", "goods_id", "4", "sku_id", "7", "chain_id", "3", "quantity", "1",
					"payment_type", "PickupPayment", "delivery", "Pickup");
		}
		OrderListActivity screen = start(OrderListActivity.class);
		settle();
		ListView all = orderList(screen.allOrderListFragment);
		assertEquals(10 + 2, all.getAdapter().getCount());
		// Tapping the last adapter item loads the next page, which adds the 11th order.
		row(all, all.getAdapter().getCount() - 1).performClick();
		settle();
		assertEquals(11 + 2, all.getAdapter().getCount());
		// The 11th order is the existing order "1", which has been shipped.
		assertEquals("订单编号：1", text(row(all, 11), R.id.order_storename_tv));
		assertEquals("已发货", text(row(all, 11), R.id.order_storestatus_tv));
		// a reload after load-more starts again from page 1
		screen.sendBroadcast(new Intent("USERORDER_RELOAD_ACTION"));
		settle();
		assertEquals(10 + 2, all.getAdapter().getCount());
		// The pending tab holds only its two other items, preparing holds the ten pickup orders,
		// and shipped holds order "1".
		assertEquals(2, orderList(screen.pendingOrderListFragment).getAdapter().getCount());
		assertEquals(10 + 2, orderList(screen.preparingForShipmentOrderListFragment).getAdapter().getCount());
		ListView shipped = orderList(screen.shippedOrderListFragment);
		assertEquals(1 + 2, shipped.getAdapter().getCount());
		// Tapping the product area of a shipped row opens the detail with that order's model.
		row(shipped, 1).findViewById(R.id.order_product_layout).performClick();
		OrderStoreModel order = (OrderStoreModel) opened(screen, OrderDetailActivity.class).getSerializableExtra("OrderStoreModel");
		assertEquals("1", order.id);
	}

	@Test
	public void orderDetailConfirmsReceiptThenDeletes() {
		UserModel user = login("13800000001");
		OrderDetailActivity screen = orderDetail("1");
		assertEquals("已发货", text(screen, R.id.statusname_tv));
		assertEquals("发货时间：2024-05-04 09:00:00", text(screen, R.id.shippingtime_tv));
		// The completion time stays hidden until receipt is confirmed.
		assertEquals(View.GONE, screen.findViewById(R.id.bargaintime_tv).getVisibility());
		click(screen, R.id.confirm_order);
		inDialog(R.id.confirm_tv);
		settle();
		// Confirming receipt changes the status, shows the completion time, keeps the shipping
		// time, and turns the button into a delete action.
		assertEquals("交易完成", text(screen, R.id.statusname_tv));
		assertEquals("发货时间：2024-05-04 09:00:00", text(screen, R.id.shippingtime_tv));
		assertTrue(text(screen, R.id.bargaintime_tv).startsWith("交易完成：20"));
		assertEquals("删除订单", text(screen, R.id.delete_order));
		click(screen, R.id.delete_order);
		inDialog(R.id.confirm_tv);
		settle();
		assertTrue(screen.isFinishing());
		// After deleting, the unfiltered list of orders is empty.
		assertEquals(0, orders(user, "").size());
	}

	@Test
	public void orderDetailPaysAndCancelsWithAReason() {
		UserModel user = login("13800000001");
		// Creates an unpaid Alipay order through the API and uses its returned id.
		String id = api(user, "/api/order/buy-now", "goods_id", "2", "sku_id", "5", "chain_id", "3", "quantity", "1",
				"payment_type", "Alipay", "delivery", "Electronic", "address_id", "1").getAsJsonObject("data").get("order_id").getAsString();
		OrderDetailActivity screen = orderDetail(id);
		// With paidForTests false, paying leaves the order waiting for payment.
		click(screen, R.id.pay_order);
		settle();
		assertEquals("待付款", text(screen, R.id.statusname_tv));
		// The flag is reset in finally so that later tests see unpaid replies again.
		AlipayTask.paidForTests = true;
		try {
			click(screen, R.id.pay_order);
			settle();
		} finally {
			AlipayTask.paidForTests = false;
		}
		// A successful payment sends the order reload broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "USERORDER_RELOAD_ACTION".equals(i.getAction())));

		// On this order the delete button cancels it, and confirming with no reason only toasts.
		click(screen, R.id.delete_order);
		inDialog(R.id.confirm_tv);
		assertEquals("请输入取消订单的理由", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.delete_order);
		((TextView) dialog().findViewById(R.id.content_edt)).setText("不想要了");
		inDialog(R.id.confirm_tv);
		settle();
		assertTrue(screen.isFinishing());
		JsonObject order = orders(user, "").get(0).getAsJsonObject();
		// The order ends as "Cancel" with the typed reason stored.
		assertEquals("Cancel", order.get("status").getAsString());
		assertEquals("不想要了", order.get("cancel_reason").getAsString());
	}
}
