package com.talnerex.android.eschool.widget.sweetalert;

import android.content.Context;

/**
 * 成功、错误提示对话框的快捷方法。
 */
public class SweetAlertDialogUtil {

	public static void showError(Context context, String title, String content) {
		show(context, SweetAlertDialog.ERROR_TYPE, title, content);
	}

	public static void showSuccess(Context context, String title, String content) {
		show(context, SweetAlertDialog.SUCCESS_TYPE, title, content);
	}

	private static void show(Context context, int alertType, String title, String content) {
		new SweetAlertDialog(context, alertType).setTitleText(title).setContentText(content).show();
	}
}
