/*
 * Walks the activities hub, a tab host whose three tabs are separate list activities fetched by
 * tag from its LocalActivityManager. openHub starts the hub on the all tab, keeps it in the hub
 * field for later tab clicks, and returns that tab's activity. The tests wait for list rows to
 * load, then search, page, open detail screens, and check that interest and join update the
 * detail, the counts and the personal list.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ActiveDetailActivity;
import com.talnerex.android.eschool.activity.ActiveHomeActivity;
import com.talnerex.android.eschool.activity.AllActiveListActivity;
import com.talnerex.android.eschool.activity.HotActiveListNewActivity;
import com.talnerex.android.eschool.activity.MineActivieListActivity;
import com.talnerex.android.eschool.activity.PictureBrowserActivity;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The activities hub (hot, all with search, mine) and an activity's detail. */
public class ActiveTest extends CommunityCase {

	/**
	 * Set by openHub or by the test itself. Later steps click its tab bar and take tab activities
	 * from it.
	 */
	private ActiveHomeActivity hub;

	/** The hub as the home screen's 活动 entry opens it: on the 全部 tab. */
	private AllActiveListActivity openHub() {
		hub = start(ActiveHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActiveHomeActivity.class)
				.putExtra("curTabId", R.id.alltab_layout));
		// Tab activities sit in the hub's LocalActivityManager under the TAB_TAG constants, so
		// this cast relies on TAB_TAG_TWO being the all-list tab.
		return (AllActiveListActivity) hub.getLocalActivityManager().getActivity(ActiveHomeActivity.TAB_TAG_TWO);
	}

	@Test
	public void hubShowsHotAllAndMineAndOpensAnActivity() {
		login("13800000001");
		AllActiveListActivity all = openHub();
		XListView allList = all.findViewById(R.id.allactive_xlistview);
		waitFor(() -> rows(allList) == 3);
		assertEquals("火锅聚餐", rowText(allList, 0, R.id.active_title_tv));

		// The right action opens the search box, which turns the right title text into the search
		// button.
		click(all, R.id.titlebar_action_right1);
		((EditText) all.findViewById(R.id.search_edit)).setText("篮球");
		assertEquals("搜索", text(all, R.id.titlebar_text_right1));
		click(all, R.id.titlebar_text_right1);
		waitFor(() -> rows(allList) == 1);
		assertEquals("周末篮球赛", rowText(allList, 0, R.id.active_title_tv));
		clickRow(allList, 0);
		ActiveDetailActivity detail = next(all, ActiveDetailActivity.class);
		assertEquals("周末篮球赛", text(detail, R.id.activetitle_tv));

		HotActiveListNewActivity hot = (HotActiveListNewActivity) hub.getLocalActivityManager().getActivity(ActiveHomeActivity.TAB_TAG_ONE);
		// The indicator layout gets one child per featured card, so a count of two means both
		// featured activities have arrived.
		waitFor(() -> ((LinearLayout) hot.findViewById(R.id.viewgroup_layout)).getChildCount() == 2);// the two 精选
		ViewPager pager = hot.findViewById(R.id.active_viewpager);
		// Without a measure and layout the ViewPager has no child pages, so getChildAt(0) would
		// return null.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 600);// as the tab's window traversal would
		View card = pager.getChildAt(0);
		card.performClick();
		// The card's tag holds its ActiveModel, so the detail it opens must show that model's
		// title.
		assertEquals(((ActiveModel) card.getTag()).title, text(next(hot, ActiveDetailActivity.class), R.id.activetitle_tv));
		// Three seconds of main-looper time runs the scheduled auto-advance, after which the pager
		// must stand on item 301.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(301, pager.getCurrentItem());// the cards move on by themselves

		click(hub, R.id.minetab_layout);
		MineActivieListActivity mine = (MineActivieListActivity) hub.getLocalActivityManager().getActivity(ActiveHomeActivity.TAB_TAG_THREE);
		XListView mineList = mine.findViewById(R.id.mineactive_xlistview);
		// settle is used here instead of waitFor, because an empty list offers no row count to
		// wait for.
		settle();
		assertEquals(0, rows(mineList));// 已参加: none yet
		click(mine, R.id.titlebar_tab1);// 感兴趣
		waitFor(() -> rows(mineList) == 1);
		assertEquals("读书分享会", rowText(mineList, 0, R.id.active_title_tv));
		clickRow(mineList, 0);
		next(mine, ActiveDetailActivity.class);
	}

	@Test
	public void hubOpensOnAllAndASearchOrAClearedBoxStartsFromTheFirstPage() {
		hub = start(ActiveHomeActivity.class);// from a screen that names no tab
		assertEquals(ActiveHomeActivity.TAB_TAG_TWO, hub.getTabHost().getCurrentTabTag());
		AllActiveListActivity all = (AllActiveListActivity) hub.getLocalActivityManager().getActivity(ActiveHomeActivity.TAB_TAG_TWO);
		XListView allList = all.findViewById(R.id.allactive_xlistview);
		EditText search = all.findViewById(R.id.search_edit);
		waitFor(() -> rows(allList) == 3);
		// Page two of the three-row list returns nothing. The search that follows must still begin
		// at page one.
		all.onLoadMore();// page 2: none
		settle();
		search.setText("篮球");
		click(all, R.id.titlebar_text_right1);
		waitFor(() -> rows(allList) == 1);
		// Paging past the single search hit moves the page counter on, so clearing the box must
		// reset it for all three rows to come back.
		all.onLoadMore();
		settle();
		search.setText("");
		all.clearText();// as the box's clear icon does
		waitFor(() -> rows(allList) == 3);
	}

	@Test
	public void interestAndJoinChangeFlagsAndCountsInDetailAndLists() {
		AllActiveListActivity all = openHub();
		XListView allList = all.findViewById(R.id.allactive_xlistview);
		waitFor(() -> rows(allList) == 3);
		click(hub, R.id.minetab_layout);
		// Without a login, tapping the mine tab opens the login popup.
		assertTrue(popup() instanceof UserLoginPopupWindow);// 我的 needs a log-in
		popup().dismiss();
		// Row 2 is the activity one person has already joined. Tapping join while logged out must
		// raise the login popup as well.
		clickRow(allList, 2);
		ActiveDetailActivity detail = next(all, ActiveDetailActivity.class);
		waitFor(() -> "已有1人参加".equals(text(detail, R.id.join_tv)));
		click(detail, R.id.join_layout);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		popup().dismiss();

		login("13800000001");
		click(detail, R.id.interest_layout);
		waitFor(() -> "1人感兴趣".equals(text(detail, R.id.interest_tv)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.interest_img).getVisibility());
		// Interest and join are separate flags, so marking interest shows only the interest icon.
		assertEquals(View.GONE, detail.findViewById(R.id.join_img).getVisibility());
		click(detail, R.id.join_layout);
		waitFor(() -> "已有2人参加".equals(text(detail, R.id.join_tv)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.join_img).getVisibility());

		click(hub, R.id.minetab_layout);
		MineActivieListActivity mine = (MineActivieListActivity) hub.getLocalActivityManager().getActivity(ActiveHomeActivity.TAB_TAG_THREE);
		XListView mineList = mine.findViewById(R.id.mineactive_xlistview);
		// Joining puts the activity in the joined list. Its row must show the new count and the
		// joined flag.
		waitFor(() -> rows(mineList) == 1);// 已参加
		assertEquals("周末篮球赛", rowText(mineList, 0, R.id.active_title_tv));
		assertEquals("2人参加", rowText(mineList, 0, R.id.join_tv));
		assertEquals(View.VISIBLE, row(mineList, 0).findViewById(R.id.flag_img).getVisibility());

		// The logo opens the picture browser with the activity's description as its caption.
		click(detail, R.id.active_logo_img);
		PictureBrowserActivity logo = next(detail, PictureBrowserActivity.class);
		assertEquals("三对三篮球赛，欢迎报名。", text(logo, R.id.picture_desc_tv));
	}
}
