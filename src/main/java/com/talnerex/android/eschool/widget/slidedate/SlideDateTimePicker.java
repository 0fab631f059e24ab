package com.talnerex.android.eschool.widget.slidedate;

import java.util.Calendar;
import java.util.Date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

/**
 * 日期选择器：通过FragmentManager显示一个DatePickerDialog。
 * new SlideDateTimePicker.Builder(fm).setListener(l).setInitialDate(date).build().show()
 */
public class SlideDateTimePicker {

	private static final String TAG = "SlideDateTimePicker";

	private FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		initialDate = builder.initialDate != null ? builder.initialDate : new Date();
	}

	public void show() {
		DateDialogFragment fragment = new DateDialogFragment();
		fragment.listener = listener;
		fragment.calendar.setTime(initialDate);
		fragment.show(fragmentManager, TAG);
	}

	public static class Builder {
		private FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;

		public Builder(FragmentManager fm) {
			fragmentManager = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	public static class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		SlideDateTimeListener listener;
		Calendar calendar = Calendar.getInstance();

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			calendar.set(year, month, dayOfMonth);
			if (listener != null) {
				listener.onDateTimeSet(calendar.getTime());
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (listener != null) {
				listener.onDateTimeCancel();
			}
		}
	}
}
