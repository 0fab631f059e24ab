/*
 * Robolectric tests of the user tab, Main4UserActivity. Its header must reflect whichever user is
 * stored and must refresh on the ACTION_USER_RELOAD_DATA broadcast. Once ApiClient.Is_Logined is
 * false, the refresh must hide the name block and show the log-in prompt. Each entry must open its
 * screen through the base class's gate helper, with the extras that screen reads, while settings
 * opens on a plain click.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ActiveHomeActivity;
import com.talnerex.android.eschool.activity.BroderageHomeActivity;
import com.talnerex.android.eschool.activity.Main4UserActivity;
import com.talnerex.android.eschool.activity.MessageCenterActivity;
import com.talnerex.android.eschool.activity.MineInfoDetailActivity;
import com.talnerex.android.eschool.activity.OrderListActivity;
import com.talnerex.android.eschool.activity.SettingActivity;
import com.talnerex.android.eschool.activity.UserAddressListActivity;
import com.talnerex.android.eschool.activity.UserCoinActivity;
import com.talnerex.android.eschool.activity.UserFavoriteActivity;
import com.talnerex.android.eschool.activity.UserShowActivity;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;

public class UserTabTest extends CentreTestCase {

	@Test
	public void headerShowsTheStoredUser() {
		login("13800000002");
		Main4UserActivity tab = start(Main4UserActivity.class);
		settle();
		assertEquals("校园直营店", text(tab, R.id.username_tv));
		assertEquals("关注 1", text(tab, R.id.likenum_tv));
		assertEquals("粉丝 0", text(tab, R.id.fansnum_tv));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.userlevel_img).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.broderage_enter_img).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.login_tv).getVisibility());
		// a user who is no DirectSeller has no commission entry; logged out only the log-in prompt shows
		login("13800000001");
		// The tab is not restarted. It is told to reload through this broadcast, and idle() runs
		// before its views are read.
		tab.sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
		idle();
		assertEquals("小明", text(tab, R.id.username_tv));
		assertEquals(View.GONE, tab.findViewById(R.id.broderage_enter_img).getVisibility());
		// Clearing the flag stands for being logged out without a logout call, and the same
		// broadcast must then hide the user block.
		ApiClient.Is_Logined = false;
		tab.sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
		idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login_tv).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.username_layout).getVisibility());
	}

	@Test
	public void entriesOpenTheirScreensBehindTheGate() {
		Main4UserActivity tab = start(Main4UserActivity.class);
		gate(tab, R.id.userinfo_layout, MineInfoDetailActivity.class);
		gate(tab, R.id.message_img, MessageCenterActivity.class);
		// The order entries must open the same list on tabs 0 to 3. The -1 default makes a missing
		// pageIndex fail rather than pass as tab 0.
		assertEquals(0, gate(tab, R.id.myorder_layout, OrderListActivity.class).getIntExtra("pageIndex", -1));
		assertEquals(1, gate(tab, R.id.waitpay_tv, OrderListActivity.class).getIntExtra("pageIndex", -1));
		assertEquals(2, gate(tab, R.id.waitsipping_tv, OrderListActivity.class).getIntExtra("pageIndex", -1));
		assertEquals(3, gate(tab, R.id.waitreceipt_tv, OrderListActivity.class).getIntExtra("pageIndex", -1));
		gate(tab, R.id.mygift_layout, UserCoinActivity.class);
		gate(tab, R.id.myaddress_layout, UserAddressListActivity.class);
		// The picture entry passes the user whose shows it opens as the UserModel extra, and here
		// that must be the user with id 1.
		UserModel shown = (UserModel) gate(tab, R.id.mypicture_layout, UserShowActivity.class).getSerializableExtra("UserModel");
		assertEquals("1", shown.user_id);
		// curTabId holds a view id, R.id.minetab_layout, so a missing extra reads as 0 and fails
		// the check.
		assertEquals(R.id.minetab_layout, gate(tab, R.id.myactivity_layout, ActiveHomeActivity.class).getIntExtra("curTabId", 0));
		gate(tab, R.id.mylike_layout, UserFavoriteActivity.class);
		gate(tab, R.id.broderage_enter_img, BroderageHomeActivity.class);
		// settings opens without the gate
		ApiClient.Is_Logined = false;
		click(tab, R.id.setting_img);
		opened(tab, SettingActivity.class);
	}
}
