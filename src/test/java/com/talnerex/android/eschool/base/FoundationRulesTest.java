/*
 * Covers the shared rules the screens rest on, one per test: the stored login in UserDB, the
 * activity manager's clear, the loading dialog across overlapping shows, the keyboard and
 * screen-size helpers, and ListPager's page counter. Most tests start a real activity through the
 * base class, call the helper directly, and assert on Robolectric shadows rather than on rendered
 * screens.
 */
package com.talnerex.android.eschool.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.activity.FeedbackActivity;
import com.talnerex.android.eschool.activity.SettingActivity;
import com.talnerex.android.eschool.common.db.UserDB;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ScreenUtil;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.listview.ListPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules under every screen: the stored log-in, the activity stack, the loading dialog, screen and keyboard helpers, and list paging. */
public class FoundationRulesTest extends AppTestCase {

	@Test
	public void aSavedLogInIsCommittedAndALogOutEndsIt() {
		UserModel user = login("13800000001");
		// A new UserDB on the application context must read back what login wrote, so the data has
		// to be in storage, not only in BaseApp.USERDB.
		UserModel stored = new UserDB(RuntimeEnvironment.getApplication()).getCurrentUser();
		assertEquals("read back on another connection", user.user_id, stored.user_id);
		assertEquals(user.token, stored.token);
		// A second login must replace the first as the current user rather than add another.
		login("13800000003");
		assertEquals("one logged-in user at a time", "13800000003", BaseApp.USERDB.getCurrentUser().username);
		BaseApp.USERDB.doLogout();
		// The check uses a new UserDB again, so the logout is shown to reach storage.
		assertNull(new UserDB(RuntimeEnvironment.getApplication()).getCurrentUser());
	}

	@Test
	public void clearFinishesEveryOpenScreen() {
		SettingActivity settings = start(SettingActivity.class);
		FeedbackActivity feedback = start(FeedbackActivity.class);
		assertFalse(settings.isFinishing());
		// clear must finish every open activity, including the one below the top.
		BaseApp.APPMANAGER.clear();
		assertTrue(settings.isFinishing());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void overlappingLoadsLeaveNoLoadingDialogOpen() {
		SettingActivity settings = start(SettingActivity.class);
		settings.showLoadingDialog(settings, "正在加载");
		// A second show comes before any close, yet a single close must still leave no recorded
		// dialog visible.
		settings.showLoadingDialog(settings, "上传图片");
		settings.closeLoadingDialog();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void screenAndKeyboardHelpersFollowTheScreen() {
		SettingActivity settings = start(SettingActivity.class);
		AppSysUtil.showSystemKeyBoard(settings, settings.getWindow().getDecorView());
		assertTrue(shadowOf((InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// After switching to landscape qualifiers, ScreenUtil must report a width greater than the
		// height.
		RuntimeEnvironment.setQualifiers("+land");
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(ScreenUtil.getCurrentScreenWidth(app) > ScreenUtil.getCurrentScreenHeight(app));
	}

	@Test
	public void pagingAsksForTheNextPageAndMovesOnlyAfterItCame() {
		ListPager pager = new ListPager();
		assertEquals(1, pager.getCurrentPage());
		assertTrue(pager.isRefresh());
		// setLoadMore only marks the next request as a load-more and leaves the page at 1.
		// moveToNext then gives 2, and reset returns to page 1 with refresh on.
		pager.setLoadMore();
		assertFalse(pager.isRefresh());
		assertEquals("not moved before the page arrives", 1, pager.getCurrentPage());
		pager.moveToNext();
		assertEquals(2, pager.getCurrentPage());
		pager.reset();
		assertEquals(1, pager.getCurrentPage());
		assertTrue(pager.isRefresh());
	}
}
