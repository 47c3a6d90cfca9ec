/*
 * Shows a one-line input dialog whose hint is also its title; OK sends message what to the handler
 * with the trimmed text in its data bundle, and Cancel just closes.
 */
package com.norrilia.android.gaokaoplam.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * 输入一行文字的对话框：确定时把文字（"key"）以 what 发给 handler
 */
public class TextInputDialog {

	public static AlertDialog show(Context context, final Handler handler, final int what, String hint) {
		// Declared final so the OK listener can read the text at click time.
		final EditText input = new EditText(context);
		input.setId(android.R.id.edit);
		input.setHint(hint);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(hint).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = handler.obtainMessage(what);
						Bundle data = new Bundle();
						// Trimmed, so input of only spaces arrives as an empty string.
						data.putString("key", input.getText().toString().trim());
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
		return dialog;
	}
}
