/*
 * Collects a phone number and password and starts LoginTask with them. It also lets the user
 * register, recover a password or skip login. The "isLogin" extra decides how the screen ends:
 * when it is absent MainUI opens, and when it is true a result goes back to the caller. enterApp
 * starts LoginInitThread and the chat service before leaving.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wl.android.framework.app.App;

import java.lang.reflect.Type;

/**
 * 登录
 */
public class LoginUI extends BaseUI
{

	private EditText phoneEdit;
	private EditText passEdit;
	private TextView forgetPassView;
	private Button loginButton;
	private TextView skipView;
	private String phone;

	/**
	 * Starts at creation time, so a click within 300 ms of the screen being built is ignored.
	 */
	long lastClickTime = System.currentTimeMillis();
	Gson gson = new GsonBuilder().create();
	Type userType = new LoginResultType(this).getType();

	/**
	 * Validates the login form and starts the login request.
	 */
	void attemptLogin()
	{
		String phone = phoneEdit.getText().toString();
		String password = passEdit.getText().toString();
		// An empty phone or a password shorter than six characters is rejected with a toast. For
		// example, "12345" fails and "123456" passes.
		if (phone.length() < 1)
		{
			App.showToast("请输入手机号");
		}
		else if (password.length() < 6)
		{
			App.showToast("密码至少6位");
		}
		else
		{
			// The accepted phone is stored in the field before the task starts.
			this.phone = phone;
			new LoginTask(this).execute(phone, password);
		}
	}

	void enterApp()
	{
		new LoginInitThread(this).start();
		// Setting the package limits this action to a service inside this app, and "login" true is
		// passed to it.
		Intent intent = new Intent("zx.contacts.service.core").setPackage(getPackageName());
		intent.putExtra("login", true);
		startService(intent);
		// Without isLogin this screen was the entry point, so MainUI is opened; otherwise the
		// caller gets RESULT_OK. Either way the screen finishes.
		if (!getIntent().getBooleanExtra("isLogin", false))
		{
			startActivity(new Intent(this, MainUI.class));
		}
		else
		{
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode)
		{
			// Request 0 is registration, and the phone it returns is prefilled.
			if (requestCode == 0)
			{//注册成功
				String phone = data.getStringExtra("phone");
				phoneEdit.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		long clickTime = System.currentTimeMillis();
		if ((clickTime - lastClickTime) >= 300)
		{
			lastClickTime = clickTime;
			switch (v.getId())
			{
			case R.id.btn_sright:
				// Skipping follows the same branches as enterApp but returns RESULT_CANCELED to a
				// caller that asked for login.
				if (!getIntent().getBooleanExtra("isLogin", false))
				{
					startActivity(new Intent(this, MainUI.class));
				}
				else
				{
					setResult(RESULT_CANCELED);
				}
				finish();
				break;
			case R.id.login:
				attemptLogin();
				break;
			case R.id.tv_register_login:
				startActivityForResult(new Intent(this, RegisterUI.class), 0);
				break;
			case R.id.tv_forget_pass:
				startActivity(new Intent(this, FindPassUI.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login);
		findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);

		// Set up the login form.
		phoneEdit = (EditText) findViewById(R.id.uphone);

		passEdit = (EditText) findViewById(R.id.upass);

		forgetPassView = (TextView) findViewById(R.id.tv_forget_pass);
		skipView = (TextView) findViewById(R.id.btn_sright);
		loginButton = (Button) findViewById(R.id.login);

		skipView.setVisibility(View.VISIBLE);
		skipView.setText("跳过");

		loginButton.setOnClickListener(this);
		skipView.setOnClickListener(this);
		forgetPassView.setOnClickListener(this);
		findViewById(R.id.tv_register_login).setOnClickListener(this);
	}
}
