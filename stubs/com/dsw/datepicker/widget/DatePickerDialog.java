/*
 * Stand-in for the dsw DatePicker library (no registry serves it): a dialog with the platform's
 * DatePicker and an OK button that hands the picked date (month from 0) to its listener.
 */
package com.dsw.datepicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day);
	}

	private OnDateSetListener listener;
	public DatePicker picker;
	public Button okButton;

	public DatePickerDialog(Context context) {
		super(context);
	}

	/** Builds the content: the date picker over the OK button. */
	public void init() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		picker = new DatePicker(getContext());
		okButton = new Button(getContext());
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDateSet(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				dismiss();
			}
		});
		layout.addView(picker);
		layout.addView(okButton);
		setContentView(layout);
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}
}
