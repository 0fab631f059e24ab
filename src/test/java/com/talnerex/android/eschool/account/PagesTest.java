package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.AboutUsActivity;
import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.FeedbackActivity;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.GuideActivity;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.activity.SettingActivity;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.model.HomeBannerModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

public class PagesTest extends AppTestCase {

	@Test
	public void aboutUsAndGuideFromSettings() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.aboutus_tv);
		AboutUsActivity about = next(settings, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.titlebar_name_tv));
		assertEquals("http://about.example", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

		click(settings, R.id.introduct_tv);
		GuideActivity guide = next(settings, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The guide has four pages, and its start button becomes visible only on the last one,
		// index 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.start_tv).getVisibility());
		pager.setCurrentItem(3);
		idle();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.start_tv).getVisibility());
		click(guide, R.id.start_tv);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void feedbackFromSettings() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.feedback_tv);
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		// An empty submit is refused with a toast; once text is entered, the screen finishes when
		// the server replies.
		click(feedback, R.id.sumbit_btn);
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.content_edt)).setText("希望增加夜间模式");
		click(feedback, R.id.sumbit_btn);
		waitFor(feedback::isFinishing);
		assertEquals("谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageBridge() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HomeBannerModel banner = new HomeBannerModel();
		banner.description = "开学季";
		// The web view loads click, a page on the local server, not url.
		banner.click = server.url() + "/html/introduce/about.html";
		banner.url = "http://share.example/topic";
		CommonWebViewActivity page = start(CommonWebViewActivity.class,
				new Intent(app, CommonWebViewActivity.class).putExtra("HomeBannerModel", banner));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("开学季", text(page, R.id.titlebar_name_tv));
		assertEquals(banner.click, shadowOf(web).getLastLoadedUrl());

		// pictureshow opens ShowHomeActivity with no one logged in.
		joinActive(page, "pictureshow");
		next(page, ShowHomeActivity.class);

		// appshare is gated: with no one logged in it shows the login popup, for a user with an
		// incomplete profile it opens FillUserHeadActivity, and for a complete user it shows the
		// share popup.
		joinActive(page, "appshare");
		assertTrue(popup() instanceof UserLoginPopupWindow);
		popup().dismiss();
		login("13800000004");
		joinActive(page, "appshare");
		opened(page, FillUserHeadActivity.class);
		login("13800000001");
		joinActive(page, "appshare");
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share instanceof PopupWindow4Share && share.isShowing());

		// mobilestore broadcasts a change to tab 1 and finishes the page; the last broadcast sent
		// is the one checked.
		joinActive(page, "mobilestore");
		idle();
		Intent tab = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("ACTION_HOME_TABCHANGE", tab.getAction());
		assertEquals(1, tab.getIntExtra("tabId", 0));
		assertTrue(page.isFinishing());
	}

	/** A page opened by a link: only the app's own server's pages load; their share works and back leaves. */
	@Test
	public void pagesOpenedByLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String own = server.url() + "/html/introduce/huodong.html";
		login("13800000001");
		// Both activity types take the same link format, so the same steps run for each of them.
		for (Class<? extends Activity> type : Arrays.asList(AboutUsActivity.class, CommonWebViewActivity.class)) {
			// A url on another host leaves the web view with nothing loaded, which shows as a null
			// last URL.
			Activity other = start(type, new Intent(app, type).setData(Uri.parse("eschool://page?url=http://other.example/")));
			assertNull(shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());
			// The target URL is percent-encoded so that its own ':' and '/' stay inside the link's
			// url parameter.
			Activity page = start(type, new Intent(app, type).setData(Uri.parse("eschool://page?name=活动&url=" + Uri.encode(own))));
			assertEquals(own, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			joinActive(page, "appshare");
			assertTrue(popup() instanceof PopupWindow4Share);
			popup().dismiss();
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}
	}

	/** Calls the page's bridge as its script does. */
	private static void joinActive(Activity page, String param) throws Exception {
		// The shadow returns the object the page registered under jsObj; setAccessible lets
		// reflection call the method even when its class is not public.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsObj");
		Method joinActive = bridge.getClass().getMethod("joinActive", String.class);
		joinActive.setAccessible(true);
		joinActive.invoke(bridge, param);
	}
}
