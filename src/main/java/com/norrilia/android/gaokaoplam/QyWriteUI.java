/*
 * Collects the inputs for an admission estimate (subject, score, optional major and city) and,
 * once they pass checks, stores them in AppConfig's static fields and opens the batch selection
 * screen. The radio group switches between school and major mode, clearing earlier entries each
 * time. The city is read from the CITY preference, both at start and after the location screen
 * returns.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.model.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QyWriteUI extends QyBaseFUI implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup typeGroup;

	/**
	 * Handed to the subject picker as its current choice; -1 means none, and it is reset to -1
	 * whenever the mode radio changes.
	 */
	int subjectIndex = -1;
	private int majorIndex = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: the location screen is started with request code 1000,
		// and the city labels refresh only if it finishes with result code 1000, reading the city
		// back from preferences rather than from the Intent.
		if(resultCode == 1000) {
			String city = PlamApp.getInstance().getPreference("CITY");
			((TextView)findViewById(R.id.btn_right2)).setText(city);
			((TextView)findViewById(R.id.location)).setText(city);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		((TextView)findViewById(R.id.kemu)).setText("");
		((EditText)findViewById(R.id.chengji)).setText("");
		((TextView)findViewById(R.id.zhuanye)).setText("");
		subjectIndex = -1;
		majorIndex = -1;
		
		// The major row is shown only in mode b, which is also the mode that makes the major field
		// required on submit.
		switch (checkedId) {
		case R.id.a:
			findViewById(R.id.zhuanye_layout).setVisibility(View.GONE);
			break;
		case R.id.b:
			findViewById(R.id.zhuanye_layout).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.kemu :
			List<String[]> kemuList = new ArrayList<String[]>();
			kemuList.add(new String[]{"文科"});
			kemuList.add(new String[]{"理科"});
			// Two options, 文科 and 理科; the batch screen uses the arts score line only when the
			// chosen text equals 文科.
			CollegePickerDialog picker = new CollegePickerDialog(this,kemuList);
			picker.setSelectedIndex(subjectIndex);
			picker.setTitle("选择科目");
			picker.setOnCollegeSelectedListener(new SubjectSelectListener(this, kemuList));
			break;
		case R.id.btn_right2:
			startActivityForResult(new Intent(this,LocationUI.class), 1000);
			break;
		case R.id.chakan :
			// isMajor is written before validation, so it follows the radio even when submission
			// is refused; the batch screen reads it for its button text and its next screen.
			AppConfig.isMajor = typeGroup.getCheckedRadioButtonId() == R.id.b;
			String subject = ((TextView)findViewById(R.id.kemu)).getText().toString();
			String results = ((EditText)findViewById(R.id.chengji)).getText().toString();
			String major = ((TextView)findViewById(R.id.zhuanye)).getText().toString();
			// Checks run in the order subject, score, major, and only the first failure is shown.
			if(TextUtils.isEmpty(subject)) {
				Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(results)) {
				Toast.makeText(this, "请输入成绩", Toast.LENGTH_SHORT).show();
			}else if(AppConfig.isMajor && TextUtils.isEmpty(major)) { 
				Toast.makeText(this, "请输入专业", Toast.LENGTH_SHORT).show();
			}else {
				Intent targetIntent = new Intent(this,QyZhiYuanTableUI.class);
				targetIntent.putExtra("start", true);
				
				// These static fields are the hand-off to the batch screen, which parses results
				// as an integer and compares subject with 文科.
				AppConfig.results = results;
				AppConfig.location = ((TextView)findViewById(R.id.location)).getText().toString();
				AppConfig.major = major;
				AppConfig.subject = subject;
				// Today's date in yyyy-MM-dd form.
				AppConfig.time = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
				
				startActivity(targetIntent);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_write);
		setTitle("测录取");
		typeGroup = (RadioGroup) findViewById(R.id.rbs);
		typeGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.chakan).setOnClickListener(this);
		findViewById(R.id.kemu).setOnClickListener(this);
		TextView btnRight2 = (TextView) findViewById(R.id.btn_right2);
		btnRight2.setBackgroundColor(Color.TRANSPARENT);
		btnRight2.setText("重庆");
		btnRight2.setTextColor(0xFF18B7B2);
		btnRight2.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		Drawable arrowDrawable = getResources().getDrawable(R.drawable.qy_arrow_down);
		// Bounds must be set before setCompoundDrawables, which draws a drawable at its own
		// bounds; here they are the drawable's minimum size.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
		btnRight2.setCompoundDrawables(null, null, arrowDrawable, null);
		
		// Replaces the fixed city text set above with the saved preference and seeds
		// AppConfig.location, so it holds a value even before a submit.
		String city = PlamApp.getInstance().getPreference("CITY");
		((TextView)findViewById(R.id.btn_right2)).setText(city);
		((TextView)findViewById(R.id.location)).setText(city);
		AppConfig.location = city;
		
		ImageView headimage = (ImageView) findViewById(R.id.imageview);
		String imageuri = "http://pic17.nipic.com/20111125/2309992_093454122139_2.jpg";
		ImageLoader.getInstance().displayImage(imageuri, headimage);
	}
}
