/*
 * Checks the mutual-follow pair list, sending and paging notes, and the once-a-day study sign-in.
 * Each test logs in by mobile number and seeds follows or notes through api calls. It then starts
 * a screen and uses waitFor until the list or text shows the loaded result. Paging is checked
 * through the list's footer and through loadMoreKeepsTheScroll after a full first page of ten
 * rows.
 */
package com.talnerex.android.eschool.studyhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.PeiduiListActivity;
import com.talnerex.android.eschool.activity.SendZhitiaoActivity;
import com.talnerex.android.eschool.activity.StudyhallSignupActivity;
import com.talnerex.android.eschool.activity.UserInfoDetailActivity;
import com.talnerex.android.eschool.activity.ZhitiaoListActivity;
import com.talnerex.android.eschool.model.ScripModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The pair list, notes and study sign-in. */
public class NotesPairsSigninTest extends AppTestCase {

	@Test
	public void pairListShowsMutualFollowsAndOpensAProfile() {
		UserModel me = login("13800000001");
		// Following user 2 makes a second mutual pair, which is why the list expects two rows.
		api(me, "/api/follow/add", "target_user_id", "2"); // 2 follows back already
		PeiduiListActivity pairs = start(PeiduiListActivity.class);
		ListView list = pairs.findViewById(R.id.peidui_xlistview);
		waitFor(() -> rows(list) == 2);
		// The footer stays hidden because two rows fill less than one page.
		assertFalse(list.findViewById(R.id.xlistview_footer_content).isShown()); // one short page
		// Positions are offset by the header views, so the first pair sits at
		// getHeaderViewsCount().
		int first = list.getHeaderViewsCount();
		assertEquals("13800000003", ((UserModel) list.getItemAtPosition(first)).username);
		list.performItemClick(null, first, 0);
		UserInfoDetailActivity detail = next(pairs, UserInfoDetailActivity.class);
		waitFor(() -> text(detail, R.id.username_tv).startsWith("小红"));
	}

	@Test
	public void pairListKeepsItsPlaceOnLoadMore() {
		UserModel me = login("13800000001");
		api(me, "/api/follow/add", "target_user_id", "2");
		// i runs 10..18, giving nine mobiles from "13900000010" to "13900000018". Each one
		// registers with the SMS code read from server, logs in, and follows the current user, who
		// follows back. Together with the two existing pairs that makes eleven.
		for (int i = 10; i < 19; i++) { // nine more pairs: eleven in all
			String mobile = "139000000" + i;
			api(null, "/api/captcha/sms", "mobile", mobile);
			api(null, "/api/register", "mobile", mobile, "password", "123456", "captcha", server.smsCode(mobile));
			UserModel pair = login(mobile);
			api(pair, "/api/follow/add", "target_user_id", me.user_id);
			api(me, "/api/follow/add", "target_user_id", pair.user_id);
		}
		// Logs in again because the loop left the last new account logged in.
		login("13800000001");
		PeiduiListActivity pairs = start(PeiduiListActivity.class);
		ListView list = pairs.findViewById(R.id.peidui_xlistview);
		// Ten rows form the first page, which leaves one pair for load-more.
		waitFor(() -> rows(list) == 10);
		loadMoreKeepsTheScroll(pairs, R.id.peidui_xlistview);
	}

	@Test
	public void aNoteIsSentAndReceivedPagedWithoutRepeats() {
		UserModel me = login("13800000001");
		SendZhitiaoActivity send = ProfileTest.startAbout(SendZhitiaoActivity.class, me, "3");
		click(send, R.id.titlebar_text_right1);
		// Sending with empty content only shows a toast; the screen stays open.
		assertEquals("请填写纸条内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.zhitiao_content_tv)).setText("一起去图书馆吗");
		click(send, R.id.titlebar_text_right1);
		waitFor(send::isFinishing);
		assertEquals("发送纸条成功！", ShadowToast.getTextOfLatestToast());
		// Eleven more notes make twelve in all. Ten fit on the first page, newest first, so "纸条11"
		// heads it.
		for (int i = 1; i <= 11; i++) {
			api(me, "/api/send-scrips", "accepter_id", "3", "content", "纸条" + i);
		}

		login("13800000003");
		ZhitiaoListActivity notes = start(ZhitiaoListActivity.class);
		ListView list = notes.findViewById(R.id.zhitiao_xlistview);
		waitFor(() -> rows(list) == 10);
		assertEquals("纸条11", ((ScripModel) list.getItemAtPosition(list.getHeaderViewsCount())).content); // newest first
		// After a full page, the footer's parent gets a click listener for 查看更多.
		assertTrue(((View) list.findViewById(R.id.xlistview_footer_content).getParent()).hasOnClickListeners()); // 查看更多 after a full page
		loadMoreKeepsTheScroll(notes, R.id.zhitiao_xlistview);
		Set<String> ids = new HashSet<>();
		// Collects the id of every ScripModel in the list, headers and footer skipped. Twelve
		// distinct ids after load-more mean no note was repeated or lost.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ScripModel) {
				ids.add(((ScripModel) list.getItemAtPosition(i)).id);
			}
		}
		assertEquals(12, ids.size());
		// Position headers + 11 is the oldest note, the one sent from the screen.
		assertEquals("一起去图书馆吗", ((ScripModel) list.getItemAtPosition(list.getHeaderViewsCount() + 11)).content);
		assertTrue(text(notes, R.id.titlebar_name_tv).equals("我的纸条"));
	}

	@Test
	public void notesNeedALogin() {
		SendZhitiaoActivity send = start(SendZhitiaoActivity.class);
		((EditText) send.findViewById(R.id.zhitiao_content_tv)).setText("你好");
		click(send, R.id.titlebar_text_right1);
		// Without a login, sending a note and opening the note list both show the login popup.
		assertTrue(popup() instanceof UserLoginPopupWindow);
		start(ZhitiaoListActivity.class);
		assertTrue(popup() instanceof UserLoginPopupWindow);
	}

	@Test
	public void signinOncePerDay() {
		UserModel me = login("13800000001");
		StudyhallSignupActivity signin = start(StudyhallSignupActivity.class);
		assertEquals("我的校豆：120", text(signin, R.id.signin_result_tv));
		click(signin, R.id.signin_btn);
		waitFor(() -> !signin.findViewById(R.id.signin_btn).isEnabled());
		// Signing in raises the beans from 120 to 125. The api read confirms the server holds the
		// same value.
		assertEquals("签到成功！我的校豆：125", text(signin, R.id.signin_result_tv));
		assertEquals(125, api(me, "/api/user-my-info").getAsJsonObject("data").get("bean").getAsInt());

		StudyhallSignupActivity again = start(StudyhallSignupActivity.class);
		assertEquals("我的校豆：125", text(again, R.id.signin_result_tv));
		click(again, R.id.signin_btn);
		// A second sign-in on the same day only shows the message and leaves the bean count at
		// 125.
		waitFor(() -> text(again, R.id.signin_result_tv).equals("今天已经签到过了"));
		assertEquals(125, api(me, "/api/user-my-info").getAsJsonObject("data").get("bean").getAsInt());
	}
}
