/*
 * Lists ui.messages as chat rows and picks the name and picture by sender. A message whose from
 * differs from ui.userId is shown with the user's own nickname and picture; the others are shown
 * with the other party's.
 */
package com.norrilia.android.gaokaoplam;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 私信记录：自己发的显示自己的昵称头像，其余显示对方的
 */
class MessageAdapter extends BaseAdapter {

	final QyHigherSchoolMsgUI ui;

	MessageAdapter(QyHigherSchoolMsgUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.messages.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return ui.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.qy_item_reply, parent, false);
		MessageItem item = getItem(position);
		boolean mine = !item.from.equals(ui.userId);
		String pic = mine ? ui.myHeadPicUrl : ui.headPicUrl;
		((TextView) view.findViewById(R.id.name)).setText(mine ? ui.myNickName : ui.nickName);
		((TextView) view.findViewById(R.id.content)).setText(item.content);
		((TextView) view.findViewById(R.id.time)).setText(DateFormat.format("MM-dd kk:mm", item.time));
		// The picture is only requested for a non-empty URL; the image loader displays it into the
		// row's pic view.
		if (pic != null && pic.length() > 0)
			ImageLoader.getInstance().displayImage(pic, (ImageView) view.findViewById(R.id.pic));
		return view;
	}
}
