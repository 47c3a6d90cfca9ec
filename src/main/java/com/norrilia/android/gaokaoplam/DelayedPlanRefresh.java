/*
 * Ends the plan list's pull-to-refresh indicator when run, without fetching another page.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有更多计划时收起上拉加载
 */
public class DelayedPlanRefresh implements Runnable {

	final DPlanUI ui;

	public DelayedPlanRefresh(DPlanUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
