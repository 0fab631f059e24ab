/*
 * Covers the goods detail screens: the product fields and web views, favouriting, sharing, calling
 * the store, the title-bar menu, and adding to the cart through a chain list and a SKU popup.
 * Results that other screens return are fed back by hand with receiveResult, and the server's cart
 * and favourites are read through api() to check each step. Two tests check the gates: buying
 * needs a login and then a complete profile. The last opens the detail from a link whose query
 * picks the goods.
 */
package com.talnerex.android.eschool.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ChainListActivity;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.activity.MobileCartActivity;
import com.talnerex.android.eschool.activity.OrderListActivity;
import com.talnerex.android.eschool.activity.PhoneDetail4HtmlActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.adapter.ChainListAdapter;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.MenuPopupWindow;
import com.talnerex.android.eschool.popupwindow.SkuPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Goods detail, adding to the cart, and goods detail from a link. */
public class GoodsTest extends StoreTestCase {

	@Test
	public void detailShowsGoodsFavouritesSharesCallsAndMenu() {
		UserModel user = login("13800000001");
		PhoneDetailActivity screen = detail("1");
		assertEquals("星辰 X1 手机", text(screen, R.id.productname_tv));
		assertEquals("￥1999.0", text(screen, R.id.salesprice_tv));
		assertEquals("星辰数码", text(screen, R.id.storename_tv));
		assertTrue(loaded(screen, R.id.detail_webview).endsWith("/stock/detail-view?stock_id=1"));
		// The parameters tab shows its own web view and hides the detail one.
		click(screen, R.id.paramter_intro_tv);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.parameter_webview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.detail_webview).getVisibility());

		// Each tap toggles the favourite, and the server's list is read after each settle: first
		// it holds goods "1", then it is empty.
		click(screen, R.id.collect_layout);
		settle();
		assertEquals("已收藏", text(screen, R.id.collect_tv));
		JsonArray favourites = api(user, "/api/favorite/goods-items").getAsJsonArray("data");
		assertEquals("1", favourites.get(0).getAsJsonObject().get("id").getAsString());
		click(screen, R.id.collect_layout);
		settle();
		assertEquals("收藏", text(screen, R.id.collect_tv));
		assertEquals(0, api(user, "/api/favorite/goods-items").getAsJsonArray("data").size());

		click(screen, R.id.share_tv);
		assertTrue(popup() instanceof PopupWindow4Share);
		// The dial intent only starts after the dialog is confirmed, and it carries the store's
		// tel: URI.
		click(screen, R.id.storephone_layout);
		inDialog(R.id.confirm_tv);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.parse("tel:028-80000001"), call.getData());

		click(screen, R.id.titlebar_action_right2);
		opened(screen, MobileCartActivity.class);
		click(screen, R.id.titlebar_action_right1);
		assertTrue(popup() instanceof MenuPopupWindow);
		inPopup(R.id.menu_order_tv);
		opened(screen, OrderListActivity.class);
	}

	@Test
	public void addToCartPicksStoreAndSku() {
		UserModel user = login("13800000001");
		// The main screen is started first so that its cart badge can be checked at the end.
		MainActivity main = start(MainActivity.class);
		settle();
		PhoneDetailActivity screen = detail("1");
		click(screen, R.id.addcart_tv);
		// The chain list is opened for a result, and its intent is kept so the result can be fed
		// back to the detail screen.
		Intent request = opened(screen, ChainListActivity.class);
		ChainListActivity chains = start(ChainListActivity.class, request);
		settle();
		ListView list = chains.findViewById(R.id.store_xlistview);
		assertEquals("星辰数码 武侯店", text(row(list, 1), R.id.name_tv));
		// Confirming before a chain is picked toasts.
		click(chains, R.id.titlebar_text_right1);
		assertEquals("请选择门店购买", ShadowToast.getTextOfLatestToast());
		// Picking list position 2 moves the tick from row 1 to row 2.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.selected_img).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.selected_img).getVisibility());
		click(chains, R.id.titlebar_text_right1);
		// Feeding the chain screen's result back to the detail screen is what leads to the SKU
		// popup checked below.
		shadowOf(screen).receiveResult(request, shadowOf(chains).getResultCode(), shadowOf(chains).getResultIntent());
		settle();
		// a picked store marks only itself, not one whose id contains its id
		ChainModel one = new ChainModel(), twelve = new ChainModel();
		one.id = "1";
		twelve.id = "12";
		// With ids "1" and "12", picking "1" must leave position 1 unticked; a contains() match
		// would tick it as well.
		ChainListAdapter marks = new ChainListAdapter(chains, Arrays.asList(one, twelve));
		marks.setSelectedChainModel(one);
		assertEquals(View.GONE, marks.getView(1, null, list).findViewById(R.id.selected_img).getVisibility());

		assertTrue(popup() instanceof SkuPopupWindow);
		pickSku("白色");
		pickSku("128G");
		// White with 128G has a stock of 0, so confirming toasts and adds nothing to the cart.
		assertEquals("库存0件", text(popup().getContentView(), R.id.stocks_tv));
		inPopup(R.id.confirm_tv);
		assertEquals("请此商品库存为零", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api(user, "/api/cart/items").getAsJsonArray("data").size());

		// White stays picked, 64G replaces 128G, and one add brings the quantity to 2.
		pickSku("64G");
		inPopup(R.id.add_img);
		inPopup(R.id.confirm_tv);
		settle();
		assertEquals("成功添加购物车", ShadowToast.getTextOfLatestToast());
		String line = api(user, "/api/cart/items").getAsJsonArray("data").get(0).getAsJsonObject()
				.getAsJsonArray("goods_items").get(0).toString();
		// Checks the raw JSON text: the ids are strings and the quantity is a number. The chain is
		// "2", the one picked from row 2.
		assertTrue(line, line.contains("\"sku_id\":\"3\"") && line.contains("\"chain_id\":\"2\"") && line.contains("\"quantity\":2"));
		// The badge shows 2, which is this line's quantity.
		assertEquals("the cart badge", "2", text(main, R.id.cartnum_tv));
	}

	@Test
	public void buyingNeedsALoginAndACompleteProfile() {
		// When logged out, adding to the cart shows the login popup; a user without a profile is
		// then sent to fill one in when buying now.
		PhoneDetailActivity screen = detail("1");
		click(screen, R.id.addcart_tv);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		login("13800000004");
		click(screen, R.id.buynow_tv);
		opened(screen, FillUserHeadActivity.class);
	}

	@Test
	public void linkOpensItsGoods() {
		login("13800000001");
		// stock_id=3 in the link's query picks the goods shown, and setClass sends the view intent
		// straight to the HTML detail screen.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.store.example/stock?stock_id=3&identify_code=XM0001"));
		intent.setClass(RuntimeEnvironment.getApplication(), PhoneDetail4HtmlActivity.class);
		PhoneDetail4HtmlActivity screen = start(PhoneDetail4HtmlActivity.class, intent);
		settle();
		assertEquals("星辰 Pad 10", text(screen, R.id.productname_tv));
		assertTrue(loaded(screen, R.id.service_webview).endsWith("/stock/service-view?stock_id=3"));
		click(screen, R.id.buynow_tv);
		// Buying now first asks for a chain, then shows the SKU popup.
		pickChain(screen, 1);
		assertTrue(popup() instanceof SkuPopupWindow);
	}
}
