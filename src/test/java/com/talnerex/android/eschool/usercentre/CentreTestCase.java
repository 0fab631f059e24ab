package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the user-centre tests. */
abstract class CentreTestCase extends AppTestCase {

	/**
	 * The gate of an entry: logged out it shows the login popup, with an incomplete profile it opens
	 * FillUserHeadActivity, else the target screen; returns the intent of that screen (user 1 logged in).
	 */
	static Intent gate(Activity screen, int id, Class<? extends Activity> target) {
		return gate(screen, () -> click(screen, id), target);
	}

	static Intent gate(Activity screen, Runnable tap, Class<? extends Activity> target) {
		ApiClient.Is_Logined = false;
		tap.run();
		PopupWindow popup = popup();
		assertTrue("no login popup", popup instanceof UserLoginPopupWindow);
		popup.dismiss();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		login("13800000004");
		tap.run();
		opened(screen, FillUserHeadActivity.class);
		login("13800000001");
		tap.run();
		return opened(screen, target);
	}

	/** The user buys goods 1 with the DirectSeller's code DS0002, for pickup; returns the order id. */
	static String buyWithDS0002(UserModel user) {
		return api(user, "/api/order/buy-now", "goods_id", "1", "sku_id", "1", "chain_id", "1", "quantity", "1",
				"identify_code", "DS0002", "payment_type", "PickupPayment", "delivery", "Pickup")
				.getAsJsonObject("data").get("order_id").getAsString();
	}

	/** The items a list view shows (header and footer rows left out). */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				out.add((T) item);
			}
		}
		return out;
	}

	/** The text of a view in a header row of a list view. */
	static String headerText(Activity screen, int listId, int id) {
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View found = list.getAdapter().getItem(i) == null ? list.getAdapter().getView(i, null, list).findViewById(id) : null;
			if (found != null) {
				return ((TextView) found).getText().toString();
			}
		}
		throw new AssertionError("no header view " + id);
	}

	/** Clicks a view in the row of a list view that shows the item. */
	static void clickInRow(Activity screen, int listId, Object item, int id) {
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == item) {
				list.getAdapter().getView(i, null, list).findViewById(id).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/** Taps the row of the list view that shows the item. */
	static void tapRow(Activity screen, int id, Object item) {
		ListView list = (ListView) screen.findViewById(id);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == item) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}
}
