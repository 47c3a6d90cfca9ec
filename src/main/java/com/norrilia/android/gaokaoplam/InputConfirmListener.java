/*
 * Click handler for the remark input screen's confirm button: it returns the typed remark to the
 * caller and closes the screen.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.view.View;

/**
 * 备注输入页的确定：以结果码 2 把输入的文字（"value"）交回
 */
public class InputConfirmListener implements View.OnClickListener {

	final QYInputBeiZhuActivity ui;

	public InputConfirmListener(QYInputBeiZhuActivity ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// Trimming means input made only of spaces comes back as an empty string.
		data.putExtra("value", ui.remarkInput.getText().toString().trim());
		ui.setResult(2, data);
		ui.finish();
	}
}
