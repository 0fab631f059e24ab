/*
 * Same as HttpApiRespDelegate but built on GsonRespDelegate and requiring an Activity rather than
 * any Context: the four error hooks only print a "volley=" line to standard output. The ApiClient
 * banner requests extend it and add failure messages.
 */
package com.talnerex.android.eschool.httpengine;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.talnerex.android.eschool.okvolley.GsonRespDelegate;

public abstract class HttpGsonRespDelegate<T> extends GsonRespDelegate<T> {

	public HttpGsonRespDelegate(Object tag, Activity activity) {
		super(tag, activity);
	}

	public HttpGsonRespDelegate(Object tag, Activity activity, boolean dialog) {
		super(tag, activity, dialog);
	}

	@Override
	protected void onJsonError(Exception e) {
		System.out.println("volley=" + "服务器异常");
	}

	@Override
	protected void onNetError(VolleyError error) {
		System.out.println("volley=" + "网络出错");
	}

	@Override
	protected void pageToLogin() {
		System.out.println("volley=" + "请先登陆");
	}

	@Override
	protected void onFailure(int errorCode, String errorDescription) {
		System.out.println("volley=" + errorDescription);
	}

}
