/*
 * Editor listener that reacts to the IME search action or to an Enter key event, hides the soft
 * keyboard, and then restarts the query with the new keyword.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 招生计划的搜索框：按搜索键后以输入的关键词从第一页重新查询
 */
public class SearchEditorAction implements TextView.OnEditorActionListener {

	final DPlanUI ui;

	public SearchEditorAction(DPlanUI ui) {
		this.ui = ui;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false for any other action leaves it to the default handling.
		if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
			return false;
		InputMethodManager imm = (InputMethodManager) ui.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		ui.keyword = v.getText().toString().trim();
		// Index 4 of requestParams is the keyword slot, so a change in that list's order would
		// send the keyword as another parameter.
		ui.requestParams.get(4).setValue(ui.keyword);
		ui.page = 1;
		ui.showProgress();
		return true;
	}
}
