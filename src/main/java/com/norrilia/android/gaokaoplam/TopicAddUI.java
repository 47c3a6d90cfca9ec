/*
 * Lets the user write a new comment on a school, or a reply to an existing comment, with a smiley
 * picker bound to the text box. The "reply" extra chooses the mode in onCreate. The mode sets the
 * title, the send button text and which request clickRight sends. The school card at the top is
 * always filled from the serialized school extra, in both modes.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.ImageDisplayer;
import com.norrilia.android.plam.bean.Comment;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.wl.android.framework.app.App;
import com.zx.andorid.support.smileypicker.SmileyPicker;
import com.zx.andorid.support.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class TopicAddUI extends BaseUI {

	boolean isReply;
	EditText contentEdit;
	SmileyPicker smileyPicker;
	long lastClickTime = 0L;
	
	/**
	 * Expects the item.school.data extra to be present. A missing icon falls back to the gray
	 * logo.
	 */
	void bindSchoolInfo() {
		ImageView icon = (ImageView) findViewById(R.id.icon);
		TextView name = (TextView) findViewById(R.id.name);
		TextView times = (TextView) findViewById(R.id.times);
		TextView location = (TextView) findViewById(R.id.location);
		View pointLayout = findViewById(R.id.ppoint);
		TextView point = (TextView) findViewById(R.id.point);
		View t985 = findViewById(R.id.t985);
		View t211 = findViewById(R.id.t211);
		
		SchoolItem2 item = (SchoolItem2) getIntent().getSerializableExtra("item.school.data");
		if (item.getIcon() == null) {
			icon.setImageResource(R.drawable.logo_gray_large);
		} else {
			ImageDisplayer.getInstance().display(item.getIcon(), icon);
		}
		name.setText(item.getName());
		String timesZhVal = item.times;
		// Batch codes 1 to 4 become readable names and any other value is shown as it is. For
		// example "2" gives 批次:本二, and a null value gives just the label.
		if (item.times == null) {
			times.setText("批次：");
		} else {
			if ("1".equals(timesZhVal)) {
				timesZhVal = "本一";
			} else if ("2".equals(timesZhVal)) {
				timesZhVal = "本二";
			} else if ("3".equals(timesZhVal)) {
				timesZhVal = "本三";
			} else if ("4".equals(timesZhVal)) {
				timesZhVal = "专科";
			}
			times.setText(String.format("批次:%1$s", timesZhVal));
		}
		location.setText(String.format("地区:%1$s", item.getLocation()));
		// A badge is visible only when its field equals "0"; otherwise it keeps its space but is
		// hidden.
		t211.setVisibility("0".equals(item.getT211()) ? View.VISIBLE : View.INVISIBLE);
		t985.setVisibility("0".equals(item.getT985()) ? View.VISIBLE : View.INVISIBLE);
		pointLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void clickRight(View v) {
		String comment = contentEdit.getText().toString();
		// The length check uses the trimmed text, but the untrimmed text is what gets sent. For
		// example " a " trims to one character and is rejected.
		if (comment.trim().length() < 2) {
			App.showToast("内容至少2个字");
			return;
		}
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("secKey", App.getApp().getPreference("user.secKey"));
		// Reply mode reads the topic extra for its tid, and topic mode reads the school extra for
		// its school_id. Both modes send the stored secKey and user id.
		if (isReply) {
			Comment topic = (Comment) getIntent().getSerializableExtra("item.topic.data");
			requestParams.put("reply.user.id", App.getApp().getPreference("user.id"));
			requestParams.put("reply.topic.id", topic.tid);
			requestParams.put("reply.content", comment);
			new ReplyTask(this, requestParams).execute();
		} else {
			SchoolItem2 school = (SchoolItem2) getIntent().getSerializableExtra("item.school.data");
			requestParams.put("topic.user.id", App.getApp().getPreference("user.id"));
			requestParams.put("topic.school.id", school.school_id);
			requestParams.put("topic.content", comment);
			new TopicTask(this, requestParams).execute();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTimeMillis = System.currentTimeMillis();
		// Debounce of 360 ms. If the last accepted tap was at 1000 ms, a tap at 1200 ms is dropped
		// and one at 1400 ms passes.
		if(currentTimeMillis - lastClickTime >= 360) {
			lastClickTime = currentTimeMillis;
		}
		else {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_face:
			// Showing or hiding the picker also shows or hides the keyboard for the text box.
			if (smileyPicker.isShown()) {
				smileyPicker.hide(this);
				KeyboardUtils.hideKeyboard(contentEdit);
			} else {
				smileyPicker.show(this, true);
				KeyboardUtils.showKeyboard(contentEdit);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_topic_add);
		isReply = getIntent().getBooleanExtra("reply", false);
		setTitle(isReply ? "回复评论" : "发布评论");
		subRightButton.setText(isReply ? "回复" : "发布");
		subRightButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_face).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.ctContent);
		contentEdit.setOnClickListener(new ContentClickListener(this));
		contentEdit.setOnTouchListener(new ContentTouchListener(this));
		smileyPicker = (SmileyPicker) findViewById(R.id.smiley_picker);
		// Hides the picker's own send button.
		smileyPicker.findViewById(R.id.send_msg).setVisibility(View.GONE);
		smileyPicker.bind(this, (ViewGroup) findViewById(R.id.root_layout), contentEdit);
		bindSchoolInfo();
	}
}
