/*
 * Writes the selected value into query parameter 5 and passes the batch list with its display text
 * to updateTab; ui.queryParams index 5 must be the batch pair.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.ViewList;

/**
 * 历年录取表第四个标签（CopyOfHistorysUI 把它挂在 batchList，即批次选项上）：按选中的批次
 * （1 本科第一批 至 4 高职专科，"全部" 为空）查询，标签随之改变并重新加载
 */
class HistoryBatchListener implements ViewList.OnSelectListener {

	private final CopyOfHistorysUI ui;

	HistoryBatchListener(CopyOfHistorysUI ui) {
		this.ui = ui;
	}

	@Override
	public void getValue(String value, String showText) {
		ui.queryParams.get(5).setValue(value);
		ui.updateTab(ui.batchList, showText);
	}
}
