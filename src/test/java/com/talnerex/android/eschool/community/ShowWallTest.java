/*
 * Exercises the show wall's tabs, its filter popup and its paging against posted shows. The first
 * test adds a far-away show from another user, then switches tabs (school, all, near) and narrows
 * the wall through the popup's sex, location and label dialogs, waiting on the row count after
 * each change. The second test posts eleven shows to check page size, load-more appending, and
 * that a new filter or the reload broadcast starts again from page one. The last test checks that
 * the school tab and publishing need a login, and that publishing needs a profile.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;
import com.talnerex.android.eschool.widget.listview.XListView;

import org.junit.Test;

/** The show wall, its tabs, its filter and paging. */
public class ShowWallTest extends CommunityCase {

	@Test
	public void tabsAndFilterShowOnlyMatchingShows() {
		UserModel seller = login("13800000002");
		// Posting as the seller before the other user logs in gives the wall three rows; this show
		// is the newest, carries label 1 and sits at coordinates far from the others, which is why
		// the near tab drops it later.
		api(seller, "/api/save-shows", "content", "火锅真香", "pictures", "7", "labels[1]", "1", "latitude", "29.56", "longitude", "106.46");
		login("13800000001");
		ShowHomeActivity home = start(ShowHomeActivity.class);
		XListView list = home.findViewById(R.id.show_xlistview);
		waitFor(() -> rows(list) == 3);
		assertEquals("火锅真香", rowText(list, 0, R.id.showcontent_tv));
		assertEquals("#吃饭#", rowText(list, 0, R.id.showlabel_tv));

		// Without a measure and layout pass the rows have no positions, so getChildAt(2).getTop()
		// would give no usable point for the tap.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);// as the window's traversal would
		home.findViewById(R.id.school_tv).performClick();// 四川大学: 小明 and 小红
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, list.getChildAt(2).getTop() + 1, 0);// the second show
		list.dispatchTouchEvent(tap);// the user taps the list before the reply comes
		tap.setAction(MotionEvent.ACTION_UP);
		list.dispatchTouchEvent(tap);
		// The school tab settles on two rows even though the tap reached the list while the
		// request was still pending.
		waitFor(() -> rows(list) == 2);
		// A location is set before the near tab is used; the all tab first brings back all three
		// rows.
		locate();
		click(home, R.id.all_tv);
		waitFor(() -> rows(list) == 3);
		click(home, R.id.near_tv);// the Chongqing show is far away
		waitFor(() -> rows(list) == 2);
		assertEquals("图书馆自习", rowText(list, 0, R.id.showcontent_tv));

		click(home, R.id.filter_layout);
		inPopup(R.id.user_sex_layout).performClick();
		inDialog(R.id.female);
		inDialog(R.id.confirm_tv);
		assertEquals("女", ((TextView) inPopup(R.id.usersex_tv)).getText().toString());
		inPopup(R.id.location_layout).performClick();
		inDialog(R.id.all);
		inDialog(R.id.confirm_tv);
		inPopup(R.id.confirm_btn).performClick();
		waitFor(() -> rows(list) == 2 && "火锅真香".equals(rowText(list, 0, R.id.showcontent_tv)));// the seller's and 小红's

		click(home, R.id.filter_layout);
		inPopup(R.id.labels_layout).performClick();
		chooseLabel(home, 4);// 旅行
		// After one label is picked, the popup's flow layout holds exactly one label view.
		assertEquals(1, ((FlowLayout) inPopup(R.id.labels_flowlayout)).getChildCount());
		inPopup(R.id.confirm_btn).performClick();
		// The label filter is added to the female and all-location choices made earlier, which
		// leaves a single show.
		waitFor(() -> rows(list) == 1);
		assertEquals("今天的晚霞", rowText(list, 0, R.id.showcontent_tv));
	}

	@Test
	public void loadMoreAppendsAndANewFilterStartsFromTheFirstPage() {
		UserModel xiaohong = login("13800000003");
		// Eleven shows plus the wall's two existing ones make 13: a page of 10 first, and
		// load-more adds the remaining 3.
		for (int i = 0; i < 11; i++) {
			api(xiaohong, "/api/save-shows", "content", "第" + i + "张", "pictures", "7");
		}
		ShowHomeActivity home = start(ShowHomeActivity.class);
		XListView list = home.findViewById(R.id.show_xlistview);
		waitFor(() -> rows(list) == 10);
		settle(); // the screen asks for the first page twice as it opens; the later reply must not land as page 2
		loadMore(list);
		waitFor(() -> rows(list) == 13);

		click(home, R.id.filter_layout);
		inPopup(R.id.user_sex_layout).performClick();
		inDialog(R.id.female);
		inDialog(R.id.confirm_tv);
		inPopup(R.id.confirm_btn).performClick();
		waitFor(() -> rows(list) == 10);// 12 of 小红's shows: the first page
		// The newest show comes first, so the top row is the last one posted, i = 10.
		assertEquals("第10张", rowText(list, 0, R.id.showcontent_tv));
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		home.sendBroadcast(new Intent("ACTION_PICTURESHOW_RELOAD_DATA"));// as publishing a show does
		// After load-more had reached 12 rows, the reload broadcast shows 10 rows again, which is
		// the first page only.
		waitFor(() -> rows(list) == 10);// the first page again
	}

	@Test
	public void schoolTabAndPublishingAreGated() {
		// With nobody logged in, both the school tab and the publish action show the login popup,
		// and no screen is started.
		ShowHomeActivity home = start(ShowHomeActivity.class);
		settle();
		click(home, R.id.school_tv);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		popup().dismiss();
		click(home, R.id.titlebar_action_right1);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		login("13800000004");// no profile yet
		click(home, R.id.titlebar_action_right1);
		// A user without a profile is sent to FillUserHeadActivity instead of the issue screen.
		opened(home, FillUserHeadActivity.class);
	}
}
