/*
 * Handles the by-major advanced-search panel. Item clicks go to the shared chooser in
 * DHistorySchoolListener with this panel's typeId. Submit rebuilds the query map, switches the
 * screen to advanced mode and reloads from page 1.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

import com.norrilia.android.plam.view.SelectListener;
import com.norrilia.android.plam.view.ViewDProfessional;

import java.util.Map;

/**
 * 按专业高级查询：点一项打开它的选择或输入，提交时以面板上的条件从第一页查询
 */
public class DHistoryProfessionalListener implements SelectListener {

	final DHistoryUI ui;

	public DHistoryProfessionalListener(DHistoryUI ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(View v) {
		DHistorySchoolListener.choose(ui, v.getId(), ui.professionalView.typeId);
	}

	/** 按专业查询的条件 */
	static void majorQuery(Map<String, String> query, ViewDProfessional v) {
		// Clearing first drops keys left by a by-school query, such as typeType, that this query
		// does not send.
		query.clear();
		query.put("query", "major");
		query.put("pcdm", v.batchId);
		query.put("province", v.provinceId);
		query.put("year", v.yearId);
		query.put("typeId", v.typeId);
		query.put("score", v.numValue);
		query.put("keyword", v.proKeyword);
	}

	@Override
	public void submit() {
		majorQuery(ui.queryParams, ui.professionalView);
		ui.advancedMode = true;
		ui.advanceTab.reset();
		ui.refreshViewState();
		ui.page = 1;
		ui.showProgress();
	}
}
