/*
 * Exercises another user's profile, the logged-in user's own profile and the edit screen. Shown
 * fields are checked against what api calls report. startAbout fetches a user through
 * /api/user-info as the viewer sees it and hands it to the screen as the "UserModel" extra;
 * NotesPairsSigninTest opens the note screen the same way. The edit tests go through the nickname
 * dialog, the school picker result, the hobby label screen and the picture slots. They then save
 * and read /api/user-my-info to confirm that each field reached the server.
 */
package com.talnerex.android.eschool.studyhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.EditMineInfoActivity;
import com.talnerex.android.eschool.activity.FansListActivity;
import com.talnerex.android.eschool.activity.FollowsListActivity;
import com.talnerex.android.eschool.activity.MineInfoDetailActivity;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.activity.SendZhitiaoActivity;
import com.talnerex.android.eschool.activity.UserHobbyLabelsActivity;
import com.talnerex.android.eschool.activity.UserInfoDetailActivity;
import com.talnerex.android.eschool.model.AcademiesModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.album.PhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, my profile and editing it. */
public class ProfileTest extends AppTestCase {

	@Test
	public void anotherUsersProfileShowsDetailsHobbiesShowsAndActivities() {
		UserInfoDetailActivity detail = startAbout(UserInfoDetailActivity.class, login("13800000001"), "3");
		// Waits for both the activity and show images, since these appear only after the screen's
		// requests return.
		waitFor(() -> detail.findViewById(R.id.active_img1).getVisibility() == View.VISIBLE
				&& detail.findViewById(R.id.picture_show_img1).getVisibility() == View.VISIBLE);
		// The profile joins the name and the rest with a full-width comma, while the note screen
		// below uses an ASCII one.
		assertTrue(text(detail, R.id.username_tv).startsWith("小红，"));
		assertEquals("四川大学", text(detail, R.id.schoolname_tv));
		assertEquals("1人喜欢你", text(detail, R.id.likednum_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.userlikes_layout).getVisibility());
		assertEquals("古典", text(detail, R.id.like_music_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_music_tv).getVisibility());
		// The second show slot stays gone because this user has only one show.
		assertEquals(View.GONE, detail.findViewById(R.id.picture_show_img2).getVisibility()); // she has one show

		click(detail, R.id.btn_sendnote);
		SendZhitiaoActivity send = next(detail, SendZhitiaoActivity.class);
		assertTrue(text(send, R.id.username_tv).startsWith("小红,"));
	}

	@Test
	public void aUserWithoutHobbiesOrActivitiesShowsNeither() {
		UserInfoDetailActivity detail = startAbout(UserInfoDetailActivity.class, login("13800000001"), "2");
		// User 2 has no hobbies and no activities, so both sections are gone. userlike_layout
		// still shows.
		waitFor(() -> detail.findViewById(R.id.layout_studyhall_myactives).getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.userlikes_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.userlike_layout).getVisibility());
	}

	@Test
	public void profilesOpenWithoutAUserAndShowFetchedAvatars() {
		// Neither screen is handed a user or a login here. Starting them must still succeed,
		// leaving the layout defaults in place.
		start(UserInfoDetailActivity.class); // handed no user: the layout's defaults
		start(MineInfoDetailActivity.class); // nobody logged in
		login("13800000001");
		UserModel bare = new UserModel();
		// The user carries only an id. The banner becoming visible shows that the screen fetched
		// her avatars itself.
		bare.user_id = "3"; // handed without avatars
		UserInfoDetailActivity detail = start(UserInfoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoDetailActivity.class).putExtra("UserModel", bare));
		waitFor(() -> text(detail, R.id.username_tv).startsWith("小红，"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.banner_slider).getVisibility()); // her avatars, fetched
	}

	@Test
	public void myProfileLeadsToFollowsFansShareAndShowsASavedEdit() {
		UserModel me = login("13800000001");
		// Joining activity 3 gives exactly one activity image, so active_img2 stays gone.
		api(me, "/api/save-user-activity", "activity_id", "3", "type", "Join");
		MineInfoDetailActivity mine = start(MineInfoDetailActivity.class);
		waitFor(() -> mine.findViewById(R.id.picture_show_img1).getVisibility() == View.VISIBLE
				&& mine.findViewById(R.id.active_img1).getVisibility() == View.VISIBLE);
		assertTrue(text(mine, R.id.username_tv).startsWith("小明，"));
		// One follow and two fans, as the account is seeded.
		assertEquals("1", text(mine, R.id.ilike_number_tv));
		assertEquals("2", text(mine, R.id.likeme_number_tv));
		assertEquals("流行,民谣", text(mine, R.id.like_music_tv));
		assertEquals(View.GONE, mine.findViewById(R.id.active_img2).getVisibility()); // joined one
		click(mine, R.id.ilike_layout);
		next(mine, FollowsListActivity.class);
		click(mine, R.id.likeme_layout);
		next(mine, FansListActivity.class);
		click(mine, R.id.userlike_layout);
		assertTrue(popup() instanceof PopupWindow4Share);

		click(mine, R.id.titlebar_text_right1); // 编辑
		EditMineInfoActivity edit = next(mine, EditMineInfoActivity.class);
		click(edit, R.id.user_nickname_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content_edt)).setText("大明");
		// The dialog's new nickname is saved through the edit screen's save action. The profile
		// screen below it then refreshes to 大明.
		dialog.findViewById(R.id.confirm_tv).performClick();
		click(edit, R.id.titlebar_text_right1); // 保存
		waitFor(edit::isFinishing);
		waitFor(() -> text(mine, R.id.username_tv).startsWith("大明，"));
	}

	@Test
	public void editSendsEveryField() throws Exception {
		UserModel me = login("13800000001");
		EditMineInfoActivity edit = start(EditMineInfoActivity.class);
		assertEquals("小明", text(edit, R.id.nickname_tv));
		assertEquals("四川大学", text(edit, R.id.userschool_tv));

		// The Female gender and the 2000-01-15 birthday checked after saving come from this step.
		pickSexAndBirthday(edit);

		click(edit, R.id.user_school_layout);
		// The school picker is not started. Its request Intent is answered directly with an
		// AcademiesModel result, which the screen shows at once.
		Intent academy = shadowOf(edit).getNextStartedActivityForResult().intent;
		AcademiesModel school = new AcademiesModel();
		school.id = "2";
		school.name = "电子科技大学";
		shadowOf(edit).receiveResult(academy, Activity.RESULT_OK, new Intent().putExtra("AcademiesModel", school));
		assertEquals("电子科技大学", text(edit, R.id.userschool_tv));

		click(edit, R.id.like_sport_tv); // 运动: 篮球 -> 篮球,游泳
		UserHobbyLabelsActivity labels = next(edit, UserHobbyLabelsActivity.class);
		ListView list = labels.findViewById(R.id.hobbylabels_xlistview);
		waitFor(() -> list.getAdapter().getCount() > 4);
		int swim = -1;
		// Keeps the index of the last row equal to 游泳. If no row matches, swim stays -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("游泳".equals(list.getAdapter().getItem(i))) {
				swim = i;
			}
		}
		list.performItemClick(null, swim, 0);
		click(labels, R.id.titlebar_text_right1);
		returnResult(edit, labels);
		// Comparing through hobbies makes the check independent of the order in which the screen
		// joins the labels.
		assertEquals("[游泳, 篮球]", hobbies(text(edit, R.id.like_sport_tv)));

		// Slot 1 already holds a picture, so it opens the viewer. Slot 2 is empty and asks for a
		// new picture, whose tag is set once it is uploaded.
		click(edit, R.id.user_picture1_img); // a filled slot opens the viewer
		opened(edit, PhotoActivity.class);
		click(edit, R.id.user_picture2_img); // an empty one asks for a picture
		pickPicture(edit);
		waitFor(() -> edit.findViewById(R.id.user_picture2_img).getTag() != null);

		click(edit, R.id.titlebar_text_right1);
		waitFor(edit::isFinishing);
		JsonObject saved = api(me, "/api/user-my-info").getAsJsonObject("data");
		assertEquals("Female", saved.get("gender").getAsString());
		assertEquals("2000-01-15", saved.get("birthday").getAsString());
		assertEquals("电子科技大学", saved.getAsJsonObject("academy").get("name").getAsString());
		assertEquals("[游泳, 篮球]", hobbies(saved.get("sport").getAsString()));
		assertEquals("流行,民谣", saved.get("music").getAsString());
		// The saved avatars are the kept first one, id "1", plus the new one, so two in all.
		assertEquals(2, saved.getAsJsonArray("avatars").size());
		assertEquals("1", saved.getAsJsonArray("avatars").get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void leavingUnsavedEditsAsksFirst() {
		login("13800000001");
		EditMineInfoActivity edit = start(EditMineInfoActivity.class);
		// With no change, the back action closes the screen without asking.
		click(edit, R.id.titlebar_action_left);
		assertTrue(edit.isFinishing()); // nothing changed
		EditMineInfoActivity edited = start(EditMineInfoActivity.class);
		click(edited, R.id.user_nickname_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content_edt)).setText("");
		dialog.findViewById(R.id.confirm_tv).performClick();
		assertEquals("小明", text(edited, R.id.nickname_tv)); // empty input changes nothing
		click(edited, R.id.user_nickname_layout);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content_edt)).setText("大明");
		dialog.findViewById(R.id.confirm_tv).performClick();
		// After a real change the back action does not close the screen. It shows a confirm
		// dialog, and only confirming that dialog closes it.
		click(edited, R.id.titlebar_action_left);
		assertFalse(edited.isFinishing());
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定不保存信息，直接关闭？", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
		dialog.findViewById(R.id.confirm_tv).performClick();
		assertTrue(edited.isFinishing());
	}

	/** Opens a screen that is handed the user with the given id (as the viewer reads it). */
	static <T extends Activity> T startAbout(Class<T> type, UserModel viewer, String userId) {
		// Gson reads the "data" object of the response into a UserModel. The screen therefore gets
		// the user as the viewer's request returns it.
		UserModel user = new Gson().fromJson(api(viewer, "/api/user-info", "id", userId).get("data"), UserModel.class);
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("UserModel", user));
	}

	private static String hobbies(String joined) {
		// Splits on commas and sorts through a TreeSet, which also drops duplicates. For example,
		// "篮球,游泳" and "游泳,篮球" give the same string.
		return new java.util.TreeSet<>(java.util.Arrays.asList(joined.split(","))).toString();
	}
}
