/*
 * Base class for the callbacks of OKVolley requests. OKVolley calls onStart before it queues a
 * request and then calls onReply once, with either the response text or an error. onReply sends
 * text to handleResponse and a null response to onNetError, then calls onFinish. sIsDebug and
 * sLoadingMessage are static, so they apply to every delegate.
 */
package com.talnerex.android.eschool.okvolley;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialog;

/**
 * [API] 响应处理基类: 请求开始时按需显示加载框, 应答交给handleResponse, 无应答交给onNetError,
 * 之后总会调用onFinish(关闭加载框)。
 */
public abstract class VolleyRespDelegate<T> {

	/**
	 * Package-private so OKVolley can read it to decide whether to log URLs and bodies.
	 */
	static boolean sIsDebug = false;
	private static String sLoadingMessage = "";

	protected Object mTag;
	/** 构造时传入的不是Activity(如Service)时为null, 不显示加载框 */
	protected Activity mActivity;
	private boolean mNeedLoadDialog;
	private SweetAlertDialog mLoadingDialog;

	public VolleyRespDelegate(Object tag, Activity activity) {
		this(tag, activity, true);
	}

	public VolleyRespDelegate(Object tag, Activity activity, boolean needLoadDialog) {
		mTag = tag;
		mActivity = activity;
		mNeedLoadDialog = needLoadDialog;
	}

	public static void setIsDebug(boolean isDebug) {
		sIsDebug = isDebug;
	}

	public static void setLoadingMessage(String loadingMessage) {
		sLoadingMessage = loadingMessage;
	}

	/** 请求发出时由OKVolley调用 */
	void onStart() {
		// Skips the dialog for an Activity that is closing, so no window is shown on it.
		if (mNeedLoadDialog && mActivity != null && !mActivity.isFinishing()) {
			mLoadingDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
			mLoadingDialog.setTitleText(sLoadingMessage);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}
	}

	/** 应答(response)或网络错误(error)到达时由OKVolley调用 */
	void onReply(String response, VolleyError error) {
		if (sIsDebug) {
			Log.d("OKVolley", response != null ? response : String.valueOf(error));
		}
		// The finally block dismisses the dialog even if a subclass callback throws.
		try {
			if (response != null) {
				handleResponse(response);
			} else {
				onNetError(error);
			}
		} finally {
			onFinish();
		}
	}

	/** 默认把应答原样交给onSucess(T为String时) */
	@SuppressWarnings("unchecked")
	protected void handleResponse(String response) {
		// The cast is unchecked, so a subclass whose T is not String must override handleResponse
		// and parse the text itself.
		onSucess((T) response);
	}

	protected abstract void onSucess(T content);

	protected abstract void onNetError(VolleyError error);

	/** 每次请求结束后调用一次, 无论成功或失败 */
	public void onFinish() {
		// isShowing keeps a dialog that is already closed from being dismissed again.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
