/*
 * Shows a school's information in a ViewPager with a circle indicator and a description text.
 * onCreate reads the school key from the intent data's "key" query and starts InfoLoadTask with
 * it. The handler field is built around this screen.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * 院校信息
 */
public class SchoolInfoUI extends BaseUI implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	CirclePageIndicator indicator;
	InfoPagerAdapter infoAdapter;
	TextView descrText;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_school_info);
		setTitle("");
		viewPager = (ViewPager) findViewById(R.id.vpager);
		indicator = (CirclePageIndicator) findViewById(R.id.indircator);
		descrText = (TextView) findViewById(R.id.school_info_descr);
		indicator.setOnPageChangeListener(this);
		// The intent must carry data with a key query. SchoolDescriptionUI builds it as a
		// gaokaoplam info URI with ?key= followed by the school id.
		String key = getIntent().getData().getQueryParameter("key");
		new InfoLoadTask(this).execute(key);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	Handler handler = new InfoHandler(this);

}
