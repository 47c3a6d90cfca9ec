/*
 * Collects a new user's profile after the earlier registration steps and submits it with the code,
 * phone, password and head picture carried in the starting Intent. Sex, class and language are
 * picked on a ChooseUI screen, each under its own request code, and written back in
 * onActivityResult. The next button validates the fields and starts a background task, after
 * showing a loading dialog.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegisterInfoAuthUI extends BaseUI {

	Button nextButton;
	
	private EditText	nameEdit;	// 姓名
	private TextView	sexText;	// 性别
	private TextView	classText;	// 选修班级
	private EditText	schoolEdit;	// 学校
	private EditText	examIdEdit;	// 考号
	private TextView	languageText;	// 外语
	
	private LinearLayout	sexLayout;
	private LinearLayout	classLayout;
	private LinearLayout	languageLayout;

	public Handler handler = new ResultHandler(this);
	
	void submitRegistration() {
		Intent it = getIntent();
		
		String code = it.getStringExtra("code");
		String phone = it.getStringExtra("phone");
		String password = it.getStringExtra("pass");
		String headpic = it.getStringExtra("headpic");
		
		String name = nameEdit.getText().toString();	// 姓名
		String sex = sexText.getText().toString();	// 性别
		String classes = classText.getText().toString();	// 选修班级
		String school = schoolEdit.getText().toString();	// 学校
		String examId = examIdEdit.getText().toString();	// 考号
		String language = languageText.getText().toString();	// 外语

		// Name, sex, class and school are required, checked in that order with only the first
		// failure shown; exam id and language may be empty.
		if (name.length() < 1) {
			App.showToast("姓名不能为空");
		} else if (sex.length() < 1) {
			App.showToast("请选择性别");
		} else if (classes.length() < 1) {
			App.showToast("请选择科目");
		} else if (school.length() < 1) {
			App.showToast("学校不能为空");
		} else {
			
			String project = "1";

			// Class 文史科 maps to project 1; any other non-empty choice maps to 5.
			if (classes.equals("文史科")) {
				project = "1";
			} else {
				project = "5";
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("code", code);
			params.put("user.phone", phone);
			// The password is not sent as entered but passed through DialogUtils.sign with a fixed
			// second argument.
			params.put("user.password", DialogUtils.sign(password,"ofd.gkp"));
			params.put("user.name", name);
			params.put("user.project", project);
			params.put("user.schoolName", school);
			params.put("user.studentCode", examId);
			params.put("user.language", language);
			// Sex 男 is sent as 1, anything else as 0.
			params.put("user.sex", "男".equals(sex) ? "1" : "0");
			params.put("user.headpic", headpic);

			// The loading dialog is shown before the task starts.
			showLoadingDialog();
			new SubmitRegistrationTask(this, params).execute();
		}
	}
	
	Type mapType = new MapTypeToken(this).getType();
	
	Gson gson = new GsonBuilder().create();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			String result=data.getStringExtra("result");
			// Request codes 1001 to 1003 match the sex, class and language pickers started in
			// onClick; a result counts only with RESULT_OK and a non-null Intent.
			switch(requestCode){
			case 1001:
				if(resultCode==RESULT_OK){
					sexText.setText(""+result);
				}
				break;
			case 1002:
				if(resultCode==RESULT_OK){
					classText.setText(""+result);
				}
				break;
			case 1003:
				if(resultCode==RESULT_OK){
					languageText.setText(""+result);
				}
				break;
			}
		}
	}
	
	/**
	 * Starts at construction time, so a click within 300 ms of the screen being created is also
	 * ignored.
	 */
	long lastClickTime = System.currentTimeMillis();
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 防止快速点击产生多个相同的UI
		long ct = System.currentTimeMillis();
		// For clicks at 1000 ms and 1200 ms the second is dropped; a click at 1350 ms passes and
		// becomes the new reference.
		if (ct - lastClickTime < 300L) {
			return;
		} else {
			lastClickTime = ct;
		}
		
		// Built on every click but started only for the three picker rows; EXTRA_TYPE 1, 2 or 3
		// tells ChooseUI which choice is being made.
		Intent it = new Intent(this, ChooseUI.class);
		switch (v.getId()) {
		case R.id.ll_choose_sex:
			it.putExtra(ChooseUI.EXTRA_TYPE, 1);
			startActivityForResult(it, 1001);
			break;
		case R.id.ll_choose_class:
			it.putExtra(ChooseUI.EXTRA_TYPE, 2);
			startActivityForResult(it, 1002);
			break;
		case R.id.ll_choose_language:
			it.putExtra(ChooseUI.EXTRA_TYPE, 3);
			startActivityForResult(it, 1003);
			break;
		case R.id.btn_pass_next:
			submitRegistration();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_info_auth);
		
		setTitle("信息认证");
		
		nextButton = (Button) findViewById(R.id.btn_pass_next);
		
		nameEdit = (EditText) findViewById(R.id.et_info_name);
		sexText = (TextView) findViewById(R.id.et_info_sex);
		classText = (TextView) findViewById(R.id.et_info_class);
		schoolEdit = (EditText) findViewById(R.id.et_info_school);
		languageText = (TextView) findViewById(R.id.et_info_language);
		examIdEdit = (EditText) findViewById(R.id.et_info_exam_id);
		sexLayout = (LinearLayout) findViewById(R.id.ll_choose_sex);
		classLayout = (LinearLayout) findViewById(R.id.ll_choose_class);
		languageLayout = (LinearLayout) findViewById(R.id.ll_choose_language);
		titleView.setTextColor(getResources().getColor(R.color.brand_color));
		nextButton.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
	}

}
