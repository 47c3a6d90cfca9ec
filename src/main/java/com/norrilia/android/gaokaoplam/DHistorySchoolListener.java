/*
 * Drives the by-school advanced-search panel and holds the chooser that the by-major panel also
 * uses. A click maps the tapped row's id to a request code and opens a pick or input screen for a
 * result under that code. The code tells the screen which panel field to fill. Submit writes the
 * panel's values into the screen's query map, switches to advanced mode, resets the advanced tab
 * and reloads from page one.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrilia.android.plam.view.SelectListener;
import com.norrilia.android.plam.view.ViewDSchool;

import java.util.Map;

/**
 * 按院校高级查询：点一项打开它的选择或输入，提交时以面板上的条件从第一页查询
 */
public class DHistorySchoolListener implements SelectListener {

	/** 查询类型 typeId（1 线差、2 位次、3 分数）的名称 */
	public static final String[] NUM_TYPES = { "", "线差", "位次", "分数" };

	final DHistoryUI ui;

	public DHistorySchoolListener(DHistoryUI ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(View v) {
		choose(ui, v.getId(), ui.schoolView.typeId);
	}

	/**
	 * 批次、省份、年份和查询细项在 DChooseUI 里选，数值和专业关键词在 DInputUI 里输入；请求码即
	 * 面板 setItem 的类型：1 批次、2 省份、3 年份、4 查询细项、5 数值、6 专业关键词
	 */
	static void choose(Activity ui, int id, String typeId) {
		// typeId must parse to an integer from 0 to 3, or the parse or the array lookup throws.
		// The chosen name is used in the input title and is passed as numTypeStr.
		String numType = NUM_TYPES[Integer.parseInt(typeId)];
		Intent intent = new Intent(ui, DChooseUI.class);
		int code;
		if (id == R.id.ctimes) {
			code = 1;
			intent.putExtra("isAdvance", true);
		} else if (id == R.id.cprovence) {
			code = 2;
		} else if (id == R.id.cyear) {
			code = 3;
		} else if (id == R.id.cother) {
			code = 4;
			intent.putExtra("numTypeStr", numType);
		} else {
			// Any id other than the four chooser rows falls through to text input. The keyword row
			// gives 6, every other row gives 5, and the target class is switched to DInputUI.
			code = id == R.id.cpro ? 6 : 5;
			intent.setClass(ui, DInputUI.class);
			intent.putExtra("title", code == 6 ? "输入专业关键词" : "输入" + numType);
		}
		intent.putExtra("type", code);
		ui.startActivityForResult(intent, code);
	}

	/** 按院校查询的条件 */
	static void schoolQuery(Map<String, String> query, ViewDSchool v) {
		query.clear();
		query.put("query", "school");
		query.put("pcdm", v.batchId);
		query.put("province", v.provinceId);
		query.put("year", v.yearId);
		query.put("typeId", v.typeId);
		query.put("typeType", v.otherId);
		query.put("score", v.scoreValue);
	}

	@Override
	public void submit() {
		schoolQuery(ui.queryParams, ui.schoolView);
		ui.advancedMode = true;
		ui.advanceTab.reset();
		ui.refreshViewState();
		ui.page = 1;
		ui.showProgress();
	}
}
