/*
 * Response handler that parses an HTTP body as JSON and requires status and message fields. It
 * passes the status to checkStatus with 200 as the expected code. Only when that check passes is
 * the whole body converted by Gson into the subclass's type and handed to onSucess. Any exception
 * goes to onJsonError.
 */
package com.talnerex.android.eschool.okvolley;

import android.app.Activity;

import org.json.JSONObject;

/**
 * [API] 默认GSON解析器。
 * 关于http响应报文要求:
 * 1、必须包含status字段;
 * 2、必须包含message字段;
 */
public abstract class GsonRespDelegate<T> extends JsonRespDelegate<T> {
	
	/**
	 * JSON key names read from every response body.
	 */
	private static String sResponseStatus = "status";
	private static String sResponseMessage = "message";
	
	public GsonRespDelegate(Object tag, Activity activity) {
		super(tag, activity);
	}
	
	public GsonRespDelegate(Object tag, Activity activity, boolean needLoadDialog) {
		super(tag, activity, needLoadDialog);
	}
	
	@Override
	protected void handleResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getInt throws when status is missing or not numeric, which lands in onJsonError.
			int resultCode = jsonObject.getInt(sResponseStatus);
			String resultMsg = jsonObject.getString(sResponseMessage);
			if (checkStatus(resultCode, resultMsg, 200)) {
				// The full response, not a nested field, is deserialized into the class from
				// getTClass(). Exceptions thrown inside onSucess are also caught below.
				onSucess(sGson.fromJson(response, getTClass()));
			}
		} catch (Exception e) {
			onJsonError(e);
		}
	}
	
	protected abstract void onFailure(int resultCode, String resultMsg);
	protected abstract void pageToLogin();
}
