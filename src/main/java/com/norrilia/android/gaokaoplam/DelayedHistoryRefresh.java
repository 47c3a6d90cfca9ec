/*
 * Ends the pull-to-refresh indicator on the back screen's history list when run, loading nothing.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有更多历史数据时收起上拉加载
 */
public class DelayedHistoryRefresh implements Runnable {

	final DHistoryUIBack ui;

	public DelayedHistoryRefresh(DHistoryUIBack ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
