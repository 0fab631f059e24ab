/*
 * Lets the user pick one of two delivery options and reports the choice to a listener on confirm.
 * The constructor keeps the starting value, and onCreate marks the matching option with a check
 * drawable. Option clicks move the mark and the value together. Confirm calls the listener and
 * then dismisses, while cancel only dismisses.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.util.AppSysUtil;

public class DeliveryDialog extends Dialog {

	/**
	 * A null or empty constructor argument keeps this default, so onCreate always starts with a
	 * non-empty value.
	 */
	private String deliveryType = "Electronic";
	private OnCustomDialogListener customDialogListener;

	private TextView electronic;
	private TextView pickup;

	public interface OnCustomDialogListener {
		public void back(String deliveryType);
	}

	public DeliveryDialog(Context context, String deliveryType,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.Dialog);
		this.customDialogListener = customDialogListener;

		if (!TextUtils.isEmpty(deliveryType)) {
			this.deliveryType = deliveryType;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delivery_type);

		electronic = (TextView) findViewById(R.id.electronic);
		electronic.setOnClickListener(clickListener);

		pickup = (TextView) findViewById(R.id.pickup);
		pickup.setOnClickListener(clickListener);

		TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

		cancel_tv.setOnClickListener(clickListener);
		confirm_tv.setOnClickListener(clickListener);

		// Only the exact string Electronic preselects the electronic view; any other value, such
		// as Pickup, preselects pickup. In both cases deliveryType is replaced by that view's tag.
		// The value confirm returns therefore comes from the layout's tags, not from the
		// constructor argument.
		if ("Electronic".equals(deliveryType)) {
			deliveryType = (String) electronic.getTag();
			AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0,
					electronic);
			AppSysUtil.clearDrawable(pickup);
		} else {
			deliveryType = (String) pickup.getTag();
			AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0,
					pickup);
			AppSysUtil.clearDrawable(electronic);
		}
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.electronic:
				// A view without a tag is ignored, so the value and the check mark stay as they
				// were.
				if (electronic.getTag() != null) {
					deliveryType = (String) electronic.getTag();
					AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected,
							0, electronic);
					AppSysUtil.clearDrawable(pickup);
				}
				break;
			case R.id.pickup:
				if (pickup.getTag() != null) {
					deliveryType = (String) pickup.getTag();
					AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected,
							0, pickup);
					AppSysUtil.clearDrawable(electronic);
				}
				break;

			case R.id.cancel_tv:
				DeliveryDialog.this.dismiss();
				break;

			case R.id.confirm_tv:
				// The listener runs before dismiss, so it sees the value chosen at confirm time;
				// cancel never calls it.
				DeliveryDialog.this.customDialogListener.back(deliveryType);
				DeliveryDialog.this.dismiss();
				break;

			default:
				break;
			}
		}
	};
}
