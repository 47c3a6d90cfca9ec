/*
 * Shows a paged smiley panel that edits a bound EditText. The constructor builds one pager page
 * per twenty keys of the app's smiley map and hands the pager adapter this picker. Grid item
 * clicks either insert a smiley code at the cursor or send a delete key, and the send button is
 * passed on to a SendListener. bind must run before show, because show hides the keyboard of the
 * bound EditText and the transition installed in bind animates the container. show and hide switch
 * the window's soft-input mode so the keyboard and the panel don't appear together.
 */
package com.zx.andorid.support.smileypicker;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.wl.android.framework.app.App;
import com.zx.andorid.support.R;
import com.zx.andorid.support.utils.KeyboardUtils;
import com.zx.andorid.support.utils.SmileyUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SmileyPicker extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final LayoutTransition layoutTransition = new LayoutTransition();

	private EditText editText;

	Activity activity;

	Set<String> smileyKeys;
	List<String> smileyList;
	long lastClickTime = 0;
	private LayoutInflater inflater;

	CirclePageIndicator pageIndicator;
	SendListener sendListener;
	private ViewPager viewPager;

	/**
	 * Only the two-argument constructor inflates the panel; with this one no child views, smiley
	 * list or pager are created.
	 */
	public SmileyPicker(Context context) {
		super(context);
	}

	public SmileyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);

		View layout = inflater.inflate(R.layout.yx_smiley_panel, null);

		pageIndicator = (CirclePageIndicator) layout.findViewById(R.id.page_indecator);

		layout.findViewById(R.id.send_msg).setOnClickListener(this);

		smileyKeys = App.getInstance().getSmileyMap().keySet();
		String[] smileyKeyNames = new String[smileyKeys.size()];
		// smileyList keeps the key set's iteration order, so the order of smileys on the pages
		// follows that set.
		smileyList = Arrays.asList(smileyKeys.toArray(smileyKeyNames));

		// 20 smileys per page
		int smileyKeysCount = smileyKeys.size();
		// This is ceiling division: 45 keys give 2 + 1 = 3 pages, 40 keys give exactly 2, and an
		// empty map gives 0.
		int page = (smileyKeysCount / 20) + ((smileyKeysCount % 20 > 0) ? 1 : 0);
		viewPager = (ViewPager) layout.findViewById(R.id.page_pager);
		viewPager.setAdapter(new SmileyPagerAdapter(this, page));
		pageIndicator.setViewPager(viewPager);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void hide(Activity activity) {
		setVisibility(View.GONE);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void bind(Activity activity, ViewGroup container, EditText editText) {
		this.editText = editText;
		this.activity = activity;

		// The shared transition is installed on the container, so show can change its duration
		// before the panel becomes visible.
		container.setLayoutTransition(layoutTransition);
	}

	public void show(Activity activity, boolean fullScreen) {

		if (fullScreen) {
			// Full screen gets a 200 ms animation; otherwise the duration is 0, so the panel
			// appears at once.
			layoutTransition.setDuration(200);
		} else {
			layoutTransition.setDuration(0);
		}

		KeyboardUtils.hideKeyboard(editText);
		setVisibility(View.VISIBLE);
		activity.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void setSendListener(SendListener sendListener) {
		this.sendListener = sendListener;
	}

	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		// A click within 200 ms of the last accepted click is dropped without updating
		// lastClickTime, so with clicks at 1000, 1150 and 1250 ms only the first and third reach
		// the listener.
		if (curTime - lastClickTime < 200) {
			return;
		}
		lastClickTime = curTime;
		if (sendListener != null) {
			sendListener.doSend(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the cell after the 20 smileys of a page is the delete key
		if (position == 20) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
		} else {
			String item = (String) parent.getAdapter().getItem(position);
			if (item != null) {
				String old = editText.getText().toString();
				int index = editText.getSelectionStart();
				StringBuilder sb = new StringBuilder(old);

				// For example, text "ab" with the cursor at 1 and a seven-character code becomes
				// "a", the code, then "b", and the cursor is then put at 1 + 7 = 8, right after
				// the code.
				sb.insert(index, item);

				// The whole text is rebuilt and re-spanned so that every smiley code, old and new,
				// shows as its image; setText resets the cursor, which is why setSelection follows
				// it.
				SpannableString str = new SpannableString(sb.toString());
				SmileyUtils.applySmileySpans(str);
				editText.setText(str);
				editText.setSelection(index + item.length());
			}
		}
	}
}
