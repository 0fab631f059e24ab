/*
 * Drives the login popup on the user tab through a good login, a wrong password, registration with
 * an SMS code, and the find-password screen. loginPopup, type and press are package-level so
 * ProfileTest can reuse them: they open the popup from the user row, write text straight into its
 * fields, and click a button and then run the looper. Server state is checked directly through
 * api, and SMS codes are read from the server with smsCode.
 */
package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.FindPasswordActivity;
import com.talnerex.android.eschool.activity.Main4UserActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.service.BindUserLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoginTest extends AppTestCase {

	/**
	 * Clicks the user info row while logged out and returns the popup this opens; popup() fails if
	 * none is showing.
	 */
	static PopupWindow loginPopup(Main4UserActivity tab) {
		click(tab, R.id.userinfo_layout);
		return popup();
	}

	static void type(PopupWindow popup, int id, String text) {
		((TextView) popup.getContentView().findViewById(id)).setText(text);
	}

	/**
	 * Runs the main looper after the click so that work posted by the click's handler is done
	 * before the test looks.
	 */
	static void press(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		idle();
	}

	@Test
	public void logInFromUserTab() {
		// Keeps the controller so that the tab can be taken through pause and resume later in the
		// test.
		ActivityController<Main4UserActivity> controller = Robolectric.buildActivity(Main4UserActivity.class).setup();
		Main4UserActivity tab = controller.get();
		settle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login_tv).getVisibility());
		PopupWindow popup = loginPopup(tab);
		type(popup, R.id.login_username_edit, "13800000001");
		type(popup, R.id.login_password_edit, "123456");
		press(popup, R.id.login_btn);
		// The login reply arrives on another thread, so waitFor idles the looper until the flag
		// flips, and settle then lets the requests that follow finish.
		waitFor(() -> ApiClient.Is_Logined);
		settle();

		assertEquals("13800000001", EConst.getCurrentUser().username);
		assertFalse(popup.isShowing());
		assertEquals("小明", text(tab, R.id.username_tv));
		assertEquals(View.GONE, tab.findViewById(R.id.login_tv).getVisibility());
		// A login also sets the push alias, the chat account and a start of
		// BindUserLocationService, each checked here.
		assertEquals(EConst.getCurrentUser().user_id, JPushInterface.alias);
		assertEquals("13800000001", JMessageClient.getMyInfo().getUserName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BindUserLocationService.class.getName(), service.getComponent().getClassName());

		// a profile edited elsewhere shows when the tab comes back, also as the chat nickname
		api(EConst.getCurrentUser(), "/api/user-info-edit", "nickname", "阿明");
		// Walking the lifecycle back to resume makes the tab read the user again, which is how a
		// nickname edited at the server reaches the view and the chat account.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> "阿明".equals(text(tab, R.id.username_tv)));
		assertEquals("阿明", EConst.getCurrentUser().nickname);
		assertEquals("阿明", JMessageClient.getMyInfo().getNickname());
	}

	@Test
	public void wrongPasswordShowsErrorAndStaysLoggedOut() {
		Main4UserActivity tab = start(Main4UserActivity.class);
		PopupWindow popup = loginPopup(tab);
		type(popup, R.id.login_username_edit, "13800000001");
		type(popup, R.id.login_password_edit, "654321");
		press(popup, R.id.login_btn);
		// Matches only an error-type alert, not just any SweetAlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
		assertEquals("用户名或密码错误", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
		assertFalse(ApiClient.Is_Logined);
		assertTrue(popup.isShowing());
		// A failed login stores no user in the user database.
		assertTrue(BaseApp.USERDB.getCurrentUser() == null);

		// closed, then dismissed again by its host
		press(popup, R.id.close_img);
		popup.dismiss();
		assertFalse(popup.isShowing());
	}
	@Test
	public void registerThenLoggedIn() {
		Main4UserActivity tab = start(Main4UserActivity.class);
		PopupWindow popup = loginPopup(tab);
		press(popup, R.id.go2register_btn);
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.register_layout).getVisibility());
		type(popup, R.id.register_username_edit, "13900000009");
		press(popup, R.id.getvalidatecode_btn);
		// The server creates the code when the button's request reaches it, so the test polls for
		// it.
		waitFor(() -> server.smsCode("13900000009") != null);
		type(popup, R.id.register_password_edit, "abcdef");
		// Picks a code that is sure to differ from the real one: 111111 if the real code is
		// 000000, otherwise 000000, so this attempt must not log in.
		type(popup, R.id.validatecode_edit, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
		press(popup, R.id.register_btn);
		settle();
		assertFalse(ApiClient.Is_Logined);

		type(popup, R.id.validatecode_edit, server.smsCode("13900000009"));
		press(popup, R.id.register_btn);
		waitFor(() -> ApiClient.Is_Logined);
		assertEquals("13900000009", EConst.getCurrentUser().username);
		assertEquals("13900000009", JMessageClient.getMyInfo().getUserName());
		next(tab, FillUserHeadActivity.class);
		// A login with the registered password returning status 200 shows the account was created
		// with it.
		assertEquals(200, api(null, "/api/login", "username", "13900000009", "password", "abcdef").get("status").getAsInt());
	}

	@Test
	public void findPasswordFromPopup() {
		Main4UserActivity tab = start(Main4UserActivity.class);
		press(loginPopup(tab), R.id.find_password_tv);
		FindPasswordActivity find = next(tab, FindPasswordActivity.class);
		((TextView) find.findViewById(R.id.phone_edt)).setText("13800000003");
		click(find, R.id.get_authcode_btn);
		waitFor(() -> server.smsCode("13800000003") != null);
		((TextView) find.findViewById(R.id.authcode_edt)).setText(server.smsCode("13800000003"));
		((TextView) find.findViewById(R.id.password_edt)).setText("newpass1");
		((TextView) find.findViewById(R.id.password_again_edt)).setText("newpass2");
		// The two passwords differ, so submitting is refused with a toast.
		click(find, R.id.titlebar_text_right1);
		assertEquals("新设置的两个密码不一致", ShadowToast.getTextOfLatestToast());

		((TextView) find.findViewById(R.id.password_again_edt)).setText("newpass1");
		click(find, R.id.titlebar_text_right1);
		waitFor(find::isFinishing);
		// Once the screen has closed, the new password works at the server.
		assertEquals(200, api(null, "/api/login", "username", "13800000003", "password", "newpass1").get("status").getAsInt());
	}
}
