/*
 * Applies a chosen expert tag: on message 5 it stores arg1 as tagIndex, shows that tag's name and
 * reloads.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 专家列表的标签选择（what 5，arg1 为标签的位置）：标签写上按钮，从第一页重新查询
 */
public class TagHandler extends Handler {

	final QYLookingSpecialistActivity ui;

	public TagHandler(QYLookingSpecialistActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			ui.tagIndex = msg.arg1;
			ui.newLabelView.setText(ui.tags.get(msg.arg1).name);
			// The page is reset before loadList so results for the new tag start at page 1.
			ui.page = 1;
			ui.loadList();
		}
	}
}
