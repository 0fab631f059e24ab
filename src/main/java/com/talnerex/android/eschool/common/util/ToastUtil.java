/*
 * Shows short toasts through the application instance, so no activity is needed.
 */
package com.talnerex.android.eschool.common.util;

import android.widget.Toast;

import com.talnerex.android.eschool.base.BaseApp;

/**
 * Toast提示，使用Application上下文
 */
public class ToastUtil {

	public static void showToast(String msg) {
		Toast.makeText(BaseApp.INSTANCE, msg, Toast.LENGTH_SHORT).show();
	}
}
