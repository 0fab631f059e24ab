package com.talnerex.android.eschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.album.ImageBucketResultActivity;
import com.talnerex.android.eschool.widget.album.ImageItem;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.wheelview.OptionsPopupWindow;

import apistub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one API stand-in per JVM on a free port, the app's server setting
 * pointed at it before any app class reads it, and fresh seed data for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLocalActivityManager.class, RealTabHost.Activity.class, RealTabHost.Host.class, RealTabHost.Spec.class})
public abstract class AppTestCase {

	protected static ApiServer server;
	private static int port;
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMQW9CKFTEMLQkAqcpOwYmCVAMAAAAASUVORK5CYII=";

	static {
		server = ApiServer.start(0);
		port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
		System.setProperty("eschool.api.url", server.url());
	}

	@Before
	public void freshState() {
		server.stop();
		server = ApiServer.start(port);
		ApiClient.Is_Logined = false;
		ShadowToast.reset();
	}

	@After
	public void closeScreens() {
		BaseApp.APPMANAGER.clear();
		idle();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until no request is in flight: the stand-in answers fast, so a quiet spell will do. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	/** Logs in at the stand-in and stores the user as the app does after a log-in. */
	public static UserModel login(String username) {
		JsonObject reply = api(null, "/api/login", "username", username, "password", "123456");
		UserModel user = new Gson().fromJson(reply.get("data"), UserModel.class);
		BaseApp.USERDB.doSaveUserDetail(user, user.token);
		ApiClient.Is_Logined = true;
		return user;
	}

	/** Picks 女 in the sex options and 2000-01-15 as the birthday on a profile form, as a user would. */
	public static void pickSexAndBirthday(Activity form) {
		click(form, R.id.user_sex_layout);
		OptionsPopupWindow sex = (OptionsPopupWindow) popup();
		((NumberPicker) sex.getContentView().findViewById(R.id.options_picker)).setValue(1);
		sex.getContentView().findViewById(R.id.options_submit_tv).performClick();
		assertEquals("女", text(form, R.id.usersex_tv));
		click(form, R.id.user_birthday_layout);
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		birthday.updateDate(2000, 0, 15);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2000-01-15", text(form, R.id.userbirthday_tv));
	}

	/** Shows the list one row high from its second row, loads more as a pull-up does and checks it stays there. */
	public static void loadMoreKeepsTheScroll(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> rows(list) > 1);
		int second = list.getHeaderViewsCount() + 1;
		list.getLayoutParams().height = 10;
		if (list.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0;
		}
		list.requestLayout();
		idle();
		list.setSelection(second);
		idle();
		assertEquals(second, list.getFirstVisiblePosition());
		((XListView.IXListViewListener) screen).onLoadMore();
		settle();
		assertEquals("back at the top", second, list.getFirstVisiblePosition());
	}

	/** Calls the stand-in directly (as the given user, or none), for state a test sets up or checks. */
	public static JsonObject api(UserModel user, String path, String... params) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (user != null) {
				c.setRequestProperty("auth-user-id", user.user_id);
				c.setRequestProperty("auth-token", user.token);
			}
			c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent the activity started last, checked to open the given screen. */
	public static Intent opened(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen opened", intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity the given one started last, built and shown (Robolectric does not start it). */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, opened(from, type));
	}

	/** Hands the result the child screen finished with back to the screen that started it. */
	public static void returnResult(Activity parent, Activity child) {
		assertTrue("still open", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Taps Photo in the open picture popup and hands the album's pick, a new PNG file, back to the screen. */
	public static File pickPicture(Activity screen) throws IOException {
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = opened(screen, ImageBucketResultActivity.class);
		File picture = File.createTempFile("picture", ".png");
		Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
		ImageItem item = new ImageItem();
		item.imagePath = picture.getPath();
		shadowOf(screen).receiveResult(album, ImageBucketResultActivity.RESULT_CODE, new Intent().putExtra("ImageItem", item));
		return picture;
	}

	public static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup", popup != null && popup.isShowing());
		return popup;
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		return dialog;
	}

	/** Clicks a view of the latest dialog. */
	public static void inDialog(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	/** Data rows of an XListView (its refresh header and load-more footer left out). */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		idle();
	}
}
