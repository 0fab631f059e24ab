/*
 * Drives publishing a show from the wall through the issue screen and back, then checks the result
 * both on the wall and through the API. The first test logs in, sets a location, and waits for the
 * wall's two starting rows. It then opens the issue screen and walks through its validation
 * toasts, the picture, the label and the place list, whose result is handed back to the issue
 * screen. The second test clears the shared BaseApp.bdLocation before opening the place list, so
 * the list has no position to search from.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.NearPOIListActivity;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.activity.ShowIssueActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publishing a show with a picture from the album, a label and a nearby place. */
public class ShowIssueTest extends CommunityCase {

	@Test
	public void publishedShowIsOnTheWall() throws Exception {
		UserModel me = login("13800000001");
		locate();
		ShowHomeActivity home = start(ShowHomeActivity.class);
		XListView wall = home.findViewById(R.id.show_xlistview);
		// The wall starts with two rows; the later wait for three rows depends on this baseline.
		waitFor(() -> rows(wall) == 2);
		click(home, R.id.titlebar_action_right1);
		ShowIssueActivity issue = next(home, ShowIssueActivity.class);

		// With nothing filled in, submitting toasts about the description first; the picture toast
		// only appears once text is set, so these two steps must stay in this order.
		click(issue, R.id.titlebar_text_right1);
		assertEquals("请填写图秀描述", ShadowToast.getTextOfLatestToast());
		((EditText) issue.findViewById(R.id.content_edt)).setText("樱花开了");
		click(issue, R.id.titlebar_text_right1);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		click(issue, R.id.addpicture_tv);
		pickPicture(issue);
		LinearLayout pictures = issue.findViewById(R.id.pictures_layout);
		waitFor(() -> pictures.getChildCount() == 2);// the upload's thumbnail before the add button

		click(issue, R.id.labels_layout);
		chooseLabel(issue, 1);// 逛街
		assertEquals("#逛街", text(issue, R.id.labels_tv));

		click(issue, R.id.location_layout);
		NearPOIListActivity places = next(issue, NearPOIListActivity.class);
		XListView placeList = places.findViewById(R.id.poi_xlistview);
		waitFor(() -> rows(placeList) > 0);
		assertEquals("望江餐厅", rowText(placeList, 0, R.id.name_tv));// the nearest 餐厅 to the fix
		// Confirming before any row is picked must only toast; the row is picked and confirmed
		// afterwards.
		click(places, R.id.titlebar_text_right1);
		assertEquals("请选择所在位置", ShadowToast.getTextOfLatestToast());
		clickRow(placeList, 0);
		click(places, R.id.titlebar_text_right1);
		// The next assertion shows that the place screen's result reaches the issue screen and
		// fills location_tv from the picked row.
		returnResult(issue, places);
		assertEquals("望江餐厅", text(issue, R.id.location_tv));

		click(issue, R.id.titlebar_text_right1);
		// Publishing finishes the issue screen, and the wall only grows to three rows after that,
		// so both waits are needed before the rows are read.
		waitFor(issue::isFinishing);
		waitFor(() -> rows(wall) == 3);
		assertEquals("樱花开了", rowText(wall, 0, R.id.showcontent_tv));
		// On the wall the label ends with a second '#', unlike the "#逛街" shown on the issue
		// screen.
		assertEquals("#逛街#", rowText(wall, 0, R.id.showlabel_tv));
		// The server's newest show holds the fields the wall row does not show: the place name,
		// the latitude stored as the string "30.631", and exactly one picture.
		JsonObject show = api(me, "/api/get-shows").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("望江餐厅", show.get("location").getAsString());
		assertEquals("30.631", show.get("latitude").getAsString());
		assertEquals(1, show.getAsJsonArray("pictures").size());
	}

	@Test
	public void placesWithoutALocationFixFindNone() {
		BaseApp.bdLocation = null;// no fix yet
		start(NearPOIListActivity.class);
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
	}
}
