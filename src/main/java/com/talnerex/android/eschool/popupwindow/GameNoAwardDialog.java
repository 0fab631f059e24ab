/*
 * Shows a no-prize message and, whenever it closes, tells the hosting Game4ShakeActivity to re-arm
 * its shake listener.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Game4ShakeActivity;

/**
 * 未中奖提示。关闭(按钮或返回)后在Game4ShakeActivity上恢复摇一摇
 */
public class GameNoAwardDialog extends Dialog {

	private Context context;
	private String content;

	public GameNoAwardDialog(Context context, String content) {
		super(context, R.style.Dialog);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first so that findViewById can locate content_tv and
		// confirm_btn.
		setContentView(R.layout.dialog_game_noaward);
		((TextView) findViewById(R.id.content_tv)).setText(content);
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only the button or the back key can close it, and both paths go through dismiss below.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {// cancel()也经过这里
		super.dismiss();
		// With any other host the dialog simply closes.
		if (context instanceof Game4ShakeActivity) {
			((Game4ShakeActivity) context).resetShakeListener();
		}
	}
}
