/*
 * Loads one page of majors through PageLoadTask, handing it the screen's handler so the returned
 * JSON reaches that handler.
 */
package com.norrilia.android.gaokaoplam;

import com.wl.android.framework.http.KeyValuePair;

import java.util.List;

/**
 * 取一页院校的专业及录取人数：请求在后台发出，返回的 JSON 交给页面的 handler 处理
 */
public class SelectMajorLoadTask extends PageLoadTask {

	public SelectMajorLoadTask(QYSimulationSelectMajorActivity ui, List<? extends KeyValuePair> params, String url) {
		super(ui.handler, params, url);
	}
}
