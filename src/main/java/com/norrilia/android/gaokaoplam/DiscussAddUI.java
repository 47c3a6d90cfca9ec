/*
 * Screen for writing a discussion on a news item or, when the "reply" extra is true, a reply to a
 * comment. onCreate picks the mode, sets the title and right button text, and binds the smiley
 * picker to the edit box. The face button toggles between the picker and the soft keyboard.
 * clickRight checks the text and builds the form map for SubmitDiscussTask or ReplyTask.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrilia.android.plam.bean.Comment;
import com.norrilia.android.plam.entity.News;
import com.wl.android.framework.app.App;
import com.zx.andorid.support.smileypicker.SmileyPicker;
import com.zx.andorid.support.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class DiscussAddUI extends BaseUI {

	/**
	 * Starts at 0, so the first click always passes the 360 ms double-click check in onClick.
	 */
	long lastClickTime = 0;

	boolean isReply;

	EditText contentEdit;
	SmileyPicker smileyPicker;

	/**
	 * Publishes a new discussion, or in reply mode a reply to the comment given as
	 * "item.topic.data".
	 */
	public void clickRight(View v) {
		String content = contentEdit.getText().toString();
		// Only the trimmed length is checked, so " a " is rejected; the untrimmed text is what
		// gets sent.
		if (content.trim().length() < 2) {
			App.showToast("内容至少2个字");
			return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("secKey", App.getApp().getPreference("user.secKey"));
		if (!isReply) {// 新的
			News news = (News) getIntent().getSerializableExtra("news.data");
			maps.put("discuss.user.id", App.getApp().getPreference("user.id"));
			maps.put("discuss.news.id", news.newsId);
			maps.put("discuss.content", content);
			new SubmitDiscussTask(this, maps).execute();
		} else {// 回复：所回复的评论即话题
			Comment topic = (Comment) getIntent().getSerializableExtra("item.topic.data");
			maps.put("reply.user.id", App.getApp().getPreference("user.id"));
			maps.put("reply.topic.id", topic.id);
			maps.put("reply.content", content);
			new ReplyTask(this, maps).execute();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs before this check, so the base class still receives the clicks
		// dropped here as double clicks.
		long now = System.currentTimeMillis();
		if (now - lastClickTime >= 360) {// 360毫秒之内算双击
			lastClickTime = now;
		} else {
			return;
		}
		if (v.getId() == R.id.btn_face) {
			if (smileyPicker.isShown()) // 如果显示表情
			{
				smileyPicker.hide(this);
				KeyboardUtils.showKeyboard(contentEdit);
			} else {
				smileyPicker.show(this, true);
				KeyboardUtils.hideKeyboard(contentEdit);// 隐藏软键盘
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_discuss_add);
		// Read before the title and button text, which both depend on it; clickRight later uses it
		// to choose which intent extra to read.
		isReply = getIntent().getBooleanExtra("reply", false);
		setTitle(isReply ? "回复评论" : "发布评论");
		subRightButton.setText(isReply ? "回复" : "发布");
		subRightButton.setVisibility(View.VISIBLE);

		findViewById(R.id.btn_face).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.ctContent);
		contentEdit.setOnClickListener(new ContentClickListener(this));
		contentEdit.setOnTouchListener(new ContentTouchListener(this));

		smileyPicker = (SmileyPicker) findViewById(R.id.smiley_picker);
		// Hides the picker's own send button, so publishing goes only through the right title
		// button.
		smileyPicker.findViewById(R.id.send_msg).setVisibility(View.GONE);
		// 绑定编辑区域与输入面板
		smileyPicker.bind(this, (ViewGroup) findViewById(R.id.root_layout), contentEdit);
	}

}
