/*
 * Launches MainActivity and checks the cart count badge, switching tabs by broadcast, the login
 * gate on the cart tab and the first back press. Each test starts from fresh server data through
 * AppTestCase, so the cart item added in one test is never seen by the other.
 */
package com.talnerex.android.eschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher with its four tabs, the cart badge, the tab broadcast and the exit gesture. */
public class StartTest extends AppTestCase {

	/**
	 * Counts the ACTION_CART_RELOAD_NUM broadcasts the application has sent so far, so two counts
	 * taken at different moments show whether any were sent in between.
	 */
	private static int cartCountBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += "ACTION_CART_RELOAD_NUM".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void loggedInLaunchShowsCartBadgeOnce() {
		UserModel user = login("13800000001");
		api(user, "/api/cart/add", "goods_id", "1", "sku_id", "1", "quantity", "2", "chain_id", "1");
		MainActivity main = start(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.cartnum_tv).getVisibility() == View.VISIBLE);
		assertEquals("2", text(main, R.id.cartnum_tv));
		// Counts once the badge shows, then lets any pending work run; if showing the badge set
		// off another count request, the second count would be higher.
		int sent = cartCountBroadcasts();
		settle();
		assertEquals("the count is asked for once, not in a loop", sent, cartCountBroadcasts());
	}

	@Test
	public void tabsFollowTheBroadcastAndTheCartIsGated() {
		MainActivity main = start(MainActivity.class);
		settle();
		TabHost tabs = main.getTabHost();
		assertEquals(MainActivity.TAB_TAG_ONE, tabs.getCurrentTabTag());
		// tabId 1 selects the second tab, TAB_TAG_TWO, as the next assertion checks.
		main.sendBroadcast(new Intent("ACTION_HOME_TABCHANGE").putExtra("tabId", 1));
		idle();
		assertEquals(MainActivity.TAB_TAG_TWO, tabs.getCurrentTabTag());
		click(main, R.id.carttab_layout);
		assertNotNull("the login popup", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals("not logged in: the tab stays", MainActivity.TAB_TAG_TWO, tabs.getCurrentTabTag());
		// A single back press only shows the press-again toast instead of leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
