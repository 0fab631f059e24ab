/*
 * Follows a user whose login lands on FillUserHeadActivity through to a finished profile: avatar,
 * nickname, sex, birthday and school, then submit. It reuses LoginTest's popup helpers and
 * AppTestCase's pickPicture and pickSexAndBirthday. Each submit made before the form is full is
 * refused with a toast naming the missing field. At the end the same values are checked in the
 * stored user and at the server.
 */
package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.AcadenubesListActivity;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.Main4UserActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.im.android.api.JMessageClient;

public class ProfileTest extends AppTestCase {

	@Test
	public void completeProfileAfterLogIn() throws Exception {
		// a user without an avatar logs in and is sent here
		Main4UserActivity tab = start(Main4UserActivity.class);
		// validateUserProgress is false with no one logged in and while the profile is incomplete,
		// and true only after the final submit.
		assertFalse("no one logged in", EConst.validateUserProgress(tab));
		PopupWindow login = LoginTest.loginPopup(tab);
		LoginTest.type(login, R.id.login_username_edit, "13800000004");
		LoginTest.type(login, R.id.login_password_edit, "123456");
		LoginTest.press(login, R.id.login_btn);
		waitFor(() -> ApiClient.Is_Logined);
		FillUserHeadActivity fill = next(tab, FillUserHeadActivity.class);
		assertFalse(login.isShowing());
		assertFalse(EConst.validateUserProgress(fill));
		click(fill, R.id.submit_btn);
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

		// the camera gets a file in a folder it can write to
		click(fill, R.id.user_head_layout);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera is never run; the test only checks that the folder of its output file exists.
		Uri shot = shadowOf(fill).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(shot.getPath()).getParentFile().isDirectory());

		// avatar from the album, uploaded
		click(fill, R.id.user_head_layout);
		File picture = pickPicture(fill);
		// uploaded, and the chat account takes it as its avatar
		waitFor(() -> picture.equals(JMessageClient.getMyInfo().getAvatarFile()));
		settle();
		click(fill, R.id.submit_btn);
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

		// nickname, gender, birthday
		click(fill, R.id.user_nickname_layout);
		Dialog nickname = ShadowDialog.getLatestDialog();
		((TextView) nickname.findViewById(R.id.content_edt)).setText("小新");
		nickname.findViewById(R.id.confirm_tv).performClick();
		pickSexAndBirthday(fill);

		// school from the list
		click(fill, R.id.user_school_layout);
		// The school list is started for a result, so the test builds it from that intent and
		// delivers its result back with receiveResult.
		Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
		AcadenubesListActivity schools = start(AcadenubesListActivity.class, pick);
		XListView list = (XListView) schools.findViewById(R.id.academies_xlistview);
		// Waits for at least one data row beyond the refresh header and load-more footer.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		click(schools, R.id.titlebar_text_right1);
		assertEquals("请选择所属院校", ShadowToast.getTextOfLatestToast());
		// Position is the header count plus one; with one header that is position 2, the second
		// data row.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		click(schools, R.id.titlebar_text_right1);
		assertTrue(schools.isFinishing());
		shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
		assertEquals("电子科技大学", text(fill, R.id.userschool_tv));

		click(fill, R.id.submit_btn);
		waitFor(fill::isFinishing);
		UserModel me = EConst.getCurrentUser();
		assertEquals("小新", me.nickname);
		// Option index 1 in the sex picker is stored as Female.
		assertEquals("Female", me.gender);
		assertEquals("2000-01-15", me.birthday);
		assertEquals("电子科技大学", me.academy.name);
		assertEquals(1, me.avatars.size());
		assertTrue(EConst.validateUserProgress(tab));
		JsonObject stored = api(me, "/api/user-my-info").getAsJsonObject("data");
		assertEquals("小新", stored.get("nickname").getAsString());
		assertEquals(1, stored.getAsJsonArray("avatars").size());
	}
}
