/*
 * Stores the selected value in query parameter 4 and passes the subject list and display text to
 * updateTab.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.ViewList;

/**
 * 历年录取表第三个标签（CopyOfHistorysUI 把它挂在 subjectList，即科目选项上）：按选中的科目
 * （文科、理科、综合，"全部" 为空）查询，标签随之改变并重新加载
 */
class HistorySubjectListener implements ViewList.OnSelectListener {

	private final CopyOfHistorysUI ui;

	HistorySubjectListener(CopyOfHistorysUI ui) {
		this.ui = ui;
	}

	@Override
	public void getValue(String value, String showText) {
		ui.queryParams.get(4).setValue(value);
		ui.updateTab(ui.subjectList, showText);
	}
}
