/*
 * Overrides the four error hooks of ApiRespDelegate (pageToLogin, onFailure, onJsonError,
 * onNetError) so each only prints a "volley=" line to standard output; nothing is shown and no
 * login screen opens. Subclasses in ApiClient call super.onFailure to keep this log.
 */
package com.talnerex.android.eschool.httpengine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.talnerex.android.eschool.okvolley.ApiRespDelegate;

/**
 * Json切面
 *
 */
public abstract class HttpApiRespDelegate<T> extends ApiRespDelegate<T> {

	public HttpApiRespDelegate(Object tag, Context activity) {
		super(tag, activity);
	}

	public HttpApiRespDelegate(Object tag, Context activity, boolean dialog) {
		super(tag, activity, dialog);
	}

	@Override
	protected void pageToLogin() {
		System.out.println("volley=" + "请先登陆");
	}

	@Override
	protected void onFailure(int errorCode, String errorDescription) {
		System.out.println("volley=" + errorDescription);
	}

	@Override
	protected void onJsonError(Exception e) {
		System.out.println("volley=" + "服务器异常");
	}

	@Override
	protected void onNetError(VolleyError error) {
		System.out.println("volley=" + "网络出错");
	}

}
