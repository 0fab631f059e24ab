/*
 * Checks the bean screens: the balance and today's tasks, the login and profile gates on each
 * entry, and gift exchange with the record it leaves. Each gated entry goes through gate. It tries
 * the tap logged out, then as 13800000004, who is sent to FillUserHeadActivity, and finally as
 * 13800000001. Bean balances are read back from the user-my-info API, so each screen action is
 * checked against the server.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.CoinRecordActivity;
import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.ExchangeCoinActivity;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.MineInfoDetailActivity;
import com.talnerex.android.eschool.activity.StudyHallHomeActivity;
import com.talnerex.android.eschool.activity.TodayTasksActivity;
import com.talnerex.android.eschool.activity.UserCoinActivity;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.CoinRecordModel;
import com.talnerex.android.eschool.model.GiftModel;
import com.talnerex.android.eschool.model.TaskTypeModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CoinTest extends CentreTestCase {

	@Test
	public void beansTasksAndTheirScreens() {
		login("13800000001");
		UserCoinActivity screen = start(UserCoinActivity.class);
		assertEquals("我的校豆：120个校豆", text(screen, R.id.coin_number_tv));
		List<TaskTypeModel> tasks = rows(screen, R.id.todaytasks_xlistview);
		assertEquals(4, tasks.size());
		// The third task row is gated like a button, so gate gets a tap on that row instead of a
		// view id; the row opens the study hall.
		gate(screen, () -> tapRow(screen, R.id.todaytasks_xlistview, tasks.get(2)), StudyHallHomeActivity.class);
		gate(screen, R.id.coin_record_tv, CoinRecordActivity.class);
		gate(screen, R.id.coin_exchange_tv, ExchangeCoinActivity.class);
		gate(screen, R.id.userhead_img, MineInfoDetailActivity.class);
		// The help page opens even when logged out.
		ApiClient.Is_Logined = false;
		click(screen, R.id.whatis);
		opened(screen, CommonWebViewActivity.class);
		// The task list screen on its own shows the same four tasks.
		assertEquals(4, rows(start(TodayTasksActivity.class), R.id.todaytasks_xlistview).size());
	}

	@Test
	public void exchangeAGiftAndSeeTheRecord() {
		UserModel user = login("13800000001");
		ExchangeCoinActivity screen = start(ExchangeCoinActivity.class);
		waitFor(() -> rows(screen, R.id.exchangecoin_xlistview).size() == 3);
		List<GiftModel> gifts = rows(screen, R.id.exchangecoin_xlistview);
		// a gift with no stock cannot be chosen
		tapRow(screen, R.id.exchangecoin_xlistview, gifts.get(2));
		assertEquals("当前礼品已经全部被兑换", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.exchange_btn);
		settle();
		// The balance is still the starting 120 beans.
		assertEquals(120, api(user, "/api/user-my-info").getAsJsonObject("data").get("bean").getAsInt());
		tapRow(screen, R.id.exchangecoin_xlistview, gifts.get(0));
		click(screen, R.id.exchange_btn);
		// Exchanging the first gift drops its shown quantity to 9, from the 10 that
		// exchangeIsGated reads on the server.
		waitFor(() -> "9".equals(((GiftModel) rows(screen, R.id.exchangecoin_xlistview).get(0)).quantity));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// 120 beans minus the gift's cost of 50 leaves 70, which matches the -50 record below.
		assertEquals(70, api(user, "/api/user-my-info").getAsJsonObject("data").get("bean").getAsInt());
		CoinRecordActivity record = start(CoinRecordActivity.class);
		waitFor(() -> rows(record, R.id.usercoin_xlistview).size() == 1);
		CoinRecordModel log = (CoinRecordModel) rows(record, R.id.usercoin_xlistview).get(0);
		assertEquals("-50", log.quantity);
		// The assertion message shows the reason text if it lacks the gift name.
		assertTrue(log.reason, log.reason.contains("笔记本"));
	}

	@Test
	public void exchangeIsGated() {
		// No login here, so the exchange button must bring up the login popup.
		ExchangeCoinActivity screen = start(ExchangeCoinActivity.class);
		waitFor(() -> rows(screen, R.id.exchangecoin_xlistview).size() == 3);
		tapRow(screen, R.id.exchangecoin_xlistview, rows(screen, R.id.exchangecoin_xlistview).get(0));
		click(screen, R.id.exchange_btn);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		UserModel user = login("13800000004");
		click(screen, R.id.exchange_btn);
		opened(screen, FillUserHeadActivity.class);
		// The gated tries must not exchange anything, so the first gift's stock stays at 10.
		settle();
		assertEquals(10, api(user, "/api/get-gifts").getAsJsonArray("data").get(0).getAsJsonObject().get("quantity").getAsInt());
	}
}
