/*
 * Drives the settings screen end to end: changing the password, then logging out, checking both
 * the views and the server's replies. Each test logs a user in through the base-class helpers,
 * starts the screens, taps views by id and waits for asynchronous work before asserting. The order
 * start, click, waitFor or settle, then assert is what keeps the checks from reading stale state.
 */
package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Main4UserActivity;
import com.talnerex.android.eschool.activity.SettingActivity;
import com.talnerex.android.eschool.activity.UpdatePwdActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	/**
	 * Sets a field's text straight through its id. The cast assumes the view is a TextView, so a
	 * missing id fails with a NullPointerException and a wrong view type fails with a
	 * ClassCastException.
	 */
	static void type(android.app.Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static int status(com.google.gson.JsonObject reply) {
		// Gson's get returns null for an absent member, so a reply without a status field throws
		// here instead of yielding a number.
		return reply.get("status").getAsInt();
	}

	@Test
	public void changePasswordThenLoggedInWithIt() {
		UserModel old = login("13800000001");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.updatepwd_tv);
		UpdatePwdActivity update = next(settings, UpdatePwdActivity.class);
		type(update, R.id.oldpwd_edt, "123456");
		type(update, R.id.password_edt, "654321");
		// The confirmation differs from the new password by one digit, so the first save must be
		// refused with the mismatch toast.
		type(update, R.id.password_again_edt, "654320");
		click(update, R.id.titlebar_text_right1);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		type(update, R.id.password_again_edt, "654321");
		click(update, R.id.titlebar_text_right1);
		// The update screen finishing marks the change as done. Only after that do log-ins with
		// the new and old passwords give 200 and 400.
		waitFor(update::isFinishing);
		assertEquals(200, status(api(null, "/api/login", "username", "13800000001", "password", "654321")));
		assertEquals(400, status(api(null, "/api/login", "username", "13800000001", "password", "123456")));
		// logged in again: a new session replaced the old one
		assertFalse(old.token.equals(EConst.getCurrentUser().token));
		assertEquals(200, status(api(EConst.getCurrentUser(), "/api/user-my-info")));
	}

	@Test
	public void logOutShowsLoggedOutState() {
		UserModel user = login("13800000001");
		Main4UserActivity tab = start(Main4UserActivity.class);
		SettingActivity settings = start(SettingActivity.class);
		// settle lets pending work run, so the layouts show the logged-in state before their
		// visibility is read.
		settle();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.login_status_layout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.login_btn).getVisibility());

		click(settings, R.id.logout_btn);
		// Logout completes asynchronously, and the static Is_Logined flag turning false is the
		// signal to go on.
		waitFor(() -> !ApiClient.Is_Logined);
		settle();
		assertNull(BaseApp.USERDB.getCurrentUser());
		assertEquals(View.GONE, settings.findViewById(R.id.login_status_layout).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login_tv).getVisibility());
		// The earlier token must now be refused with 401. This shows the logout ended the session
		// on the server, not only in the local store.
		assertEquals(401, status(api(user, "/api/user-my-info")));
	}
}
