/*
 * Shows or hides the soft keyboard for a view through InputMethodManager.
 */
package com.zx.andorid.support.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示和隐藏软键盘
 */
public class KeyboardUtils {

	public static void showKeyboard(View view) {
		// The view is focused first, since the input method shows only for a focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token; a detached view has none, and then nothing is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
