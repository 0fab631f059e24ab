package com.talnerex.android.eschool.widget.sweetalert;

import android.content.Context;

/**
 * 提示对话框，由 cn.pedant.sweetalert 库实现（PROGRESS_TYPE、ERROR_TYPE、SUCCESS_TYPE 等类型）。
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

	public SweetAlertDialog(Context context, int alertType) {
		super(context, alertType);
	}
}
