/*
 * Reuses the parent's row layout and binding; only items() is overridden, returning the screen's
 * replies4MeData list.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.bean.ReplyListData;

import java.util.List;

/**
 * 升学圈“我回复的”列表
 */
class Replies4MeAdapter extends Replies2MeAdapter {

	Replies4MeAdapter(QyHigherSchoolUI ui) {
		super(ui);
	}

	@Override
	List<ReplyListData.Item> items() {
		return ui.replies4MeData.list;
	}
}
