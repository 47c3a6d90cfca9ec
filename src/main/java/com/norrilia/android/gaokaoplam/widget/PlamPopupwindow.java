/*
 * Shows a message with OK and Cancel; OK sends what with arg as arg1 to the handler, and Cancel
 * only closes.
 */
package com.norrilia.android.gaokaoplam.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 确认提示：确定时把 what（arg1 为 arg）发给 handler
 */
public class PlamPopupwindow {

	public static AlertDialog show(Context context, CharSequence text, final Handler handler, final int what, final int arg) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// arg2 is always 0 and obj is left unset.
						handler.obtainMessage(what, arg, 0).sendToTarget();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
		return dialog;
	}
}
