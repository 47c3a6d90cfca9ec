/*
 * Binds verification requests into item_verification rows and sends presses of each row's two
 * buttons to one ButtonClickListener. getView builds the message text from the request type and an
 * optional remark. It tags both buttons with the row's Contact, so the listener receives the
 * pressed view and can read both the button's id and the request it answers.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.DateFormats;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zx.andorid.chat.model.Contact;

import java.util.List;

/**
 * 验证消息列表：发送人、请求的内容和附言，同意、拒绝两个按钮（tag 为这一行的联系人）交给 ButtonClickListener
 */
public class ContactsAdapter extends AppBaseAdapter<Contact> implements View.OnClickListener {

	private ButtonClickListener listener;

	public ContactsAdapter(Context context, List<Contact> list) {
		super(context, list);
	}

	public void setOnButtonClickListener(ButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflate(R.layout.item_verification, parent);
		Contact c = getItem(position);
		((TextView) convertView.findViewById(R.id.contacts_item_name)).setText(c.name);
		// vtype "1" is a friend request, "0" a request to join class gname, and any other value an
		// invitation into gname; e.g. vtype "0", gname "三班", remark "请通过" gives "申请加入班级 三班：请通过".
		String text = "1".equals(c.vtype) ? "请求加你为好友" : "0".equals(c.vtype) ? "申请加入班级 " + c.gname : "邀请你加入班级 " + c.gname;
		if (c.remark != null && c.remark.length() > 0)
			text += "：" + c.remark;
		((TextView) convertView.findViewById(R.id.contacts_item_msg)).setText(text);
		ImageLoader.getInstance().displayImage(c.headpic, (ImageView) convertView.findViewById(R.id.contacts_item_head), DateFormats.userListOptions);
		// Tag and listener are set again on every bind, so a recycled row's buttons always point
		// at the contact it now shows.
		for (int id : new int[] { R.id.contacts_item_btn_join, R.id.contacts_item_btn_refuse }) {
			View button = convertView.findViewById(id);
			button.setTag(c);
			button.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, button presses are ignored.
		if (listener != null)
			listener.btnClick(v);
	}
}
