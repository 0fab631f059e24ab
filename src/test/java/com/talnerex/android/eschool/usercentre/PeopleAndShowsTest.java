/*
 * Robolectric tests of the fan, follow and own-show lists for the user logged in with mobile
 * 13800000001. Each list must fill with the rows its seed data gives, and tapping a row must open
 * the matching detail screen with the tapped model passed as a serializable extra. Publishing a
 * show is checked through the base class's gate helper.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FansListActivity;
import com.talnerex.android.eschool.activity.FollowsListActivity;
import com.talnerex.android.eschool.activity.ShowDetailActivity;
import com.talnerex.android.eschool.activity.ShowIssueActivity;
import com.talnerex.android.eschool.activity.UserInfoDetailActivity;
import com.talnerex.android.eschool.activity.UserShowActivity;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PeopleAndShowsTest extends CentreTestCase {

	@Test
	public void fansAndFollowsOpenTheirProfiles() {
		login("13800000001");
		FansListActivity fans = start(FansListActivity.class);
		// The test waits until the list holds both fans, because reading it earlier could see
		// fewer rows.
		waitFor(() -> rows(fans, R.id.fan_xlistview).size() == 2);
		List<UserModel> users = rows(fans, R.id.fan_xlistview);
		// Joining both nicknames into one string makes a failure show the names and their order
		// together.
		assertEquals("[小红, 校园直营店]", "[" + users.get(0).nickname + ", " + users.get(1).nickname + "]");
		tapRow(fans, R.id.fan_xlistview, users.get(1));
		Intent profile = opened(fans, UserInfoDetailActivity.class);
		// The profile opened from the second fan must carry that user, whose id is 2.
		assertEquals("2", ((UserModel) profile.getSerializableExtra("UserModel")).user_id);
		loadMoreKeepsTheScroll(fans, R.id.fan_xlistview);
		FollowsListActivity follows = start(FollowsListActivity.class);
		waitFor(() -> rows(follows, R.id.follow_xlistview).size() == 1);
		UserModel followed = (UserModel) rows(follows, R.id.follow_xlistview).get(0);
		assertEquals("3", followed.user_id);
		tapRow(follows, R.id.follow_xlistview, followed);
		opened(follows, UserInfoDetailActivity.class);
	}

	@Test
	public void myShowsOpenAndPublishBehindTheGate() {
		UserModel me = login("13800000001");
		UserShowActivity screen = start(UserShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserShowActivity.class).putExtra("UserModel", me));
		waitFor(() -> rows(screen, R.id.show_xlistview).size() == 1);
		PictureShowModel show = (PictureShowModel) rows(screen, R.id.show_xlistview).get(0);
		assertEquals("图书馆自习", show.content);
		tapRow(screen, R.id.show_xlistview, show);
		Intent detail = opened(screen, ShowDetailActivity.class);
		// Only the id is compared, so the check does not depend on whether the extra is the same
		// object.
		assertEquals(show.id, ((PictureShowModel) detail.getSerializableExtra("PictureShowModel")).id);
		gate(screen, R.id.issue_img, ShowIssueActivity.class);
	}
}
