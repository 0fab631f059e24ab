/*
 * Drives the store tab and the goods list screen by tapping their views, then checks which screen
 * each tap starts and what the list shows. Both tests rely on the StoreTestCase helpers. The
 * expected next screen is checked with opened, whose returned Intent openedGoods reads. List rows
 * are built by row through the list's own adapter. The first test covers the hot goods, advert
 * slots, banner topics and category shortcuts. The second sorts, searches, pages and filters the
 * goods list, and reads the result back through names.
 */
package com.talnerex.android.eschool.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.Main4StoreActivity;
import com.talnerex.android.eschool.activity.MessageCenterActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.PhoneListActivity;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The store tab, and the goods list with its filter. */
public class StoreTest extends StoreTestCase {

	/** The goods a screen opened (PhoneDetailActivity's extra). */
	static GoodModel openedGoods(android.app.Activity from) {
		// Takes the Intent that opened returns for the detail screen and casts its "GoodModel"
		// extra. If that extra is absent the result is null, and a caller's .id then throws.
		return (GoodModel) opened(from, PhoneDetailActivity.class).getSerializableExtra("GoodModel");
	}

	@Test
	public void storeTabShowsTopicsAndOpensWhatTheyName() {
		Main4StoreActivity store = start(Main4StoreActivity.class);
		// The list is read only after settle, so the rows built below reflect whatever the screen
		// has loaded by then.
		settle();
		ListView list = store.findViewById(R.id.home_xlistview);
		// header, 4 hot goods in 2 rows, footer
		View first = row(list, 2);
		assertEquals("星辰 X1 手机", ((TextView) first.findViewById(R.id.leftphonename_tv)).getText().toString());
		assertEquals("银河 G2 手机", ((TextView) first.findViewById(R.id.rightphonename_tv)).getText().toString());
		// Each hot row holds a left and a right product. Tapping the right one opens the detail of
		// the goods whose id is "2". The hotsell area of the same row opens the goods list
		// instead.
		first.findViewById(R.id.rightproduct_layout).performClick();
		assertEquals("2", openedGoods(store).id);
		first.findViewById(R.id.hotsell_layout).performClick();
		opened(store, PhoneListActivity.class);

		// advert slots: topic 4 names goods 2, topic 6 a goods list
		click(store, R.id.module1_phone1_img);
		assertEquals("2", openedGoods(store).id);
		click(store, R.id.module1_phone3_img);
		// The goods-list topic is read straight from the shadow so that its targetIds extra can be
		// checked; that extra holds the comma-joined goods ids.
		Intent list6 = shadowOf(store).getNextStartedActivity();
		assertEquals("2,4", list6.getStringExtra("targetIds"));

		// banner topics: goods, goods list, page
		SliderLayout banner = store.findViewById(R.id.banner_slider);
		assertEquals(View.VISIBLE, store.findViewById(R.id.layout_adverise).getVisibility());
		List<String> opened = new ArrayList<String>();
		// Each of the three slides is made current without animation, and its click is fed
		// directly to onSliderClick. The results are checked with contains, so the order of the
		// slides does not matter.
		for (int i = 0; i < 3; i++) {
			banner.setCurrentPosition(i, false);
			store.onSliderClick((BaseSliderView) banner.getCurrentSlider());
			Intent intent = shadowOf(store).getNextStartedActivity();
			opened.add(intent.getComponent().getShortClassName() + ":" + intent.getStringExtra("titleName"));
		}
		// A goods detail is started without a titleName extra, which is why it is recorded as
		// ":null".
		assertTrue(opened.toString(), opened.contains(".activity.PhoneDetailActivity:null"));
		assertTrue(opened.toString(), opened.contains(".activity.PhoneListActivity:星辰专场"));
		assertTrue(opened.toString(), opened.contains(".activity.CommonWebViewActivity:活动规则"));

		// All four category shortcuts and the right title action are expected to open the goods
		// list. The left action opens the message center.
		for (int id : new int[]{R.id.typeall_layout, R.id.typephone_layout, R.id.typepad_layout, R.id.typeother_layout,
				R.id.titlebar_action_right1}) {
			click(store, id);
			opened(store, PhoneListActivity.class);
		}
		click(store, R.id.titlebar_action_left);
		opened(store, MessageCenterActivity.class);
	}

	/**
	 * Skips adapter position 0 and the last position, which are not goods rows. For example, 6
	 * adapter items give i = 1..4, which is 4 names.
	 */
	static List<String> names(PhoneListActivity screen) {
		ListView list = screen.findViewById(R.id.phone_xlistview);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((GoodModel) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	@Test
	public void goodsListSearchesSortsAndFilters() {
		PhoneListActivity screen = start(PhoneListActivity.class);
		settle();
		assertEquals(4, names(screen).size());

		click(screen, R.id.price_layout);
		settle();
		// The first price tap puts the cheapest goods first. The second tap reverses that order,
		// so the X1 phone leads.
		assertEquals("[快充数据线, 银河 G2 手机, 星辰 Pad 10, 星辰 X1 手机]", names(screen).toString());
		click(screen, R.id.price_layout);
		settle();
		assertEquals("星辰 X1 手机", names(screen).get(0));
		click(screen, R.id.sales_tv);
		settle();
		assertEquals("快充数据线", names(screen).get(0));

		// a search after a load-more, and a cleared box, list from page 1
		screen.onLoadMore();
		settle();
		screen.titlebar_search_edit.setText("星辰");
		// Once the search box holds text, the right title action reads 搜索.
		assertEquals("搜索", text(screen, R.id.titlebar_text_right1));
		click(screen, R.id.titlebar_text_right1);
		settle();
		assertEquals("[星辰 X1 手机, 星辰 Pad 10]", names(screen).toString());
		screen.onLoadMore();
		settle();
		// Emptying the box and calling clearText lists all four goods again. Pressing search with
		// an empty box afterwards also keeps all four.
		screen.titlebar_search_edit.setText("");
		screen.clearText();
		settle();
		assertEquals(4, names(screen).size());
		click(screen, R.id.titlebar_text_right1);
		settle();
		assertEquals(4, names(screen).size());

		// filter: category 手机, option 5G, price up to 2500
		click(screen, R.id.filter_layout);
		settle();
		PopupWindow filter = popup();
		View pop = filter.getContentView();
		ListView types = pop.findViewById(R.id.phonetype_listview);
		assertEquals(3, types.getAdapter().getCount());
		ListView options = pop.findViewById(R.id.typeoption_listview);
		// The options list holds two option groups plus one further row, all counted in the
		// adapter.
		assertEquals(2 + 1, options.getAdapter().getCount());
		FlowLayout network = row(options, 2).findViewById(R.id.option_flowlayout);
		// The network group is adapter row 2, and its second label is 5G.
		assertEquals("5G", ((TextView) network.getChildAt(1).findViewById(R.id.searchitem_tv)).getText().toString());
		network.getChildAt(1).findViewById(R.id.searchitem_tv).performClick();
		((TextView) pop.findViewById(R.id.end_price_edt)).setText("2500");
		pop.findViewById(R.id.confirm_btn).performClick();
		settle();
		assertEquals("[星辰 X1 手机]", names(screen).toString());

		// another category: only its goods, and the price bound still holds
		click(screen, R.id.filter_layout);
		settle();
		pop = popup().getContentView();
		types = pop.findViewById(R.id.phonetype_listview);
		// Picks the category at type position 2. After reset and confirm, only the cable remains.
		types.performItemClick(row(types, 2), 2, 2);
		settle();
		pop.findViewById(R.id.reset_btn).performClick();
		pop.findViewById(R.id.confirm_btn).performClick();
		settle();
		assertEquals("[快充数据线]", names(screen).toString());
		// reopened, the filter shows 手机 first: confirming searches that category
		click(screen, R.id.filter_layout);
		settle();
		// Confirming without any change searches the category the reopened filter shows first, so
		// the X1 phone comes back.
		popup().getContentView().findViewById(R.id.confirm_btn).performClick();
		settle();
		assertTrue(names(screen).toString(), names(screen).contains("星辰 X1 手机"));
	}
}
