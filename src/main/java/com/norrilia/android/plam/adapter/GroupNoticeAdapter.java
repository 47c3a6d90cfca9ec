/*
 * Binds GroupNotice entries into item_notice rows, setting title, time and the pinned marker on
 * every bind so a recycled row shows only the current notice.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.GroupNotice;

import java.util.List;

/**
 * 班级公告的列表：标题、时间，置顶的（level "0"）带标记
 */
public class GroupNoticeAdapter extends AppBaseAdapter<GroupNotice> {

	public GroupNoticeAdapter(Context context, List<GroupNotice> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflate(R.layout.item_notice, parent);
		GroupNotice notice = getItem(position);
		((TextView) convertView.findViewById(R.id.notice_title)).setText(notice.title);
		((TextView) convertView.findViewById(R.id.notice_time)).setText(notice.time);
		// Comparing from the literal means a null level gives false and hides the marker.
		convertView.findViewById(R.id.notice_top).setVisibility("0".equals(notice.level) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
