/*
 * Binds contacts into item_search_contact rows in one of two modes: with a ButtonClickListener
 * each row shows a button, otherwise rows can be ticked when selectable is true. Selection lives
 * in a map keyed by uid, so it survives recycling and list changes. getView redraws each checkbox
 * from the map, and onClick toggles the entry. A single onClick serves both modes and tells them
 * apart by the clicked view's id.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.DateFormats;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zx.andorid.chat.model.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表。selectable 时每行带勾选框，点一行勾选或取消，选中的按 uid 记在 getSelected()。
 * type 3 显示姓名，其他类型有昵称时显示昵称。
 * 设了 ButtonClickListener 时每行带一个按钮（文字按 button_text 取自 BUTTON_TEXTS，tag 为这一行的联系人），不再勾选。
 */
public class SearchAdapter extends AppBaseAdapter<Contact> implements View.OnClickListener {

	/**
	 * Read at each bind, so a change takes effect on the next refresh.
	 */
	public boolean selectable = true;
	private int type;
	/**
	 * Contacts with the same uid share one entry.
	 */
	private Map<String, Contact> selected = new HashMap<String, Contact>();
	/** 行按钮的文字 */
	static final String[] BUTTON_TEXTS = { "", "邀请", "同意", "加入", "添加" };
	/**
	 * Index into BUTTON_TEXTS, so it must be 0 to 4; 0 gives a blank button.
	 */
	public int button_text;
	private ButtonClickListener buttonClickListener;

	public SearchAdapter(Context context, List<Contact> list) {
		super(context, list);
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	/** 换成另一个列表（不改动原来的列表） */
	public void setItems(List<Contact> items) {
		notifyDataSetChanged(items);
	}

	public void setButtonClickListener(ButtonClickListener listener) {
		this.buttonClickListener = listener;
		notifyDataSetChanged();
	}

	public Map<String, Contact> getSelected() {
		// Returns the live map, so callers also see later toggles.
		return selected;
	}

	public void setSelected(Map<String, Contact> selected) {
		// Null resets to an empty map, so getView and onClick always have a map to use.
		this.selected = selected == null ? new HashMap<String, Contact>() : selected;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflate(R.layout.item_search_contact, parent);
		Contact c = getItem(position);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(type != 3 && c.nick != null && c.nick.length() > 0 ? c.nick : c.name);
		ImageLoader.getInstance().displayImage(c.headpic, (ImageView) convertView.findViewById(R.id.contact_head), DateFormats.userListOptions);
		// A button listener turns ticking off even when selectable is true.
		boolean selectable = this.selectable && buttonClickListener == null;
		Button button = (Button) convertView.findViewById(R.id.contact_btn);
		button.setVisibility(buttonClickListener != null ? View.VISIBLE : View.GONE);
		if (buttonClickListener != null) {
			button.setText(BUTTON_TEXTS[button_text]);
			button.setTag(c);
			button.setOnClickListener(this);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.contact_check);
		check.setVisibility(selectable ? View.VISIBLE : View.GONE);
		// Set on every bind from the map, so a recycled row shows the tick of the contact it now
		// shows.
		check.setChecked(selected.containsKey(c.uid));
		if (selectable) {
			convertView.setTag(c);
			convertView.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The button passes its own view on; its tag is the row's contact.
		if (v.getId() == R.id.contact_btn) {
			buttonClickListener.btnClick(v);
			return;
		}
		Contact c = (Contact) v.getTag();
		// remove returns null when the uid was absent, so one call both unticks a selected contact
		// and detects the add case.
		if (selected.remove(c.uid) == null)
			selected.put(c.uid, c);
		((CheckBox) v.findViewById(R.id.contact_check)).setChecked(selected.containsKey(c.uid));
	}
}
