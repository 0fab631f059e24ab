/*
 * Tests the study-hall home: the stack of nearby-user cards, which are liked or passed by buttons,
 * swipes and taps. It also covers the guest and incomplete-profile gates, the title menu and the
 * publish popup. Card moves animate, so fling advances the main looper by one second after each
 * gesture before the next card or follow is checked. Follows are read back from /api/follows
 * through follows, and menuItem asserts that the open popup is the menu before tapping one of its
 * entries.
 */
package com.talnerex.android.eschool.studyhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.MsgTypePopupWindow;
import com.talnerex.android.eschool.activity.PeiduiListActivity;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.activity.StudyHallHomeActivity;
import com.talnerex.android.eschool.activity.StudyHallMenuPopupWindow;
import com.talnerex.android.eschool.activity.StudyhallSignupActivity;
import com.talnerex.android.eschool.activity.UserInfoDetailActivity;
import com.talnerex.android.eschool.activity.ZhitiaoListActivity;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Nearby-user cards, the study-hall menu and the publish popup. */
public class StudyHallHomeTest extends AppTestCase {

	@Test
	public void nearUsersAreLikedAndPassedByButtonAndSwipe() {
		UserModel me = login("13800000001");
		// Only create is run at first, so the radar state can be checked before the near-user
		// result arrives.
		ActivityController<StudyHallHomeActivity> controller = Robolectric.buildActivity(StudyHallHomeActivity.class).create();
		StudyHallHomeActivity home = controller.get();
		// the radar runs while user_near is asked
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_device_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.flingswipe_layout).getVisibility());
		assertEquals("正在搜索附近的人…", text(home, R.id.loading_prompt_tv));
		// Moving the controller on lets the near-user request finish. After that the card stack
		// replaces the radar.
		controller.start().resume().visible();
		waitFor(() -> home.findViewById(R.id.flingswipe_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.search_device_layout).getVisibility());
		assertTrue(topCard(home, R.id.username_tv).startsWith("小红，")); // nearest first
		assertEquals("2", topCard(home, R.id.picture_number_tv));

		// Passing 小红 unfollows her. Liking the next card follows user 2, so follows reads "[2]".
		click(home, R.id.pass_layout); // 小红: unfollow
		fling();
		assertTrue(topCard(home, R.id.username_tv).startsWith("校园直营店，"));
		click(home, R.id.like_layout); // 校园直营店: follow
		fling();
		waitFor(() -> follows(me).equals("[2]"));

		// the stack refills; swiping the top card right likes it
		waitFor(() -> home.findViewById(R.id.flingswipe_layout).getVisibility() == View.VISIBLE
				&& ((SwipeFlingAdapterView) home.findViewById(R.id.frame)).getSelectedView() != null);
		View card = ((SwipeFlingAdapterView) home.findViewById(R.id.frame)).getSelectedView();
		long t = SystemClock.uptimeMillis();
		// Presses at x 100, then moves 150 px right, which makes the like indicator visible.
		// Moving on to 400 and lifting flings the card right, which likes it.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 100, 0));
		assertTrue(card.findViewById(R.id.item_swipe_left_indicator).getAlpha() > 0); // "喜欢" shows
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, 100, 0));
		fling();
		// The liked card adds user 3 to the follows.
		waitFor(() -> follows(me).equals("[2, 3]"));
	}

	@Test
	public void aCardOpensTheProfile() {
		login("13800000001");
		StudyHallHomeActivity home = start(StudyHallHomeActivity.class);
		waitFor(() -> ((SwipeFlingAdapterView) home.findViewById(R.id.frame)).getSelectedView() != null);
		View card = ((SwipeFlingAdapterView) home.findViewById(R.id.frame)).getSelectedView();
		long t = SystemClock.uptimeMillis();
		// A press and a lift 50 ms apart at the same point count as a tap, which opens the
		// profile.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		fling();
		UserInfoDetailActivity detail = next(home, UserInfoDetailActivity.class);
		waitFor(() -> text(detail, R.id.username_tv).startsWith("小红"));
	}

	@Test
	public void aGuestSeesTheInviteAndTheLoginGate() {
		StudyHallHomeActivity home = start(StudyHallHomeActivity.class);
		waitFor(() -> home.findViewById(R.id.recommend_btn).getVisibility() == View.VISIBLE);
		// For a guest the radar stays up with the empty prompt, and the invite button appears.
		assertEquals("附近没有发现任何人", text(home, R.id.loading_prompt_tv));
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_device_layout).getVisibility());
		click(home, R.id.recommend_btn);
		assertTrue(popup() instanceof PopupWindow4Share);

		click(home, R.id.titlebar_action_right2);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		click(home, R.id.titlebar_action_right1);
		menuItem(R.id.menu_zhitiao_tv);
		assertTrue(popup() instanceof UserLoginPopupWindow);
	}

	@Test
	public void anIncompleteProfileIsSentToFillItIn() {
		// This account's profile is incomplete, so both sign-in and the pair menu send it to
		// FillUserHeadActivity.
		StudyHallHomeActivity home = homeOf("13800000004");
		click(home, R.id.signin_layout);
		next(home, FillUserHeadActivity.class);
		click(home, R.id.titlebar_action_right1);
		menuItem(R.id.menu_peidui_tv);
		next(home, FillUserHeadActivity.class);
	}

	@Test
	public void menuOpensPairsNotesAndFilter() {
		StudyHallHomeActivity home = homeOf("13800000001");
		click(home, R.id.titlebar_action_right1);
		menuItem(R.id.menu_peidui_tv);
		// Tapping a menu entry dismisses the menu popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		next(home, PeiduiListActivity.class);
		click(home, R.id.titlebar_action_right1);
		menuItem(R.id.menu_zhitiao_tv);
		next(home, ZhitiaoListActivity.class);
		click(home, R.id.titlebar_action_right1);
		menuItem(R.id.menu_setting_tv);
		assertEquals("筛选条件设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishPopupOpensSigninOrPairsAndCloses() {
		StudyHallHomeActivity home = homeOf("13800000001");
		click(home, R.id.titlebar_action_right2); // 发布自习信息
		PopupWindow popup = popup();
		assertTrue(popup instanceof MsgTypePopupWindow && popup.isShowing());
		popup.getContentView().findViewById(R.id.msgtype_peidui_tv).performClick();
		opened(home, PeiduiListActivity.class);
		popup.getContentView().findViewById(R.id.msgtype_signin_tv).performClick();
		// Opening sign-in sends a broadcast that closes the publish popup.
		next(home, StudyhallSignupActivity.class); // its broadcast closes the popup
		assertFalse(popup.isShowing());
	}

	private static StudyHallHomeActivity homeOf(String username) {
		login(username);
		StudyHallHomeActivity home = start(StudyHallHomeActivity.class);
		settle();
		return home;
	}

	private static void fling() {
		// One second of looper time is what each card animation is given to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String topCard(StudyHallHomeActivity home, int id) {
		View card = ((SwipeFlingAdapterView) home.findViewById(R.id.frame)).getSelectedView();
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static String follows(UserModel me) {
		StringBuilder ids = new StringBuilder();
		// Joins the user ids with ", " from the second one on. Ids 2 and 3 give "[2, 3]", and no
		// follows gives "[]".
		api(me, "/api/follows").getAsJsonArray("data").forEach(u -> ids.append(ids.length() == 0 ? "" : ", ")
				.append(u.getAsJsonObject().get("user_id").getAsString()));
		return "[" + ids + "]";
	}

	private static void menuItem(int id) {
		PopupWindow menu = popup();
		assertTrue(menu instanceof StudyHallMenuPopupWindow);
		menu.getContentView().findViewById(id).performClick();
		// Runs the main looper after the tap, so the screen or popup that the entry starts is in
		// place for the caller.
		idle();
	}
}
