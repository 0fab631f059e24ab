/*
 * Checks sharing to six platforms and the share edit screen through the ShareSDK classes. Their
 * static shared list records each share as a map with keys such as platform, text, url and
 * shareType. lastShare reads the newest record, so each assertion concerns the share just made.
 * The first test empties the list first, so the final count is exact.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.activity.ShareConfirmEditActivity;
import com.talnerex.android.eschool.activity.ShowDetailActivity;
import com.talnerex.android.eschool.model.PictureShowModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Sharing a show to each platform, and the share edit screen. */
public class ShareTest extends CommunityCase {

	private static final String LINK = "http://app.example/html/introduce/tuxiu.html";

	private static HashMap<String, Object> lastShare() {
		// Reads the entry at size minus one, so at least one share must have been recorded.
		return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
	}

	@Test
	public void showIsSharedToEachPlatformWithItsTextAndLink() {
		// The static list keeps entries from earlier tests, so it is emptied to make the count of
		// six exact.
		ShareSDK.shared.clear();
		PictureShowModel show = new PictureShowModel();
		// Only the id is set. The share text checked below comes from what the screen loads for
		// that id.
		show.id = "1";
		ShowDetailActivity detail = start(ShowDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("PictureShowModel", show));
		ListView comments = detail.findViewById(R.id.comment_xlistview);
		waitFor(() -> rows(comments) == 1);
		int[] buttons = { R.id.sina_tv, R.id.qq_tv, R.id.qzone_tv, R.id.weixin_tv, R.id.weixinquan_tv, R.id.message_tv };
		String[] platforms = { SinaWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, ShortMessage.NAME };
		for (int i = 0; i < buttons.length; i++) {
			// The share button sits in the last header view, the show's head, at the header count
			// minus one. It is tapped afresh for each platform.
			comments.getAdapter().getView(comments.getHeaderViewsCount() - 1, null, comments).findViewById(R.id.share_tv).performClick();
			assertTrue(popup() instanceof PopupWindow4Share);
			inPopup(buttons[i]).performClick();
			assertEquals(platforms[i], lastShare().get("platform"));
			assertTrue(String.valueOf(lastShare().get("text")).startsWith("图秀青春##-#旅行#"));
			// The link is searched across all values together, so the check passes whichever field
			// carries it.
			assertTrue(lastShare().values().toString().contains(LINK));
		}
		assertEquals(6, ShareSDK.shared.size());
	}

	@Test
	public void editedTextIsWhatIsShared() {
		PopupWindow4Share.ShareParamModel model = new PopupWindow4Share.ShareParamModel();
		model.shareTitle = "校淘网";
		model.shareTxt = "校园活动##-周末篮球赛";
		model.shareUrl = LINK;
		ShareConfirmEditActivity edit = start(ShareConfirmEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareConfirmEditActivity.class)
						.putExtra("platformName", QZone.NAME).putExtra("ShareParamModel", model));
		// The edit box starts with the share text, a space, and the URL.
		assertEquals("校园活动##-周末篮球赛 " + LINK, text(edit, R.id.confirmedit_edt));
		((EditText) edit.findViewById(R.id.confirmedit_edt)).setText("一起来打球");
		click(edit, R.id.titlebar_text_right1);
		assertEquals(QZone.NAME, lastShare().get("platform"));
		// Whatever the user typed replaces the whole text that is shared.
		assertEquals("一起来打球", lastShare().get("text"));
		assertTrue(edit.isFinishing());

		// For both WeChat targets, confirming without editing must share a web page with the link
		// as its url.
		for (String platform : new String[] { Wechat.NAME, WechatMoments.NAME }) {
			click(start(ShareConfirmEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareConfirmEditActivity.class)
					.putExtra("platformName", platform).putExtra("ShareParamModel", model)), R.id.titlebar_text_right1);
			assertEquals(platform, lastShare().get("platform"));
			assertEquals(LINK, lastShare().get("url"));// a page card with the text and link, not a sample picture
			assertEquals(Platform.SHARE_WEBPAGE, lastShare().get("shareType"));
		}
	}
}
