/*
 * Checks that goods favourited through the API show in the favourites list newest first, that
 * another page adds no duplicate, and that tapping a row opens that goods' detail.
 */
package com.talnerex.android.eschool.usercentre;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.UserFavoriteActivity;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;

import java.util.List;

public class FavouriteTest extends CentreTestCase {

	@Test
	public void favouritesListAndOpenTheGoods() {
		UserModel user = login("13800000001");
		api(user, "/api/favorite/goods", "goods_id", "2");
		api(user, "/api/favorite/goods", "goods_id", "3");
		UserFavoriteActivity screen = start(UserFavoriteActivity.class);
		waitFor(() -> rows(screen, R.id.phone_xlistview).size() == 2);
		List<GoodModel> goods = rows(screen, R.id.phone_xlistview);
		// Goods 3 was favourited last, so it comes first.
		assertEquals("3", goods.get(0).id);
		// a further page adds nothing twice
		screen.onLoadMore();
		settle();
		assertEquals(2, rows(screen, R.id.phone_xlistview).size());
		tapRow(screen, R.id.phone_xlistview, goods.get(1));
		Intent intent = opened(screen, PhoneDetailActivity.class);
		// The detail screen gets the tapped goods as a serializable extra under the key GoodModel.
		assertEquals("2", ((GoodModel) intent.getSerializableExtra("GoodModel")).id);
	}
}
