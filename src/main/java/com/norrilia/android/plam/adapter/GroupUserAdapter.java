/*
 * Backs a list of group members and, when a file list is given, an upload row and file rows after
 * them. Positions map as members 0..n-1, upload at n and files from n+1, so getCount,
 * getItemViewType, getFileItem and getItem all derive from memberCount. Member rows are left to
 * the list's own click handling. Upload and file rows carry their position in a view tag and
 * forward clicks and long presses to the listeners set here. setItems and setFiles replace the
 * data and refresh.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.FileItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zx.andorid.chat.model.Contact;

import java.io.File;
import java.util.List;

/**
 * 班级成员的列表。带文件列表时（班级名片）依次是：成员（类型 0），上传文件（类型 1），文件（类型 2）。
 * 成员在加载前为 null。
 */
public class GroupUserAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private final LayoutInflater inflater;
	/**
	 * Image options for member heads; the file-list constructor uses DateFormats.userListOptions.
	 */
	private final DisplayImageOptions options;
	private List<Contact> items;
	private List<FileItem> files;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemClickListener onItemLongClickListener;
	/**
	 * Downloaded files are looked up in this external-storage folder to choose the file button's
	 * text.
	 */
	private final String savePath = Environment.getExternalStorageDirectory() + "/gaokao/files/";

	/**
	 * Giving files here switches on the upload and file rows; items stay null until setItems.
	 */
	public GroupUserAdapter(Context context, List<FileItem> files) {
		this(context, DateFormats.userListOptions);
		this.files = files;
	}

	/**
	 * Leaves files null, so only member rows are shown.
	 */
	public GroupUserAdapter(Context context, DisplayImageOptions options) {
		this.inflater = LayoutInflater.from(context);
		this.options = options;
	}

	public List<Contact> getItems() {
		return items;
	}

	public void setItems(List<Contact> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List<FileItem> getFiles() {
		return files;
	}

	public void setFiles(List<FileItem> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	/**
	 * 文件行的点击和长按：这些行带按钮，列表自己收不到点击，由这里转交
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	/**
	 * Null items, before loading, count as zero members.
	 */
	int memberCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		// E.g. 3 members and 2 files give 3 + 1 + 2 = 6 rows; with files null the count is just 3.
		return files == null ? memberCount() : memberCount() + 1 + files.size();
	}

	@Override
	public int getViewTypeCount() {
		// Three types let the list recycle member, upload and file rows separately, so getView can
		// reuse convertView without checking which layout it holds.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (files == null || position < memberCount())
			return 0;
		return position == memberCount() ? 1 : 2;
	}

	/**
	 * Only valid for file rows: with 3 members, position 5 gives file index 5 - 3 - 1 = 1.
	 */
	public FileItem getFileItem(int position) {
		return files.get(position - memberCount() - 1);
	}

	/** 成员；上传行和文件行为 null（文件见 getFileItem） */
	@Override
	public Contact getItem(int position) {
		return getItemViewType(position) == 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_group_user, parent, false);
			// Member rows return before the tag and click listeners below are set, so only upload
			// and file rows forward clicks.
			Contact c = items.get(position);
			((TextView) convertView.findViewById(R.id.user_name)).setText(c.name);
			// Only manager "1" shows the marker; null or any other value hides it.
			convertView.findViewById(R.id.user_manager).setVisibility("1".equals(c.manager) ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(c.headpic, (ImageView) convertView.findViewById(R.id.user_head), options);
			return convertView;
		}
		if (convertView == null)
			convertView = inflater.inflate(type == 1 ? R.layout.item_group_file_add : R.layout.item_group_file, parent, false);
		if (type == 2) {
			FileItem fi = getFileItem(position);
			((TextView) convertView.findViewById(R.id.f_name)).setText(fi.name + "." + fi.filetype);
			TextView button = (TextView) convertView.findViewById(R.id.f_btn);
			button.setTag(fi);
			// Images open in the gallery; other files are downloaded first, then opened.
			String ft = String.valueOf(fi.filetype).toUpperCase();
			// String.valueOf turns a null filetype into "null" instead of throwing, and
			// upper-casing makes the check case-insensitive. For other files the button shows 打开
			// when savePath holds name + id + "." + filetype, e.g. notes12.pdf for name notes, id
			// 12 and type pdf, and 下载 otherwise.
			if ("JPG".equals(ft) || "JPEG".equals(ft) || "PNG".equals(ft))
				button.setText("查看");
			else
				button.setText(new File(savePath, fi.name + fi.id + "." + fi.filetype).exists() ? "打开" : "下载");
		}
		// The key is a resource id, as setTag(int, Object) requires; the position is rewritten on
		// each bind because rows are recycled.
		convertView.setTag(R.id.f_name, position);
		convertView.setOnClickListener(this);
		convertView.setOnLongClickListener(this);
		return convertView;
	}

	/** Positions go out as the list reports them: one ahead, for the list's header row. */
	@Override
	public void onClick(View v) {
		// E.g. the upload row at adapter position 3 is reported with position 4 and id 3; the
		// parent argument is null.
		int position = (Integer) v.getTag(R.id.f_name);
		if (onItemClickListener != null)
			onItemClickListener.onItemClick(null, v, position + 1, position);
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag(R.id.f_name);
		// Returning false when no listener is set leaves the long press unconsumed; returning true
		// stops further handling.
		if (onItemLongClickListener == null)
			return false;
		onItemLongClickListener.onItemClick(null, v, position + 1, position);
		return true;
	}
}
