/*
 * Sits between a ViewGList's grid and its listeners: on a click it first stores the tapped text as
 * the view's title, then calls the view's GridListener, then its OnSelectListener.
 * values[position] must exist for every clickable position.
 */
package com.norrilia.android.plam.view;

/**
 * ViewGList 的表格点了一项：记下它的文字作为标题，交给 ViewGList 的 GridListener 和
 * OnSelectListener（后者收到这一项的值和文字）
 */
class GridSelectListener implements GridListener {

	private final ViewGList view;

	GridSelectListener(ViewGList view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int position, String text) {
		view.title = text;
		if (view.listener != null)
			view.listener.onItemClick(position, text);
		if (view.onSelectListener != null)
			view.onSelectListener.getValue(view.values[position], text);
	}
}
