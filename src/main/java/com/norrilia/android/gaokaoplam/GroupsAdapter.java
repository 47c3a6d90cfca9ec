/*
 * Reuses Replies2MeAdapter's rows but takes them from the groups tab data, ui.groupsData.list.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.bean.ReplyListData;

import java.util.List;

/**
 * 升学圈“消息”列表
 */
class GroupsAdapter extends Replies2MeAdapter {

	GroupsAdapter(QyHigherSchoolUI ui) {
		super(ui);
	}

	@Override
	List<ReplyListData.Item> items() {
		return ui.groupsData.list;
	}
}
