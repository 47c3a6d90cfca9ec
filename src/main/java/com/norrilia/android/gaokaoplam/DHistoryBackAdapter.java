/*
 * Reuses DHistoryAdapter under other method names. It passes null as the screen, so its rows are
 * not registered for scrolling with a header.
 */
package com.norrilia.android.gaokaoplam;

/**
 * DHistoryUIBack 的历年录取列表：与 DHistoryAdapter 相同，表头模式即高级查询，类型即所选标签
 */
public class DHistoryBackAdapter extends DHistoryAdapter {

	public DHistoryBackAdapter(DHistoryUIBack context, DHistoryUIBack ui, int layout) {
		super(context, null, layout);
	}

	public void setHeaderMode(boolean headerMode) {
		setAdvanced(headerMode);
	}

	public void setType(int type) {
		setTabIndex(type);
	}
}
