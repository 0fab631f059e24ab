/*
 * Checks the message centre and its three lists of order, activity and commission messages. The
 * messages helper logs a user in, buys with code DS0002 and joins activity 1, so that user has a
 * message of each kind. It keeps the order id in the order field for later checks. The open helper
 * starts a list screen, waits for its single message, clicks the row's button and returns the
 * intent that button started.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.Message4ActiveListActivity;
import com.talnerex.android.eschool.activity.Message4BroderageListActivity;
import com.talnerex.android.eschool.activity.Message4OrderListActivity;
import com.talnerex.android.eschool.activity.MessageCenterActivity;
import com.talnerex.android.eschool.activity.OrderDetailActivity;
import com.talnerex.android.eschool.model.Message4MsModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;

public class MessageTest extends CentreTestCase {

	/**
	 * Set by messages; the tests compare message text and intents against it.
	 */
	private String order;

	/** The user buys with the DirectSeller's code DS0002 and joins an activity: a message of each kind. */
	private UserModel messages(String username) {
		UserModel user = login(username);
		order = buyWithDS0002(user);
		api(user, "/api/save-user-activity", "activity_id", "1", "type", "Join");
		return user;
	}

	@Test
	public void latestOfEachKindWithUnreadDots() {
		UserModel user = messages("13800000002");
		// Listing the activity messages beforehand leaves the activity dot hidden below, while the
		// order and commission dots stay shown.
		api(user, "/api/message/items", "kind", "Activity");
		MessageCenterActivity center = start(MessageCenterActivity.class);
		waitFor(() -> text(center, R.id.msg_brokerage_content).length() > 0);
		assertTrue(text(center, R.id.msg_order_content).contains(order));
		assertTrue(text(center, R.id.msg_brokerage_content).contains(order));
		assertTrue(text(center, R.id.msg_active_content).length() > 0);
		// The fresh order message shows a clock time with two digits each for hours and minutes.
		assertTrue("a time, not an age", text(center, R.id.msg_order_time).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.msg_order_remark).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.msg_brokerage_remark).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.msg_active_remark).getVisibility());
		click(center, R.id.msg_order_layout);
		opened(center, Message4OrderListActivity.class);
		click(center, R.id.msg_active_layout);
		opened(center, Message4ActiveListActivity.class);
		click(center, R.id.msg_brokerage_layout);
		opened(center, Message4BroderageListActivity.class);
		// no commission row for a user who is no DirectSeller
		login("13800000001");
		assertEquals(View.GONE, start(MessageCenterActivity.class).findViewById(R.id.msg_brokerage_layout).getVisibility());
	}

	@Test
	public void eachListOpensItsTarget() {
		messages("13800000001");
		// The order message opens the order detail, with the ordered OrderStoreModel as an extra.
		assertEquals(order, ((OrderStoreModel) open(Message4OrderListActivity.class, R.id.order_xlistview, R.id.order_detail,
				OrderDetailActivity.class).getSerializableExtra("OrderStoreModel")).id);
		// The activity message opens a web page whose webUrl extra ends in .html.
		assertTrue(open(Message4ActiveListActivity.class, R.id.active_xlistview, R.id.active_detail, CommonWebViewActivity.class)
				.getStringExtra("webUrl").endsWith(".html"));
		// the seller's commission row opens the order another user bought
		login("13800000002");
		// The intent from the commission list starts a new OrderDetailActivity, which must load
		// the buyer's order by its id.
		OrderDetailActivity detail = start(OrderDetailActivity.class, open(Message4BroderageListActivity.class,
				R.id.broderage_xlistview, R.id.order_detail, OrderDetailActivity.class));
		waitFor(() -> text(detail, R.id.orderid_tv).equals("订单编号：" + order));
	}

	@Test
	public void loadMoreKeepsTheScroll() {
		UserModel user = messages("13800000002");
		// A second buy and a second activity join give each of the three lists a second message
		// before loadMoreKeepsTheScroll runs on it.
		buyWithDS0002(user);
		api(user, "/api/save-user-activity", "activity_id", "2", "type", "Join");
		loadMoreKeepsTheScroll(start(Message4OrderListActivity.class), R.id.order_xlistview);
		loadMoreKeepsTheScroll(start(Message4ActiveListActivity.class), R.id.active_xlistview);
		loadMoreKeepsTheScroll(start(Message4BroderageListActivity.class), R.id.broderage_xlistview);
	}

	private static Intent open(Class<? extends Activity> type, int list, int button, Class<? extends Activity> target) {
		Activity screen = start(type);
		// When open runs, each list holds exactly one message, so the wait is for one row.
		waitFor(() -> rows(screen, list).size() == 1);
		Message4MsModel message = (Message4MsModel) rows(screen, list).get(0);
		// Clicks the button inside the row, not the row itself.
		clickInRow(screen, list, message, button);
		return opened(screen, target);
	}
}
