/*
 * Lets the user choose between two payment options and reports the choice to a listener on
 * confirm. The constructor keeps the starting value, and onCreate marks the matching option with a
 * check drawable. Option clicks move the mark and the value together. Confirm calls the listener
 * with the current value before dismissing, while cancel only dismisses.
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

public class PaymentTypeDialog extends Dialog {

	/**
	 * A null or empty constructor argument keeps this default, so onCreate always has a non-empty
	 * value to match against.
	 */
	private String paymentType = "Alipay";
	private OnCustomDialogListener customDialogListener;

	private TextView online_alipay;
	private TextView outline_pickup;

	public interface OnCustomDialogListener {
		public void back(String paymentType);
	}

	public PaymentTypeDialog(Context context, String paymentType,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.Dialog);
		this.customDialogListener = customDialogListener;

		if (!TextUtils.isEmpty(paymentType)) {
			this.paymentType = paymentType;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payment_type);

		outline_pickup = (TextView) findViewById(R.id.outline_pickup);
		outline_pickup.setOnClickListener(clickListener);

		online_alipay = (TextView) findViewById(R.id.online_alipay);
		online_alipay.setOnClickListener(clickListener);

		TextView confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);

		cancel_tv.setOnClickListener(clickListener);
		confirm_tv.setOnClickListener(clickListener);

		// Only the exact string Alipay preselects online_alipay; any other value, such as Cash,
		// preselects outline_pickup. Either way paymentType becomes that view's tag, so confirm
		// reports the layout's tag rather than the argument passed in.
		if ("Alipay".equals(paymentType)) {
			paymentType = (String) online_alipay.getTag();
			AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0,
					online_alipay);
			AppSysUtil.clearDrawable(outline_pickup);
		} else {
			paymentType = (String) outline_pickup.getTag();
			AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected, 0,
					outline_pickup);
			AppSysUtil.clearDrawable(online_alipay);
		}
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				PaymentTypeDialog.this.dismiss();
				break;

			case R.id.confirm_tv:
				// The listener runs before dismiss; cancel closes the dialog without calling it.
				PaymentTypeDialog.this.customDialogListener
						.back(paymentType);
				PaymentTypeDialog.this.dismiss();
				break;
			case R.id.online_alipay:
				// A view without a tag is ignored, leaving the value and the check mark unchanged.
				if (online_alipay.getTag() != null) {
					paymentType = (String) online_alipay.getTag();
					AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected,
							0, online_alipay);
					AppSysUtil.clearDrawable(outline_pickup);
				}
				break;
			case R.id.outline_pickup:
				if (outline_pickup.getTag() != null) {
					paymentType = (String) outline_pickup.getTag();
					AppSysUtil.setTextDrawable(0, 0, R.drawable.cart_selected,
							0, outline_pickup);
					AppSysUtil.clearDrawable(online_alipay);
				}
				break;
			default:
				break;
			}
		}
	};
}
