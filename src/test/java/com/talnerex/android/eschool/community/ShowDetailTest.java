/*
 * Exercises a show's detail screen and its picture browser. openShow starts the wall, opens the
 * second show, and keeps the detail activity, its comment list and the show's head view in fields
 * that headText and the tests read. Each action taps a view and waits for the screen to change.
 * Where it matters, the test then reads the show back through the API as the logged-in user to
 * confirm the server recorded it. Comments go through the comment popup, which comment fills and
 * sends.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ShowBrowserActivity;
import com.talnerex.android.eschool.activity.ShowDetailActivity;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.CommentPopupWindow;
import com.talnerex.android.eschool.popupwindow.PromptEditDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A show's detail with its pictures, likes, comments, follow and report; the picture viewer. */
public class ShowDetailTest extends CommunityCase {

	/**
	 * Set by openShow, which each test must call before using these fields.
	 */
	private ShowDetailActivity detail;
	private XListView comments;
	private View head;

	/** From the wall, the user opens 小红's show (今天的晚霞: one like, one comment with a reply). */
	private void openShow() {
		ShowHomeActivity home = start(ShowHomeActivity.class);
		XListView list = home.findViewById(R.id.show_xlistview);
		waitFor(() -> rows(list) == 2);
		clickRow(list, 1);
		detail = next(home, ShowDetailActivity.class);
		comments = detail.findViewById(R.id.comment_xlistview);
		// The head is the last header view before the first data row. Later checks read this one
		// view, so they rely on the screen updating it in place.
		head = comments.getAdapter().getView(comments.getHeaderViewsCount() - 1, null, comments);
		// Waits for both the comment row and the like count, so the show has fully loaded before
		// any action.
		waitFor(() -> rows(comments) == 1 && "1".equals(headText(R.id.likenum_tv)));
	}

	private String headText(int id) {
		return ((TextView) head.findViewById(id)).getText().toString();
	}

	private void comment(String content) {
		// The caller must already have opened the comment popup by tapping a comment button or a
		// comment row.
		assertTrue(popup() instanceof CommentPopupWindow);
		((EditText) inPopup(R.id.comment_edit)).setText(content);
		inPopup(R.id.send_btn).performClick();
	}

	private static LinearLayout answers(XListView comments, int index) {
		// Replies to a comment are child views of its answers layout, one text view per reply.
		return (LinearLayout) row(comments, index).findViewById(R.id.comment_answers_layout);
	}

	@Test
	public void detailShowsTheShowAndEveryActionReachesTheStandIn() {
		UserModel seller = login("13800000002");
		openShow();
		assertEquals("#旅行#今天的晚霞", headText(R.id.showdesc_tv));
		assertEquals("小红", headText(R.id.issuername_tv));
		assertEquals(View.VISIBLE, head.findViewById(R.id.layout_adverise).getVisibility());
		assertEquals("好美", rowText(comments, 0, R.id.content_tv));
		// A reply reads as the author's name, a full-width colon, and the text.
		assertEquals("小红：谢谢", ((TextView) answers(comments, 0).getChildAt(0)).getText().toString());

		head.findViewById(R.id.like_tv).performClick();
		// The like count must go from 1 to 2 both on screen and in the API's like_count.
		waitFor(() -> "2".equals(headText(R.id.likenum_tv)));
		assertEquals("2", show(seller).get("like_count").getAsString());

		head.findViewById(R.id.comment_tv).performClick();
		comment("拍得真好");
		waitFor(() -> rows(comments) == 2);
		assertEquals("拍得真好", rowText(comments, 1, R.id.content_tv));

		// Tapping a comment row starts a reply to that comment. The reply becomes its second
		// answer, and the row count stays at 2.
		clickRow(comments, 0);// a reply to 好美 goes under it
		comment("同意");
		waitFor(() -> answers(comments, 0).getChildCount() == 2);
		assertEquals("校园直营店：同意", ((TextView) answers(comments, 0).getChildAt(1)).getText().toString());
		assertEquals(2, rows(comments));

		assertEquals("关注", headText(R.id.attention_tv));
		// Follow toggles. The first tap shows the followed label and the API reports attention
		// true; a second tap reverses both.
		head.findViewById(R.id.attention_tv).performClick();
		waitFor(() -> "已关注".equals(headText(R.id.attention_tv)));
		assertTrue(show(seller).get("attention").getAsBoolean());
		head.findViewById(R.id.attention_tv).performClick();
		waitFor(() -> "关注".equals(headText(R.id.attention_tv)));
		assertTrue(!show(seller).get("attention").getAsBoolean());

		head.findViewById(R.id.report_tv).performClick();
		// The report button opens a prompt dialog whose edit box takes the reason.
		Dialog report = dialog();
		assertTrue(report instanceof PromptEditDialog);
		((EditText) report.findViewById(R.id.content_edt)).setText("广告");
		inDialog(R.id.confirm_tv);
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JsonObject show(UserModel user) {
		return api(user, "/api/get-show-detail", "pictures_show_id", "1").getAsJsonObject("data");
	}

	@Test
	public void actionsAskForLoginAndAReportNeedsAReason() {
		openShow();
		// When logged out, like and follow each open the login popup.
		head.findViewById(R.id.like_tv).performClick();
		assertTrue(popup() instanceof UserLoginPopupWindow);
		popup().dismiss();
		head.findViewById(R.id.attention_tv).performClick();
		assertTrue(popup() instanceof UserLoginPopupWindow);

		login("13800000002");
		head.findViewById(R.id.report_tv).performClick();
		// Confirming with an empty reason is refused with a toast asking for one.
		inDialog(R.id.confirm_tv);
		assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureViewerLikesAndComments() {
		UserModel seller = login("13800000002");
		openShow();
		// The banner's page, found by slide, opens the picture browser.
		slide(head.findViewById(R.id.banner_slider)).performClick();
		ShowBrowserActivity browser = next(detail, ShowBrowserActivity.class);
		assertEquals("#旅行#今天的晚霞", text(browser, R.id.picture_desc_tv));
		assertEquals("1", text(browser, R.id.picture_like_tv));
		click(browser, R.id.picture_like_tv);
		waitFor(() -> "2".equals(text(browser, R.id.picture_like_tv)));
		assertEquals("2", show(seller).get("like_count").getAsString());

		click(browser, R.id.picture_comment_tv);
		comment("好看");
		// The browser's comment reaches the server, raising the show's comment_count to 3.
		waitFor(() -> "3".equals(show(seller).get("comment_count").getAsString()));

		ViewPager pager = browser.findViewById(R.id.picture_viewpager);
		pager.getChildAt(0).performClick();// a tap on the picture hides the bar
		// idle runs the posted change before the bar's visibility is read.
		idle();
		assertEquals(View.GONE, browser.findViewById(R.id.picture_bottom_layout).getVisibility());
	}

	/** The page the slider shows (the library's slide layout around its image). */
	private static View slide(View v) {
		// Searches child groups depth first and returns the parent of the first view with the
		// slider image id, or null if the tree has none.
		if (v.getId() == R.id.daimajia_slider_image) {
			return (View) v.getParent();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = slide(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
