/*
 * Drives the user address screens of user 13800000001 through the list, the add and edit form, the
 * region pickers, the detail screen and the swipe menu, and checks each result against the
 * server's address items. Most tests start from openList, which logs in and stores that login in
 * the shared user field. The addresses and save helpers then make their API calls as that user.
 * Region choices are made on the province, city and county screens in turn, then returned from the
 * innermost screen outward. Tests wait on both the finishing screen and the list's row count
 * before reading the server data.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.CityListActivity;
import com.talnerex.android.eschool.activity.CountyListActivity;
import com.talnerex.android.eschool.activity.ProvinceListActivity;
import com.talnerex.android.eschool.activity.UserAddressAddActivity;
import com.talnerex.android.eschool.activity.UserAddressDetailActivity;
import com.talnerex.android.eschool.activity.UserAddressListActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.RegionModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class AddressTest extends CentreTestCase {

	/**
	 * Set by login in openList and in the tests. The addresses and save helpers send their calls
	 * as this user, so it must be set before either runs.
	 */
	private UserModel user;

	private UserAddressListActivity openList() {
		user = login("13800000001");
		UserAddressListActivity list = start(UserAddressListActivity.class);
		// The account starts with one address, so a non-empty list means the first load is done;
		// the tests expect this single starting row.
		waitFor(() -> !rows(list, R.id.address_xlistview).isEmpty());
		return list;
	}

	private JsonArray addresses() {
		// Tests index this array by position, so an address saved here comes after the starting
		// one.
		return api(user, "/api/address/items").getAsJsonArray("data");
	}

	private void save(String consignee) {
		// Saves a non-default address straight through the API with fixed region ids (province 1,
		// city 5, district 6). Only the consignee varies, so repeated saves can be told apart.
		api(user, "/api/address/save", "consignee", consignee, "contact_mobile", "139", "province_id", "1", "city_id", "5",
				"district_id", "6", "zipcode", "621000", "address", "临园路1号", "is_default", "0");
	}

	/** Picks province, city and county by name and hands each choice back as the platform would. */
	private void pickRegion(Activity form, String... names) {
		click(form, R.id.provincecity_tv);
		Activity province = next(form, ProvinceListActivity.class);
		// Each pick taps a row and returns the screen that row opened, so the city and county
		// pickers are reached in order. The county pick expects no further screen and passes null.
		Activity city = pick(province, R.id.province_xlistview, names[0], CityListActivity.class);
		Activity county = pick(city, R.id.city_xlistview, names[1], CountyListActivity.class);
		pick(county, R.id.county_xlistview, names[2], null);
		// Results go back innermost first: county to city, city to province, then province to the
		// form. This way each screen holds its child's choice before handing on its own.
		returnResult(city, county);
		returnResult(province, city);
		returnResult(form, province);
	}

	private Activity pick(Activity screen, int list, String name, Class<? extends Activity> then) {
		// Rows load asynchronously, so the search waits until the list has any rows.
		waitFor(() -> !rows(screen, list).isEmpty());
		for (Object region : rows(screen, list)) {
			// Names must match exactly. If no row matches, the loop ends in the AssertionError
			// below instead of returning a screen.
			if (name.equals(((RegionModel) region).name)) {
				tapRow(screen, list, region);
				return then == null ? null : next(screen, then);
			}
		}
		throw new AssertionError("no region " + name);
	}

	/**
	 * Fills consignee, mobile, zip code and street address in that order. Empty strings leave a
	 * field blank for the validation test.
	 */
	private static void type(Activity form, String messer, String mobile, String zipcode, String address) {
		((EditText) form.findViewById(R.id.messer_edt)).setText(messer);
		((EditText) form.findViewById(R.id.mobile_edt)).setText(mobile);
		((EditText) form.findViewById(R.id.zipcode_edt)).setText(zipcode);
		((EditText) form.findViewById(R.id.address_edt)).setText(address);
	}

	@Test
	public void addAnAddressWithTheRegionPickers() {
		UserAddressListActivity list = openList();
		click(list, R.id.add_address_tv);
		UserAddressAddActivity form = next(list, UserAddressAddActivity.class);
		// The title tells an add form from an edit form, which is titled differently in
		// editKeepsTheNewlyPickedRegion.
		assertEquals("新增收货地址", text(form, R.id.titlebar_name_tv));
		type(form, "小李", "13900000000", "621000", "临园路1号");
		pickRegion(form, "四川省", "绵阳市", "涪城区");
		// The label joins the three picked names with no separator.
		assertEquals("四川省绵阳市涪城区", text(form, R.id.provincecity_tv));
		click(form, R.id.titlebar_text_right1);
		// Saving finishes the form, and the list then shows the new address beside the starting
		// one: two rows in all.
		waitFor(() -> form.isFinishing() && rows(list, R.id.address_xlistview).size() == 2);
		// Index 1 is the new address. District 6 is the id stored for the picked county, and the
		// address is saved as non-default.
		JsonObject added = addresses().get(1).getAsJsonObject();
		assertEquals("小李", added.get("consignee").getAsString());
		assertEquals("6", added.get("district_id").getAsString());
		assertEquals("0", added.get("is_default").getAsString());
	}

	@Test
	public void aMissingFieldShowsItsMessage() {
		user = login("13800000001");
		UserAddressAddActivity form = start(UserAddressAddActivity.class);
		// Each step fills one more field than the step before and names the toast the save button
		// must then show. The last step fills every text field but picks no region, so the region
		// is checked last.
		String[][] steps = {{"", "", "", "", "请填写收货人"}, {"小李", "", "", "", "请填写联系方式"},
				{"小李", "139", "", "", "请填写邮编号码"}, {"小李", "139", "621000", "", "请填写地址"},
				{"小李", "139", "621000", "临园路1号", "请选择省市"}};
		for (String[] step : steps) {
			type(form, step[0], step[1], step[2], step[3]);
			click(form, R.id.titlebar_text_right1);
			// Only the newest toast is read, so each step's message must appear after its own
			// click.
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}
		// Lets pending work finish, so that any save the clicks did send would reach the server
		// before the count.
		settle();
		// Only the starting address is left, so none of the steps saved anything.
		assertEquals(1, addresses().size());
	}

	@Test
	public void editKeepsTheNewlyPickedRegion() {
		UserAddressListActivity list = openList();
		// The first row is the starting address, the one the detail screen shows with the Chengdu
		// region.
		tapRow(list, R.id.address_xlistview, rows(list, R.id.address_xlistview).get(0));
		UserAddressDetailActivity detail = next(list, UserAddressDetailActivity.class);
		waitFor(() -> "四川省成都市武侯区".equals(text(detail, R.id.region_tv)));
		click(detail, R.id.titlebar_text_right1);
		UserAddressAddActivity form = next(detail, UserAddressAddActivity.class);
		assertEquals("修改收货地址", text(form, R.id.titlebar_name_tv));
		assertEquals("小明", ((EditText) form.findViewById(R.id.messer_edt)).getText().toString());
		// This province has a city of the same name, so that name is picked twice.
		pickRegion(form, "重庆市", "重庆市", "沙坪坝区");
		// The form label shows the repeated name once, while the detail and list below show all
		// three names.
		assertEquals("重庆市沙坪坝区", text(form, R.id.provincecity_tv));
		click(form, R.id.titlebar_text_right1);
		waitFor(() -> form.isFinishing());
		// District 9 is the id of the newly picked county, now stored on the first address.
		assertEquals("9", addresses().get(0).getAsJsonObject().get("district_id").getAsString());
		// The detail and list screens still open under the form must both show the change without
		// being restarted.
		waitFor(() -> "重庆市重庆市沙坪坝区".equals(text(detail, R.id.region_tv)));
		waitFor(() -> "重庆市重庆市沙坪坝区".equals(((AddressModel) rows(list, R.id.address_xlistview).get(0)).region_name));
	}

	@Test
	public void detailSetsTheDefaultAndDeletes() {
		user = login("13800000001");
		save("小李");
		UserAddressListActivity list = start(UserAddressListActivity.class);
		waitFor(() -> rows(list, R.id.address_xlistview).size() == 2);
		AddressModel second = (AddressModel) rows(list, R.id.address_xlistview).get(1);
		tapRow(list, R.id.address_xlistview, second);
		UserAddressDetailActivity detail = next(list, UserAddressDetailActivity.class);
		// Logging out after the detail is open makes the first tap on set-default hit the login
		// gate.
		BaseApp.USERDB.doLogout();
		click(detail, R.id.set2default_address_tv);
		assertTrue(popup() instanceof UserLoginPopupWindow);
		user = login("13800000001");
		click(detail, R.id.set2default_address_tv);
		// Setting the default finishes the detail. The second row then shows as default, and the
		// next line checks that the first row no longer does.
		waitFor(() -> detail.isFinishing() && ((AddressModel) rows(list, R.id.address_xlistview).get(1)).isDefault());
		assertTrue(!((AddressModel) rows(list, R.id.address_xlistview).get(0)).isDefault());
		// delete the first one from its detail
		tapRow(list, R.id.address_xlistview, rows(list, R.id.address_xlistview).get(0));
		UserAddressDetailActivity first = next(list, UserAddressDetailActivity.class);
		click(first, R.id.delete_address);
		// Deleting asks for confirmation in a dialog, and its confirm view sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		waitFor(() -> first.isFinishing() && rows(list, R.id.address_xlistview).size() == 1);
		assertEquals(1, addresses().size());
		// The address left is the one saved at the start of this test.
		assertEquals("小李", addresses().get(0).getAsJsonObject().get("consignee").getAsString());
	}

	@Test
	public void loadMoreAddsTheNextPageAndAReloadStartsAgain() {
		user = login("13800000001");
		// Ten saves plus the starting address make eleven, which the list must show once load more
		// has run.
		for (int i = 0; i < 10; i++) {
			save("小李" + i);
		}
		UserAddressListActivity list = start(UserAddressListActivity.class);
		loadMoreKeepsTheScroll(list, R.id.address_xlistview);
		assertEquals(11, rows(list, R.id.address_xlistview).size());
		// a delete sends the reload broadcast
		api(user, "/api/address/delete", "address_id", addresses().get(0).getAsJsonObject().get("id").getAsString());
		// After this action the list starts again from the first page and shows the ten addresses
		// left.
		list.sendBroadcast(new Intent("ACTION_USERADDRESS_RELOAD_DATA"));
		settle();
		assertEquals(10, rows(list, R.id.address_xlistview).size());
	}

	@Test
	public void swipeMenuDeletesAnAddress() {
		UserAddressListActivity list = openList();
		ListView view = (ListView) list.findViewById(R.id.address_xlistview);
		// The list has no size in a test, so it is measured and laid out at 480 by 800 to create
		// the child rows that hold the swipe menu's delete text.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		TextView delete = null;
		// Goes row by row and stops at the first row holding a view with the delete label.
		for (int i = 0; i < view.getChildCount() && delete == null; i++) {
			delete = find(view.getChildAt(i), "删除");
		}
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		waitFor(() -> rows(list, R.id.address_xlistview).isEmpty());
		// The server holds no address either.
		assertEquals(0, addresses().size());
	}

	/**
	 * Depth-first search that checks the view before its children. The first match in child order
	 * wins, and null means nothing in the subtree shows the text.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
