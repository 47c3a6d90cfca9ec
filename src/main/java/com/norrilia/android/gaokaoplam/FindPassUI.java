/*
 * First step of password recovery. The user types a phone number, and the next button becomes
 * clickable only at exactly 11 characters. A click on it shows the loading dialog and starts
 * FindPassTask with that number. A RESULT_OK for request code 0 is passed back to the caller and
 * this screen closes.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class FindPassUI extends BaseUI implements TextWatcher {

	private ImageButton backButton;
	private Button nextButton;
	EditText phoneEdit;

	Handler countdownHandler;
	int countdownSeconds = 60;

	/**
	 * Set at construction rather than 0, so any click within the first 300 ms after the activity
	 * is created is dropped.
	 */
	long lastClickTime = System.currentTimeMillis();
	Gson gson = new GsonBuilder().create();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on lets the screen that opened this one react and close as well.
		if (requestCode == 0 && Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime >= 300) {
			lastClickTime = now;
		} else// 否则认为是重复点击屏蔽掉
		{
			return;
		}
		switch (v.getId()) {
		case R.id.btn_left:// 返回
			finish();
			break;
		case R.id.btn_find_pass_next:
			String phone = phoneEdit.getText().toString();
			showLoadingDialog();
			new FindPassTask(this).execute(phone);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_find_pass);
		backButton = (ImageButton) findViewById(R.id.btn_left);
		phoneEdit = (EditText) findViewById(R.id.et_find_pass_phone);
		nextButton = (Button) findViewById(R.id.btn_find_pass_next);
		backButton.setVisibility(View.VISIBLE);
		phoneEdit.addTextChangedListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Must follow setOnClickListener, which makes the view clickable again; in the reverse
		// order the button would be active before any input.
		nextButton.setClickable(false);
		countdownHandler = new CountdownHandler(this);
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.i("sss", s + ";;;" + count + ";;;" + start + "::::" + before);
		// Only the length is checked, not the characters: 11 letters also enable the button, and
		// deleting one disables it again.
		if (s.length() == 11) {
			nextButton.setBackgroundResource(R.drawable.bg_btn_login);
			nextButton.setClickable(true);
		} else {
			nextButton.setBackgroundResource(R.drawable.bg_next_round_btn_unclick);
			nextButton.setClickable(false);
		}
	}

}
