/*
 * Runs the same load, with the page given explicitly instead of read from the screen.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 读取高考季列表的指定页
 */
class ExaminationPageTask extends ExaminationLoadTask {

	ExaminationPageTask(QyExaminationUI ui, int pageIndex) {
		super(ui, pageIndex);
	}
}
