/*
 * Checks how HttpApiRespDelegate routes each kind of reply to its callbacks. Recorder logs a name
 * for each callback and "finish" for onFinish. get() sends a request through OKVolley and waits
 * until "finish" is logged. The tests compare whole call lists, so each reply must take exactly
 * one path and be followed by exactly one onFinish. The second test also sends a request with a
 * logged-in session and reads a reply through HttpGsonRespDelegate, which hands over the whole
 * parsed body.
 */
package com.talnerex.android.eschool.okvolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpLabelModel;
import com.talnerex.android.eschool.model.UserModel;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** How a reply is read: the rules every request rests on. */
public class DelegateRulesTest extends AppTestCase {

	/** Records which way each reply went, and that onFinish ran once after it. */
	private static class Recorder extends HttpApiRespDelegate<UserModel> {
		/**
		 * Callback names in arrival order; the tests compare this list with List.of, so any extra
		 * or repeated call fails them.
		 */
		final List<String> calls = new ArrayList<>();
		UserModel user;

		Recorder() {
			super(null, null, false);
		}

		@Override
		protected void onSucess(UserModel content) {
			// Keeps the parsed model so the test can compare its fields with the logged-in user.
			user = content;
			calls.add("success");
		}

		@Override
		protected void onFailure(int errorCode, String errorDescription) {
			// Joins the code and the description so the test can match both with one regular
			// expression.
			calls.add("failure " + errorCode + " " + errorDescription);
		}

		@Override
		protected void pageToLogin() {
			calls.add("login");
		}

		@Override
		protected void onJsonError(Exception e) {
			calls.add("json");
		}

		@Override
		protected void onNetError(VolleyError error) {
			calls.add("net");
		}

		@Override
		public void onFinish() {
			calls.add("finish");
		}
	}

	/**
	 * Blocks until onFinish has run, then returns the recorder's own list, so every path's entry
	 * is already in it.
	 */
	private static List<String> get(String url, ApiParams params) {
		Recorder r = new Recorder();
		OKVolley.get(url, params, r);
		waitFor(() -> r.calls.contains("finish"));
		return r.calls;
	}

	@Test
	public void eachKindOfReplyTakesItsOwnWay() throws Exception {
		// Without a session the delegate calls pageToLogin, and onFailure is not called.
		assertEquals("no session: 401 Unauthorized", List.of("login", "finish"), get(ApiHttpUrl.user_my_info, new ApiParams()));

		List<String> wrong = get(ApiHttpUrl.user_login, new ApiParams().with("username", "13800000001").with("password", "x"));
		assertEquals(2, wrong.size());
		// The pattern needs a numeric code and at least one CJK character in the description,
		// which is the server's readable message.
		assertTrue("another status, with its readable message: " + wrong, wrong.get(0).matches("failure \\d+ .*[\\u4e00-\\u9fa5].*"));

		// The intro URL's host is replaced by the test server's URL; the expected calls show that
		// its reply does not parse as JSON.
		assertEquals("a body that is no JSON", List.of("json", "finish"), get(ApiHttpUrl.introduce_xiaodou.replaceFirst("http://[^/]+", server.url()), new ApiParams()));

		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the request fails to connect and goes to onNetError.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("no answer", List.of("net", "finish"), get("http://127.0.0.1:" + closed + "/api/user-my-info", new ApiParams()));
	}

	@Test
	public void theSessionTravelsAndDataIsRead() {
		UserModel me = login("13800000003");
		Recorder r = new Recorder();
		// The POST carries the session from login, so the reply succeeds and holds that same user.
		OKVolley.post(ApiHttpUrl.user_my_info, new ApiParams(), r);
		waitFor(() -> r.calls.contains("finish"));
		assertEquals(List.of("success", "finish"), r.calls);
		assertEquals(me.user_id, r.user.user_id);
		assertEquals("小红", r.user.nickname);

		// A one-element array lets the anonymous delegate store its result, since it can only
		// capture effectively final locals.
		final HttpLabelModel[] whole = new HttpLabelModel[1];
		// Only onSucess is overridden, so if the request fails, whole[0] stays null and the wait
		// does not succeed.
		OKVolley.get(ApiHttpUrl.global_get_labels, new ApiParams(), new HttpGsonRespDelegate<HttpLabelModel>(null, null, false) {
			@Override
			protected void onSucess(HttpLabelModel content) {
				whole[0] = content;
			}
		});
		waitFor(() -> whole[0] != null);
		assertEquals("the whole body, envelope and data", "200", whole[0].status);
		assertTrue(whole[0].data.size() > 0);
	}
}
