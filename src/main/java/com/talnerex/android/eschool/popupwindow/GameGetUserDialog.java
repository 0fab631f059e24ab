/*
 * Shows a prompt dialog with the given title and confirm and cancel buttons. The constructor
 * stores the title and the listener, and onCreate puts the title on screen. Confirm passes the
 * displayed title text back to the listener and then closes, while cancel only closes.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;

public class GameGetUserDialog extends Dialog {

	private String title;
	private TextView title_tv;
	private OnCustomDialogListener customDialogListener;

	public interface OnCustomDialogListener {
		public void back(String title);
	}

	public GameGetUserDialog(Context context, String title,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.Dialog);
		this.title = title;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);

		title_tv = (TextView) findViewById(R.id.title_tv);
		TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

		title_tv.setText(title);

		cancel_tv.setOnClickListener(clickListener);
		confirm_tv.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				GameGetUserDialog.this.dismiss();
				break;

			case R.id.confirm_tv:
				// The text is read from title_tv at click time; since nothing else here changes
				// it, it is the constructor's title.
				GameGetUserDialog.this.customDialogListener
						.back(String.valueOf(title_tv.getText()));
				GameGetUserDialog.this.dismiss();
				break;

			default:
				break;
			}
		}
	};
}
