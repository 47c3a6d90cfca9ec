/*
 * Writes the chosen year's label, untrimmed, into query parameter 2 and passes it to updateTab for
 * the year list; value is unused.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.ViewGList;

/**
 * 招生计划表选了年份：按这一年（选项的文字）查询，标签随之改变并重新加载
 */
class PlanYearListener implements ViewGList.OnSelectListener {

	private final CopyOfPlansUI ui;

	PlanYearListener(CopyOfPlansUI ui) {
		this.ui = ui;
	}

	@Override
	public void getValue(String value, String showText) {
		ui.queryParams.get(2).setValue(showText);
		ui.updateTab(ui.yearList, showText);
	}
}
