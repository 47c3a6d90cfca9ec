/*
 * Same rows and binding as Replies2MeAdapter; only items() changes, returning the screen's
 * responderData list.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.bean.ReplyListData;

import java.util.List;

/**
 * 升学圈“抢答”列表
 */
class ResponderAdapter extends Replies2MeAdapter {

	ResponderAdapter(QyHigherSchoolUI ui) {
		super(ui);
	}

	@Override
	List<ReplyListData.Item> items() {
		return ui.responderData.list;
	}
}
