/*
 * Shows a game prize's name in a prompt dialog and, when the dialog closes, lets the hosting
 * shake-game activity listen again. The prize name is set in onCreate, and the only button just
 * dismisses. Both dismiss and cancel call resetShakeListener when the context is a
 * Game4ShakeActivity.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Game4ShakeActivity;
import com.talnerex.android.eschool.model.GameResultModel;

public class GameGetXiaoDouDialog extends Dialog {

	private GameResultModel.GamePrize gamePrize;
	private Context context;

	private Button share_btn;
	private TextView content_tv;

	public GameGetXiaoDouDialog(Context context, GameResultModel.GamePrize gamePrize) {
		super(context, R.style.Dialog);
		this.context = context;
		this.gamePrize = gamePrize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);

		content_tv = (TextView) findViewById(R.id.content_tv);
		share_btn = (Button) findViewById(R.id.share_btn);

		// With a null prize the content text keeps whatever the layout defines.
		if (gamePrize != null) {
			content_tv.setText(gamePrize.name);
		}

		share_btn.setOnClickListener(clickListener);
		// Touches outside do not close the dialog, so it ends through the button or a cancel, and
		// both of those reset the shake listener.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The reset runs after super.dismiss, and only for a Game4ShakeActivity host; other
		// contexts get a plain dismiss.
		if (context instanceof Game4ShakeActivity) {
			((Game4ShakeActivity) context).resetShakeListener();
		}
	}

	@Override
	public void cancel() {
		super.cancel();

		if (context instanceof Game4ShakeActivity) {
			((Game4ShakeActivity) context).resetShakeListener();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.share_btn:
				GameGetXiaoDouDialog.this.dismiss();
				break;

			default:
				break;
			}
		}
	};
}
