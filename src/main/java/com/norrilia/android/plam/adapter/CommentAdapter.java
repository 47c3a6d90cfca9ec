/*
 * Expandable list adapter where each comment is a group and a topic's replies, once set, are its
 * children. Two kinds of state are keyed by group position: opened for comments shown in full and
 * replies for child lists, so setData and removeProject clear both when positions may shift, while
 * addData keeps them because appended rows do not move earlier ones. Row buttons share one click
 * listener and are told apart by tag: a Comment on most, the group position on the more button.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wl.android.framework.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 评论列表：每条评论一组。头像、名字、赞、回复、删除（只对自己的评论）和"全文"按钮交给 clickListener，
 * 前几个带着评论，"全文"带着组的位置；toggleGroup 在收起的三行和全文之间切换。
 * 院校交流的话题带着回复数：按钮改为"查看回复"，回复（setReplies）是该组的子项，展开的组显示全文。
 */
public class CommentAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	/**
	 * Holds the caller's list itself, with no copy, so addData and removeProject change that list.
	 */
	private List<Comment> data = new ArrayList<Comment>();
	/**
	 * Group positions switched to full text by toggleGroup.
	 */
	private final Set<Integer> opened = new HashSet<Integer>();
	/**
	 * Replies by group position; a group with no entry has no children.
	 */
	private final Map<Integer, List<Comment>> replies = new HashMap<Integer, List<Comment>>();
	private View.OnClickListener clickListener;

	public CommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setData(List<Comment> comments) {
		data = comments == null ? new ArrayList<Comment>() : comments;
		opened.clear();
		replies.clear();
		notifyDataSetChanged();
	}

	/** 第 groupPosition 条话题的回复 */
	public void setReplies(int groupPosition, List<Comment> list) {
		// A null list is stored as empty, so the group reports zero children.
		replies.put(groupPosition, list == null ? new ArrayList<Comment>() : list);
		notifyDataSetChanged();
	}

	public void addData(List<Comment> comments) {
		if (comments != null)
			data.addAll(comments);
		notifyDataSetChanged();
	}

	/** 删掉 id 对应的评论 */
	public void removeProject(String id) {
		for (int i = 0; i < data.size(); i++) {
			// equals is called on each stored id, so every comment needs a non-null id; only the
			// first match is removed.
			if (data.get(i).id.equals(id)) {
				data.remove(i);
				// Rows after the removed one shift down by one, so position-keyed state is dropped
				// rather than left on the wrong rows.
				opened.clear();
				replies.clear();
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void toggleGroup(int groupPosition) {
		// remove returns false when the position is absent, so one call flips it: closed opens and
		// open closes.
		if (!opened.remove(groupPosition))
			opened.add(groupPosition);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Comment> list = replies.get(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public Comment getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Comment getChild(int groupPosition, int childPosition) {
		// Only asked for groups with children, which exist only where setReplies stored a list.
		return replies.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change on removal, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
		Comment comment = data.get(groupPosition);
		ImageView pic = (ImageView) convertView.findViewById(R.id.comm_pic);
		TextView title = (TextView) convertView.findViewById(R.id.comm_title);
		TextView content = (TextView) convertView.findViewById(R.id.comm_content);
		TextView great = (TextView) convertView.findViewById(R.id.btn_great);
		View reply = convertView.findViewById(R.id.comm_sp);
		View del = convertView.findViewById(R.id.btn_del);
		TextView more = (TextView) convertView.findViewById(R.id.btn_more);

		// A missing or empty avatar address falls back to the app icon.
		if (comment.headpic == null || comment.headpic.length() == 0)
			pic.setImageResource(R.drawable.ic_launcher);
		else
			ImageLoader.getInstance().displayImage(comment.headpic, pic);
		title.setText(comment.name);
		((TextView) convertView.findViewById(R.id.comm_time)).setText(comment.time);
		content.setText(comment.content);
		// A group expanded by the list also shows its full text, as does one opened by
		// toggleGroup.
		boolean open = opened.contains(groupPosition) || isExpanded;
		// Collapsed rows show at most three lines.
		content.setMaxLines(open ? Integer.MAX_VALUE : 3);
		// A non-null reply count marks a topic, whose button shows that count instead of the
		// full-text toggle.
		if (comment.replies != null) {
			more.setVisibility(View.VISIBLE);
			more.setText("查看回复(" + comment.replies + ")");
		} else {
			// 长评论才有"全文"
			more.setVisibility(comment.content != null && comment.content.length() > 60 ? View.VISIBLE : View.GONE);
			// The label follows the open state even when the button is hidden for a short comment.
			more.setText(open ? "收起" : "全文");
		}
		great.setText(comment.great);
		great.setBackgroundResource(comment.has ? R.drawable.shape_reply_star_high : R.drawable.shape_reply_star);
		// equals is called on the stored user id, so that preference must be set; delete shows
		// only on the user's own comments.
		del.setVisibility(App.getApp().getPreference("user.id").equals(comment.uid) ? View.VISIBLE : View.GONE);

		// These views carry the Comment so the shared listener knows which comment was acted on.
		for (View v : new View[] { pic, title, great, reply, del }) {
			v.setTag(comment);
			v.setOnClickListener(clickListener);
		}
		// The more button carries the Integer position instead, so the listener can tell it from
		// the others and find its group.
		more.setTag(groupPosition);
		more.setOnClickListener(clickListener);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_comment_reply, parent, false);
		Comment reply = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.reply_content)).setText(reply.name + "：" + reply.content);
		((TextView) convertView.findViewById(R.id.reply_time)).setText(reply.time);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Reply rows accept clicks and selection.
		return true;
	}
}
