/*
 * Any message, whatever its what, builds the news views first and then calls showProgress, so the
 * views are in place before it runs.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 资讯页打开后稍等再建列表并加载第一页
 */
class NewsDelayHandler extends Handler {

	private final NewsUI ui;

	NewsDelayHandler(NewsUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.initViews();
		ui.showProgress();
	}
}
