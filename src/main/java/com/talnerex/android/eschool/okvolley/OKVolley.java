/*
 * Sends form-style HTTP requests through one shared Volley queue and reports the result to a
 * VolleyRespDelegate. get and post both turn ApiParams into an a=1&b=2 string with encode. GET
 * appends that string to the URL and POST sends it as the body. send then builds a StringRequest
 * with auth and Accept headers, starts the delegate and queues the request. A success body and a
 * non-empty error body both reach delegate.onReply as text, and only an error without a body
 * passes on the VolleyError. init must run before get or post.
 */
package com.talnerex.android.eschool.okvolley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.model.UserModel;

/**
 * [API] 基于Volley的请求入口: GET把参数放进查询串, POST作为表单字段发送;
 * 登录用户带上auth-user-id和auth-token请求头(同EHttpClient)。应答按UTF-8读取。
 */
public class OKVolley {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Set only by init, so it is null until init runs and send has no queue to add to before then.
	 */
	private static RequestQueue sRequestQueue;

	public static void init(Context context) {
		// Uses the application context so the queue does not keep whichever Activity called init.
		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static void get(String url, ApiParams params, VolleyRespDelegate<?> delegate) {
		String query = encode(params);
		if (query.length() > 0) {
			// Joins with & when the URL already has a query: /list?type=2 plus page=1 gives
			// /list?type=2&page=1.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		send(Request.Method.GET, url, null, delegate);
	}

	public static void post(String url, ApiParams params, VolleyRespDelegate<?> delegate) {
		send(Request.Method.POST, url, encode(params), delegate);
	}

	/** 参数编码为 a=1&b=2, 值为null的参数不发送 */
	private static String encode(ApiParams params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null keys are dropped along with null values.
				if (e.getKey() == null || e.getValue() == null) continue;
				if (sb.length() > 0) sb.append('&');
				// Uri.encode escapes both sides, so a value "a b&c" becomes a%20b%26c and cannot
				// split into extra fields.
				sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
			}
		}
		return sb.toString();
	}

	private static void send(int method, String url, final String body, final VolleyRespDelegate<?> delegate) {
		// Built once per request and returned by getHeaders below; without a logged-in user only
		// Accept is sent.
		final Map<String, String> headers = new HashMap<String, String>();
		UserModel user = EConst.getCurrentUser();
		if (user != null) {
			headers.put("auth-user-id", user.user_id);
			headers.put("auth-token", user.token);
		}
		headers.put("Accept", "application/json");
		if (VolleyRespDelegate.sIsDebug) {
			Log.d("OKVolley", url + (body != null ? " " + body : ""));
		}
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				delegate.onReply(response, null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 服务器回了非2xx状态时仍按应答内容处理
				NetworkResponse r = error.networkResponse;
				if (r != null && r.data != null && r.data.length > 0) {
					delegate.onReply(new String(r.data, UTF8), null);
				} else {
					// Only a failure with no response body, such as a timeout, reaches onNetError,
					// through a null response.
					delegate.onReply(null, error);
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}

			@Override
			public byte[] getBody() {
				// GET passes a null body, so none is sent; POST sends the encoded fields as UTF-8
				// bytes under Volley's default form-urlencoded content type.
				return body == null ? null : body.getBytes(UTF8);
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Decodes as UTF-8 whatever charset the server declares, instead of the
				// header-based decoding of StringRequest.
				return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// The delegate's tag lets the queue's cancelAll(tag) drop these requests together.
		request.setTag(delegate.mTag);
		// Caching is off, so every call goes to the server.
		request.setShouldCache(false);
		// 12秒超时(同EHttpClient), 不重发以免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1f));
		// onStart runs before queuing, so the loading dialog exists before a reply can reach
		// onFinish and dismiss it.
		delegate.onStart();
		sRequestQueue.add(request);
	}
}
