/*
 * Binds CommentItem replies into item_support_comment rows, loading the author's head picture and
 * building the name line from author and addressee. Every field is written on each bind, so
 * recycled rows carry nothing over.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.CommentItem;
import com.norrilia.android.plam.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子的回复：头像、名字（回复某人时为"名字 回复 某人"）、内容和时间
 */
public class SupportCommentAdapter extends BaseAdapter {

	final LayoutInflater inflater;
	final List<CommentItem> comments;

	public SupportCommentAdapter(Context context, List<CommentItem> comments) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public CommentItem getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.item_support_comment, parent, false);
		// A null aname shows only uname; otherwise e.g. uname 小明 and aname 小红 give "小明 回复 小红", and
		// an empty aname still adds " 回复 ". A null createTime is shown as empty text.
		CommentItem item = comments.get(position);
		// Display options are built again for each bind through BitmapUtil.
		ImageLoader.getInstance().displayImage(item.uheadpic, (ImageView) row.findViewById(R.id.comment_head), BitmapUtil.createOptions(360));
		((TextView) row.findViewById(R.id.comment_name)).setText(item.aname == null ? item.uname : item.uname + " 回复 " + item.aname);
		((TextView) row.findViewById(R.id.comment_content)).setText(item.content);
		((TextView) row.findViewById(R.id.comment_time)).setText(item.createTime == null ? "" : item.createTime);
		return row;
	}
}
