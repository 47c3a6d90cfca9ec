/*
 * Select listener for the school filter; the choice and the building of query parameters are done
 * by DHistorySchoolListener's static methods.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

import com.norrilia.android.plam.view.SelectListener;

/**
 * DHistoryUIBack 的按院校高级查询（见 DHistorySchoolListener）
 */
public class SchoolCallback implements SelectListener {

	final DHistoryUIBack ui;

	public SchoolCallback(DHistoryUIBack ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(View v) {
		DHistorySchoolListener.choose(ui, v.getId(), ui.schoolView.typeId);
	}

	@Override
	public void submit() {
		// Order matters: params are rebuilt first, then the tab, header labels and page 1 are set
		// before showProgress is called.
		DHistorySchoolListener.schoolQuery(ui.params, ui.schoolView);
		ui.isHeaderMode = true;
		ui.expandTab.reset();
		ui.updateHeaderLabels();
		ui.page = 1;
		ui.showProgress();
	}
}
