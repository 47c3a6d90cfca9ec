/*
 * First registration step: the user enters a phone number, requests a verification code and types
 * it, and the code is checked on the device before RegisterSetupPassUI opens. onTextChanged
 * enables both buttons only while the phone field holds exactly 11 characters. Requesting a code
 * shows the loading dialog and runs VerifyCodeTask with the phone text. The next button will not
 * proceed while verifyCode is null. The next screen is started with request code 0, and an OK
 * result from it is passed back up before this screen finishes.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;

public class RegisterUI extends BaseUI implements TextWatcher {
	private TextView tipText;
	private Button nextButton;
	TextView verifyCodeButton;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;

	/**
	 * Value the typed code is checked against: the slice of the signed input computed in onClick
	 * must equal it, and null means no code has been fetched yet.
	 */
	String verifyCode;
	Handler countdownHandler;
	int countdown = 60;

	long lastClickTime = System.currentTimeMillis();

	Gson gson = new GsonBuilder().create();

	/**
	 * Replaces each URLSpan with a LinkSpan for the same URL over the same range, so link taps go
	 * through LinkSpan; text that is not Spannable keeps its spans and only gets the movement
	 * method.
	 */
	public void makeLinksClickable(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans drops every span copied from the text, not only the URLSpans, so
			// afterwards only the LinkSpans added below remain.
			style.clearSpans();

			for (URLSpan url : urls) {
				LinkSpan myURLSpan = new LinkSpan(this, url.getURL());
				// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end extends the link,
				// but text inserted at its start does not.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			textView.setText(style);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == 0) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 300) {
			// no response in short times
			return;
		}
		lastClickTime = currentTime;
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_get_verifyCode:
			showLoadingDialog();
			// VerifyCodeTask gets the raw phone text exactly as typed.
			new VerifyCodeTask(this).execute(phoneEdit.getText().toString());
			break;
		case R.id.btn_register_next:

			String verifyCodeInput = verifyCodeEdit.getText().toString();
			// The checks run in order (no code fetched, empty input, mismatch), and each one shows
			// its toast and leaves the switch without navigating.
			if (verifyCode == null) {
				App.showToast("请先获取验证码!");
				break;
			}
			if (verifyCodeInput.length() < 1) {
				App.showToast("验证码不能为空!");
				break;
			}
			// The input is signed with itself as the key, nested as sign(sign(x, x), x); the nine
			// characters at indexes 3 to 11 must equal verifyCode, so the signed result must be at
			// least 12 characters long.
			String signedCode = DialogUtils.sign(DialogUtils.sign(
					verifyCodeInput, verifyCodeInput), verifyCodeInput);
			String substring = signedCode.substring(3, 12);

			if (!verifyCode.equals(substring)) {
				App.showToast("验证码错误!");
				break;
			}
			// After a match the code button is greyed out and disabled, but editing the phone back
			// to 11 characters turns it on again through onTextChanged.
			verifyCodeButton
					.setBackgroundResource(R.drawable.bg_register_right_round_btn_unclick);
			verifyCodeButton.setClickable(false);
			String phone = phoneEdit.getText().toString();
			// The phone number and the plain typed code go as extras, and RegisterSetupPassUI
			// forwards them with putExtras.
			startActivityForResult(
					new Intent(this, RegisterSetupPassUI.class).putExtra(
							"phone", phone).putExtra("code", verifyCodeInput),
					0);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_register);
		setTitle("注册");

		verifyCodeButton = (TextView) findViewById(R.id.tv_get_verifyCode);
		tipText = (TextView) findViewById(R.id.tv_register_tip);
		phoneEdit = (EditText) findViewById(R.id.et_register_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.et_register_verifyCode);
		nextButton = (Button) findViewById(R.id.btn_register_next);
		titleView.setTextColor(getResources().getColor(R.color.brand_color));
		tipText.setText(Html
				.fromHtml("点击注册即表示您同意&nbsp;<a href=#><u>海星服务协议</u></a>"));
		makeLinksClickable(tipText);
		phoneEdit.addTextChangedListener(this);
		nextButton.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		// Both buttons start disabled until onTextChanged sees an 11-character phone.
		verifyCodeButton.setClickable(false);
		nextButton.setClickable(false);
		countdownHandler = new RegisterCountdownHandler(this);

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Only the length is checked: any 11 characters enable both buttons, and 10 or 12 disable
		// them again.
		if (text.length() == 11) {
			verifyCodeButton
					.setBackgroundResource(R.drawable.bg_register_right_round_btn);
			verifyCodeButton.setClickable(true);
			nextButton.setBackgroundResource(R.drawable.bg_btn_login);
			nextButton.setClickable(true);
		} else {
			verifyCodeButton
					.setBackgroundResource(R.drawable.bg_register_right_round_btn_unclick);
			verifyCodeButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.bg_next_round_btn_unclick);
			nextButton.setClickable(false);
		}
	}
}
