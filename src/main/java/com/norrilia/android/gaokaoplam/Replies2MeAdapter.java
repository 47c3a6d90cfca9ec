/*
 * Base adapter for reply rows: every list access goes through items(), and subclasses override
 * only items() to show another list from the same screen with this layout and binding.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.bean.ReplyListData;

import java.util.List;

/**
 * 升学圈“回复我的”列表；另外三个标签的适配器只换数据来源
 */
class Replies2MeAdapter extends BaseAdapter {

	final QyHigherSchoolUI ui;

	Replies2MeAdapter(QyHigherSchoolUI ui) {
		this.ui = ui;
	}

	/**
	 * The list must not be null while the adapter is attached, since getCount calls size on it.
	 */
	List<ReplyListData.Item> items() {
		return ui.replies2MeData.list;
	}

	@Override
	public int getCount() {
		return items().size();
	}

	@Override
	public ReplyListData.Item getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.qy_item_reply, parent, false);
		// getItem is used instead of the field so that a subclass's overridden items() decides
		// which list is read.
		ReplyListData.Item item = getItem(position);
		((TextView) view.findViewById(R.id.name)).setText(item.uname);
		((TextView) view.findViewById(R.id.content)).setText(item.content);
		((TextView) view.findViewById(R.id.time)).setText(item.time);
		// Only a non-empty avatar URL is passed to the shared ImageLoader instance.
		if (item.headpic != null && item.headpic.length() > 0)
			ImageLoader.getInstance().displayImage(item.headpic, (ImageView) view.findViewById(R.id.pic));
		return view;
	}
}
