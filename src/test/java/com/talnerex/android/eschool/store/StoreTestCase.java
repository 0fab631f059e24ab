package com.talnerex.android.eschool.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ChainListActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.UserModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Helpers of the store, cart and order tests; a tall screen so lists show all their rows. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class StoreTestCase extends AppTestCase {

	/** A list row built by the list's own adapter (header rows counted). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Puts a line into the user's cart at the stand-in. */
	static void cartAdd(UserModel user, String goods, String sku, String chain, int quantity) {
		api(user, "/api/cart/add", "goods_id", goods, "sku_id", sku, "chain_id", chain, "quantity", "" + quantity);
	}

	static PhoneDetailActivity detail(String goodsId) {
		GoodModel goods = new GoodModel();
		goods.id = goodsId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneDetailActivity.class);
		intent.putExtra("GoodModel", goods);
		PhoneDetailActivity screen = start(PhoneDetailActivity.class, intent);
		settle();
		return screen;
	}

	static String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	/** Picks a store on ChainListActivity (opened from the given screen) and hands the result back. */
	static void pickChain(Activity from, int row) {
		Intent request = opened(from, ChainListActivity.class);
		ChainListActivity chains = start(ChainListActivity.class, request);
		settle();
		ListView list = chains.findViewById(R.id.store_xlistview);
		list.performItemClick(row(list, row), row, row);
		click(chains, R.id.titlebar_text_right1);
		shadowOf(from).receiveResult(request, shadowOf(chains).getResultCode(), shadowOf(chains).getResultIntent());
		settle();
	}

	/** Taps the SKU option with the given name in the open SKU popup. */
	static void pickSku(String name) {
		ViewGroup groups = popup().getContentView().findViewById(R.id.sku_layout);
		for (int g = 0; g < groups.getChildCount(); g++) {
			ViewGroup labels = groups.getChildAt(g).findViewById(R.id.label_flowlayout);
			for (int i = 0; i < labels.getChildCount(); i++) {
				TextView label = labels.getChildAt(i).findViewById(R.id.searchitem_tv);
				if (label.getText().toString().equals(name)) {
					label.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no option " + name);
	}

	static void inPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		idle();
	}
}
