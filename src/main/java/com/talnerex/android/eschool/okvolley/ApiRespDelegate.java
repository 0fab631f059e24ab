/*
 * Reads replies with a status, message and data envelope. It checks the status through the
 * inherited checkStatus and, on success, decodes the data member into the subclass's type
 * parameter. Key names and the success and network-error codes are static and shared by every
 * delegate. Calling init changes them for all later responses, so it belongs before requests go
 * out.
 */
package com.talnerex.android.eschool.okvolley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * [API] 接口解析器: 应答形如 {status, message, data}, 字段名和状态值由init设定;
 * 成功时把data解析成T。
 */
public abstract class ApiRespDelegate<T> extends JsonRespDelegate<T> {

	private static String sStatusKey = "status";
	private static String sMessageKey = "message";
	private static String sDataKey = "data";
	private static int sOkCode = 200;
	private static int sNetErrorCode = -1;

	public static void init(String statusKey, String messageKey, String dataKey, int okCode, int netErrorCode) {
		sStatusKey = statusKey;
		sMessageKey = messageKey;
		sDataKey = dataKey;
		sOkCode = okCode;
		sNetErrorCode = netErrorCode;
	}

	public ApiRespDelegate(Object tag, Context context) {
		this(tag, context, true);
	}

	public ApiRespDelegate(Object tag, Context context, boolean needLoadDialog) {
		// A non-Activity context is passed up as a null activity.
		super(tag, context instanceof Activity ? (Activity) context : null, needLoadDialog);
	}

	@Override
	protected void handleResponse(String response) {
		try {
			JsonObject json = JsonParser.parseString(response).getAsJsonObject();
			// A missing status key throws, which the catch below reports through onJsonError.
			int resultCode = json.get(sStatusKey).getAsInt();
			JsonElement message = json.get(sMessageKey);
			// A missing or JSON-null message becomes "", so checkStatus can always call contains
			// on it.
			String resultMsg = message == null || message.isJsonNull() ? "" : message.getAsString();
			if (checkStatus(resultCode, resultMsg, sOkCode)) {
				// onSucess runs inside the try, so an exception thrown from it is also reported
				// through onJsonError.
				onSucess(sGson.<T> fromJson(json.get(sDataKey), getTClass()));
			}
		} catch (Exception e) {
			onJsonError(e);
		}
	}

	/** 无应答时按网络错误状态值报告失败 */
	@Override
	protected void onNetError(VolleyError error) {
		// String.valueOf also covers a null error, producing "null".
		onFailure(sNetErrorCode, String.valueOf(error));
	}
}
