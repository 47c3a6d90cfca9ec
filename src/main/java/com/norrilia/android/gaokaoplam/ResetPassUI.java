/*
 * Password reset screen for the number passed in the "phoneNum" extra: the user enters the code
 * sent to that number and a new password twice. submitReset checks the input on the device; if
 * every check passes, it shows the loading dialog and runs ResetPassTask with the code, phone
 * number and signed password. onClick ignores taps within 300 ms of the last accepted one and
 * sends the back and next buttons to their actions.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;

public class ResetPassUI extends BaseUI {
	private EditText verifyCodeEdit;
	private EditText newPassEdit;
	private EditText repeatPassEdit;
	String phoneNum;

	private ImageButton backButton;
	
	long lastClickTime = System.currentTimeMillis();

	Gson gson = new GsonBuilder().create();

	void submitReset() {
		String verifyCode = verifyCodeEdit.getText().toString();
		String pass = newPassEdit.getText().toString();
		String repeatPass = repeatPassEdit.getText().toString();
		// The code must be exactly 6 characters (5 or 7 both fail), then the password must be at
		// least 6, and then the two entries must match.
		if (verifyCode.length() != 6) {
			App.showToast("请输入验证码");
		} else if (pass.length() < 6) {
			App.showToast("密码至少6位");
		} else if (!repeatPass.equals(pass)) {
			App.showToast("两次密码不一致");
		} else {
			showLoadingDialog();
			// Arguments go in the order code, phone, signed password; the password is signed with
			// the key "ofd.gkp" first, so the task never gets the plain text.
			new ResetPassTask(this).execute(verifyCode, phoneNum,
					DialogUtils.sign(repeatPass, "ofd.gkp"));
		}
	}

	/**
	 * Clicks within 300 ms of the last accepted one are dropped, and any other view id falls
	 * through the switch with no action.
	 */
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 300) {
			return;
		}
		lastClickTime = currentTime;
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_reset_pass_next:
			submitReset();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set so the tips line below can show the number.
		phoneNum = getIntent().getStringExtra("phoneNum");
		setContentView(R.layout.ui_reset_pass);

		((TextView) findViewById(R.id.tips)).setText(String.format(
				"请输入发送至\n%1$s的验证码", phoneNum));
		verifyCodeEdit = (EditText) findViewById(R.id.et_resetpass_verify_code);
		newPassEdit = (EditText) findViewById(R.id.et_reset_pass);
		repeatPassEdit = (EditText) findViewById(R.id.et_reset_pass_repeat);
		backButton = (ImageButton) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_reset_pass_next).setOnClickListener(this);
	}

}
