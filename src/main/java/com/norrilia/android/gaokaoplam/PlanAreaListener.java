/*
 * Writes the chosen option's trimmed label into query parameter 3 and passes the label to
 * updateTab for the area list; the value argument is ignored.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.ViewGList;

/**
 * 招生计划表选了地区：按这个地区（选项的文字）查询，标签随之改变并重新加载
 */
class PlanAreaListener implements ViewGList.OnSelectListener {

	private final CopyOfPlansUI ui;

	PlanAreaListener(CopyOfPlansUI ui) {
		this.ui = ui;
	}

	@Override
	public void getValue(String value, String showText) {
		ui.queryParams.get(3).setValue(showText.trim());
		ui.updateTab(ui.areaList, showText);
	}
}
