/*
 * A text-entry screen whose title, hint and initial text all come from the "title", "hint" and
 * "content" intent extras. The confirm button's behaviour is handled by InputConfirmListener,
 * which gets this activity.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class QYInputBeiZhuActivity extends BaseUI {

	EditText remarkInput;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qyinput_bei_zhu);
		setTitle(getIntent().getStringExtra("title"));
		remarkInput  = (EditText) findViewById(R.id.iput_beizhu);
		remarkInput.setHint(getIntent().getStringExtra("hint"));
		// The "content" extra pre-fills the field, so existing text can be edited rather than
		// typed again.
		remarkInput.setText(getIntent().getStringExtra("content"));
		confirmButton  = (Button) findViewById(R.id.insure);
		confirmButton.setOnClickListener(new InputConfirmListener(this));
	};
}
