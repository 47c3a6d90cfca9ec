/*
 * Lets an option panel react when ExpandTabView opens or closes it.
 */
package com.norrilia.android.plam.view;

/**
 * 标签栏（ExpandTabView）下展开的选项面板：展开和收起时得到通知
 */
public interface ShowHideable {

	void onShow();

	void onHide();
}
