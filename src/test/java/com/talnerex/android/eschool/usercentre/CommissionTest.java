/*
 * Checks the commission screens of DirectSeller 13800000002 after user 13800000001 buys with the
 * seller's code. The header totals must match the brokerage statistics API, and the unsettled
 * month must list the new order. Switching to settled must then show only the April order. The
 * detail helper taps a month row and returns the lines of the month detail screen it opens.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;


import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.BroderageHomeActivity;
import com.talnerex.android.eschool.activity.BroderageMonthDetailActivity;
import com.talnerex.android.eschool.model.BroderageMonthDetailModel;
import com.talnerex.android.eschool.model.BroderageMonthModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;

import java.util.List;

public class CommissionTest extends CentreTestCase {

	@Test
	public void totalsMonthsByKindAndTheMonthDetail() {
		UserModel buyer = login("13800000001");
		String order = buyWithDS0002(buyer);
		UserModel seller = login("13800000002");
		// Totals are fetched after the buy, so they include the new order.
		JsonObject totals = api(seller, "/api/brokerage/statistics").getAsJsonObject("data");
		BroderageHomeActivity home = start(BroderageHomeActivity.class);
		int list = R.id.broderagemonth_xlistview;
		// Waits for the header as well as the month row: the total is longer than one character
		// only once an amount follows the currency sign.
		waitFor(() -> rows(home, list).size() == 1 && headerText(home, list, R.id.total_amount).length() > 1);
		assertEquals("￥" + totals.get("amount").getAsString(), headerText(home, list, R.id.total_amount));
		assertEquals("￥" + totals.get("un_settlement_amount").getAsString(), headerText(home, list, R.id.unsettle_tv));
		assertEquals("￥" + totals.get("settlement_amount").getAsString(), headerText(home, list, R.id.settle_tv));
		// unsettled: the month of the new order, whose detail lists it
		List<BroderageMonthDetailModel> lines = detail(home, rows(home, list).get(0));
		assertEquals(order, lines.get(0).order_id);
		// settled: the finished April order
		click(home, R.id.settle_layout);
		waitFor(() -> rows(home, list).size() == 1 && "202404".equals(((BroderageMonthModel) rows(home, list).get(0)).ymonth));
		lines = detail(home, rows(home, list).get(0));
		assertEquals(1, lines.size());
		assertEquals("2", lines.get(0).order_id);
	}

	private static List<BroderageMonthDetailModel> detail(BroderageHomeActivity home, Object month) {
		tapRow(home, R.id.broderagemonth_xlistview, month);
		BroderageMonthDetailActivity detail = next(home, BroderageMonthDetailActivity.class);
		waitFor(() -> !rows(detail, R.id.monthdetail_xlistview).isEmpty());
		return rows(detail, R.id.monthdetail_xlistview);
	}
}
