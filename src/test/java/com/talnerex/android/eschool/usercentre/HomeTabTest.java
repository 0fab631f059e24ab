/*
 * Checks the home tab's three kinds of entry. The banner slider opens its page in a web view. Each
 * tile opens its section, and gated tiles go through the login and profile gate. The store tile
 * switches the main screen to its store tab.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ActiveHomeActivity;
import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.Game4ShakeActivity;
import com.talnerex.android.eschool.activity.Main4HomeActivity;
import com.talnerex.android.eschool.activity.Main4StoreActivity;
import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.activity.StudyHallHomeActivity;
import com.talnerex.android.eschool.activity.UserCoinActivity;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;

import org.junit.Test;

public class HomeTabTest extends CentreTestCase {

	@Test
	public void bannersShowAndOpenTheirPage() {
		Main4HomeActivity home = start(Main4HomeActivity.class);
		SliderLayout slider = (SliderLayout) home.findViewById(R.id.banner_slider);
		// The pager id comes from the slider library's own resources, not the app's R.
		ViewGroup pager = (ViewGroup) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
		// Banners arrive asynchronously, so the click waits until the pager has a page to click.
		waitFor(() -> slider.getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		CommonWebViewActivity page = next(home, CommonWebViewActivity.class);
		String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The message shows the loaded URL, which must be an introduce page on the test server.
		assertTrue(loaded, loaded.startsWith(server.url() + "/html/introduce/") && loaded.endsWith(".html"));
	}

	@Test
	public void tilesOpenTheirSections() {
		Main4HomeActivity home = start(Main4HomeActivity.class);
		gate(home, R.id.zixiba_layout, StudyHallHomeActivity.class);
		gate(home, R.id.yaoyiyao_layout, Game4ShakeActivity.class);
		// The remaining tiles are tapped without gate, so only the screen each one opens is
		// checked.
		click(home, R.id.tuxiu_layout);
		opened(home, ShowHomeActivity.class);
		click(home, R.id.xiaodou_layout);
		opened(home, UserCoinActivity.class);
		click(home, R.id.huodong_layout);
		opened(home, ActiveHomeActivity.class);
	}

	@Test
	public void storeTileSwitchesToTheStoreTab() {
		MainActivity main = start(MainActivity.class);
		settle();
		// The tiles live in the activity that the main screen's local activity manager currently
		// shows. The click goes there, and the tab switch is read back from the same manager.
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.mobilestore_layout);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Main4StoreActivity);
	}
}
