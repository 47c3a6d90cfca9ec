/*
 * Feeds a chat ListView from messages, an in-memory list that only grows through addMessage and
 * addMessages, each refreshing the list. getView reuses rows, decides sides by comparing each
 * sender id with the logged-in user id, and switches between text with smileys, an image, or a
 * voice entry by message type. Tapping a voice entry calls onClick, which plays the file whose
 * path was stored as the view's tag, using one shared MediaPlayer.
 */
package com.wl.android.framework.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wl.android.framework.app.App;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.im.message.ChatMessage;
import com.zx.andorid.support.utils.SmileyUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表：自己的消息靠右，对方的靠左；文字带表情，图片显示图片，语音显示秒数，点击播放
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener {

	/** 对方的联系人，按 uid */
	public static final Map<Integer, Contact> contactCache = new HashMap<Integer, Contact>();

	/**
	 * Set by the caller; when null, images are not width-capped.
	 */
	public DisplayMetrics displayMetrics;

	final List<ChatMessage> messages = new ArrayList<ChatMessage>();

	final LayoutInflater inflater;

	final DateFormat timeFormat;

	/**
	 * Read once per adapter; "" when no user is stored, which matches no sender id, so every
	 * message then shows on the left.
	 */
	final String userId = App.getInstance().getPreference("user.id");

	/**
	 * Only one player exists at a time; the previous one is released before the next voice plays.
	 */
	MediaPlayer player;

	public ChatAdapter(Context context, DateFormat timeFormat) {
		this.inflater = LayoutInflater.from(context);
		this.timeFormat = timeFormat;
	}

	public void addMessage(ChatMessage message) {
		messages.add(message);
		notifyDataSetChanged();
	}

	public void addMessages(List<ChatMessage> list) {
		messages.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.item_chat, parent, false);
		ChatMessage message = messages.get(position);
		boolean mine = userId.equals(String.valueOf(message.getSid()));
		((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) view.findViewById(R.id.chat_time)).setText(timeFormat.format(new Date(message.getTime())));
		// A missing contact shows an empty name rather than failing.
		Contact contact = contactCache.get(message.getSid());
		((TextView) view.findViewById(R.id.chat_name)).setText(mine || contact == null ? "" : contact.name);

		TextView content = (TextView) view.findViewById(R.id.chat_content);
		ImageView image = (ImageView) view.findViewById(R.id.chat_image);
		content.setBackgroundResource(mine ? R.drawable.chat_bubble_right : R.drawable.chat_bubble_left);
		// Rows are reused, so the click listener and the visibility of both views are reset on
		// every call.
		content.setOnClickListener(null);
		String text = message.getMessage() == null ? "" : message.getMessage();
		// Type 1 is an image whose text is the address handed to ImageLoader.
		if (message.getStype() == 1) {
			content.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			if (displayMetrics != null)
				image.setMaxWidth(displayMetrics.widthPixels / 3);
			ImageLoader.getInstance().displayImage(text, image);
		} else {
			image.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			if (message.getStype() == 3) {
				// 语音的内容为 "地址#秒数"
				int sep = text.lastIndexOf('#');
				// Example "a.amr#12" gives the label 语音 12" and the tag "a.amr"; with no '#', sep
				// is -1 and the whole text serves as both label and tag.
				content.setText("语音 " + text.substring(sep + 1) + "\"");
				content.setTag(sep < 0 ? text : text.substring(0, sep));
				content.setOnClickListener(this);
			} else {
				SpannableString spannable = new SpannableString(text);
				SmileyUtils.applySmileySpans(spannable);
				content.setText(spannable);
			}
		}
		return view;
	}

	/** 播放语音 */
	@Override
	public void onClick(View v) {
		try {
			if (player != null)
				player.release();
			player = new MediaPlayer();
			player.setDataSource((String) v.getTag());
			// prepare() is synchronous, so it loads the file on the thread handling the click.
			player.prepare();
			player.start();
		} catch (Exception e) {
			App.showToast("无法播放语音");
		}
	}
}
