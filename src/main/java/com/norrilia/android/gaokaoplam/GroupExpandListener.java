/*
 * Expand listener for the topic list that does nothing: both the ui argument and the expand event
 * are ignored.
 */
package com.norrilia.android.gaokaoplam;

import android.widget.ExpandableListView;

/**
 * 话题展开时不另做什么：回复在展开之前由 LoadRepliesTask 取好
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	GroupExpandListener(CommsUI ui) {
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}
}
