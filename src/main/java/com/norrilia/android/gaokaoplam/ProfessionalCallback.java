/*
 * Handles the advanced major query for DHistoryUIBack. Item clicks go to
 * DHistorySchoolListener.choose with the view id and the view's typeId.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

import com.norrilia.android.plam.view.SelectListener;

/**
 * DHistoryUIBack 的按专业高级查询（见 DHistoryProfessionalListener）
 */
public class ProfessionalCallback implements SelectListener {

	final DHistoryUIBack ui;

	public ProfessionalCallback(DHistoryUIBack ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(View v) {
		DHistorySchoolListener.choose(ui, v.getId(), ui.professionalView.typeId);
	}

	@Override
	public void submit() {
		// Query values are written into ui.params before page is reset to 1 and showProgress runs,
		// so the first page is fetched with them.
		DHistoryProfessionalListener.majorQuery(ui.params, ui.professionalView);
		ui.isHeaderMode = true;
		ui.expandTab.reset();
		ui.updateHeaderLabels();
		ui.page = 1;
		ui.showProgress();
	}
}
