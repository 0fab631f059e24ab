/*
 * Tests the two cart screens against the cart stored on the server. Two overloads of line() read a
 * cart line either from the server's JSON (store s, line l) or from the list's views (row r, line
 * l), so each UI step can be checked on both sides. The first test works through checking, totals,
 * store taps, select-all, settling, editing quantity and SKU, and deleting. The second opens a
 * line's goods detail and adds another SKU from there. The last checks that a logged-out cart asks
 * for a login.
 */
package com.talnerex.android.eschool.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Main4CartActivity;
import com.talnerex.android.eschool.activity.MobileCartActivity;
import com.talnerex.android.eschool.activity.OrderConfirmActivity;
import com.talnerex.android.eschool.activity.PhoneDetail4CartActivity;
import com.talnerex.android.eschool.httpmodel.HttpCartStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.SkuEditPopupWindow;
import com.talnerex.android.eschool.popupwindow.SkuPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart, and the detail of a cart line. */
public class CartTest extends StoreTestCase {

	/** The cart line at the stand-in: store s, line l. */
	static JsonObject line(UserModel user, int s, int l) {
		// Server indices start at zero for both store and line, while in the list the stores start
		// at row 1.
		return api(user, "/api/cart/items").getAsJsonArray("data").get(s).getAsJsonObject()
				.getAsJsonArray("goods_items").get(l).getAsJsonObject();
	}

	/** Line l of the store in list row r. */
	static View line(ListView list, int r, int l) {
		// Each store row keeps its lines as children of car_product_layout, so l is the line's
		// index inside that store.
		return ((ViewGroup) row(list, r).findViewById(R.id.car_product_layout)).getChildAt(l);
	}

	@Test
	public void cartChecksCountsEditsAndDeletes() {
		UserModel user = login("13800000001");
		// The totals below give the line prices: the first store has 1999 and 1599 (3598 − 1999),
		// and the second has 58 (2057 − 1999), for 3656 in all.
		cartAdd(user, "1", "1", "1", 1);
		cartAdd(user, "4", "7", "3", 2);
		cartAdd(user, "3", "6", "1", 1);
		Main4CartActivity cart = start(Main4CartActivity.class);
		settle();
		ListView list = cart.findViewById(R.id.cart_xlistview);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_cartoperate).getVisibility());
		assertEquals("星辰数码", text(row(list, 1), R.id.cart_storename_tv));
		assertEquals("银河电子", text(row(list, 2), R.id.cart_storename_tv));
		assertEquals("颜色分类:颜色:黑色,容量:64G", text(line(list, 1, 0), R.id.skuname_tv));

		// Settling with nothing checked only toasts.
		click(cart, R.id.settle_tv);
		assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
		line(list, 1, 0).findViewById(R.id.check_layout).performClick();
		assertEquals("总计：￥1999.0", text(cart, R.id.total_account_tv));
		// Tapping a store name checks all of that store's lines: 1999 + 58 = 2057, and the settle
		// button then counts 2 checked lines.
		row(list, 2).findViewById(R.id.cart_storename_tv).performClick();
		assertEquals("总计：￥2057.0", text(cart, R.id.total_account_tv));
		assertEquals("结算（2）", text(cart, R.id.settle_tv));
		// Select-all toggles: the first tap checks everything (3656), and the second clears
		// everything (0.0).
		click(cart, R.id.selectall_tv);
		assertEquals("总计：￥3656.0", text(cart, R.id.total_account_tv));
		click(cart, R.id.selectall_tv);
		assertEquals("总计：￥0.0", text(cart, R.id.total_account_tv));
		// a partly checked store checks all its lines, then clears them
		line(list, 1, 0).findViewById(R.id.check_layout).performClick();
		// With one of the first store's lines already checked, the store tap checks both lines,
		// 1999 + 1599 = 3598, instead of clearing them.
		row(list, 1).findViewById(R.id.cart_storename_tv).performClick();
		assertEquals("总计：￥3598.0", text(cart, R.id.total_account_tv));
		// The second tap clears the first store; then only the second store is checked, so the
		// confirm screen receives a single store.
		row(list, 1).findViewById(R.id.cart_storename_tv).performClick();
		row(list, 2).findViewById(R.id.cart_storename_tv).performClick();
		click(cart, R.id.settle_tv);
		HttpCartStoreModel settled = (HttpCartStoreModel) opened(cart, OrderConfirmActivity.class).getSerializableExtra("HttpCartStoreModel");
		assertEquals(1, settled.data.size());
		assertEquals("银河电子", settled.data.get(0).name);

		// edit the first line: quantity up, then another SKU
		row(list, 1).findViewById(R.id.cart_storeopeate_tv).performClick();
		// In edit mode the line shows its operation layout.
		assertEquals(View.VISIBLE, line(list, 1, 0).findViewById(R.id.product_operate_layout).getVisibility());
		// Adding one raises the stored quantity to 2, and the row's count follows after settle.
		line(list, 1, 0).findViewById(R.id.add_btn).performClick();
		settle();
		assertEquals(2, line(user, 0, 0).get("quantity").getAsInt());
		assertEquals("x2", text(line(list, 1, 0), R.id.productquantity_tv));
		line(list, 1, 0).findViewById(R.id.skudesc_tv).performClick();
		settle();
		assertTrue(popup() instanceof SkuEditPopupWindow);
		// Picking only one of the two attributes and confirming toasts, so both must be picked.
		pickSku("白色");
		inPopup(R.id.confirm_tv);
		assertEquals("请选择颜色分类", ShadowToast.getTextOfLatestToast());
		pickSku("64G");
		inPopup(R.id.confirm_tv);
		settle();
		// Switching the SKU keeps the line's quantity of 2.
		assertEquals("3", line(user, 0, 0).get("sku_id").getAsString());
		assertEquals(2, line(user, 0, 0).get("quantity").getAsInt());
		// only the quantity changed: confirm keeps the line's SKU
		line(list, 1, 0).findViewById(R.id.skudesc_tv).performClick();
		settle();
		// Confirming with only a quantity change raises the stored quantity from 2 to 3.
		inPopup(R.id.add_img);
		inPopup(R.id.confirm_tv);
		settle();
		assertEquals(3, line(user, 0, 0).get("quantity").getAsInt());

		// delete every line: the cart shows empty
		for (int[] at : new int[][]{{1, 0}, {1, 0}, {1, 0}}) {
			View l = line(list, at[0], at[1]);
			l.findViewById(R.id.delete_btn).performClick();
			inDialog(R.id.confirm_tv);
			settle();
		}
		assertEquals(0, api(user, "/api/cart/items").getAsJsonArray("data").size());
		// With the cart empty the list still reports two rows.
		assertEquals(2, list.getCount());
		assertEquals("结算（0）", text(cart, R.id.settle_tv));
		// The operation bar is hidden again, as in the logged-out case.
		assertEquals(View.GONE, cart.findViewById(R.id.layout_cartoperate).getVisibility());
	}

	@Test
	public void cartLineOpensItsGoodsWithIntroAndStore() {
		UserModel user = login("13800000001");
		cartAdd(user, "1", "1", "2", 1);
		MobileCartActivity cart = start(MobileCartActivity.class);
		settle();
		ListView list = cart.findViewById(R.id.cart_xlistview);
		// Tapping the line only records the started intent, so the same intent is used to start
		// the detail screen.
		line(list, 1, 0).performClick();
		Intent intent = opened(cart, PhoneDetail4CartActivity.class);
		PhoneDetail4CartActivity screen = start(PhoneDetail4CartActivity.class, intent);
		settle();
		assertEquals("星辰 X1 手机", text(screen, R.id.productname_tv));
		assertTrue(loaded(screen, R.id.parameter_webview).endsWith("/stock/parameter-view?stock_id=1"));
		click(screen, R.id.addcart_tv);
		settle();
		assertTrue(popup() instanceof SkuPopupWindow);
		pickSku("128G");
		inPopup(R.id.confirm_tv);
		settle();
		// The new SKU becomes a second line (index 1) in the same store, next to the first line.
		assertEquals("2", line(user, 0, 1).get("sku_id").getAsString());
		assertEquals("2", line(user, 0, 1).get("chain_id").getAsString());
	}

	@Test
	public void cartAsksToLogIn() {
		// Without a login the cart shows the login popup and hides the operation bar.
		Main4CartActivity cart = start(Main4CartActivity.class);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		assertEquals(View.GONE, cart.findViewById(R.id.layout_cartoperate).getVisibility());
	}
}
