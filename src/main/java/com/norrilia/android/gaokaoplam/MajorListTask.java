/*
 * A page loader bound to the activity's handler, so the fetched JSON is posted to ui.handler.
 */
package com.norrilia.android.gaokaoplam;

import com.wl.android.framework.http.KeyValuePair;

import java.util.List;

/**
 * 取一页推荐专业：请求在后台发出，返回的 JSON 交给页面的 handler 处理
 */
public class MajorListTask extends PageLoadTask {

	public MajorListTask(QYMajorRecommndActivity ui, List<? extends KeyValuePair> params, String url) {
		super(ui.handler, params, url);
	}
}
