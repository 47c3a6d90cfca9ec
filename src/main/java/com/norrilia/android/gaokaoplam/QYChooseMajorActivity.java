/*
 * Lets the user browse majors in two tabs, undergraduate and higher vocational, each a
 * MajorListFragment in a ViewPager under a radio-button tab row. A keyword typed into the search
 * field is sent to both fragments when Enter is released, so both lists search together. Tab
 * checks and page swipes are linked through matching indices, and the back button finishes with
 * RESULT_OK.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrilia.android.plam.fragment.major.MajorListFragment;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.view.QYSyncHorizontalScrollView;

public class QYChooseMajorActivity extends FragmentActivity {
	QYSyncHorizontalScrollView scrollView;
	RadioGroup radioGroup;
	ImageView indicator;
	ViewPager viewPager;
	private int indicatorWidth;
	private LayoutInflater inflater;
	EditText keywordEdit;
	/**
	 * A title's index in this array becomes its radio button id and the page that button opens.
	 */
	static final String[] TAB_TITLES = new String[] { "本科专业","高职专科专业"   };
	MajorListFragment undergraduateFragment;
	MajorListFragment juniorFragment;
	/**
	 * Enter runs the search on key-up only, so one press does not search twice. Only Enter is
	 * consumed; every other key goes on to the EditText's default key handling.
	 */
	private View.OnKeyListener keyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					// The raw text goes to both fragments, untrimmed and possibly empty.
					String content=keywordEdit.getText().toString();
					undergraduateFragment.searchMajor(content);
					juniorFragment.searchMajor(content);
				}
				break;
			}
			return keyCode==KeyEvent.KEYCODE_ENTER;
		}
	};

	int selectedIndex=0;
	
	private void initPager() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The two tabs share the width equally, for example 1080 px / 2 = 540 px per tab and for
		// the indicator.
		indicatorWidth = dm.widthPixels/TAB_TITLES.length;
		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		layoutParams.width = indicatorWidth;
		indicator.setLayoutParams(layoutParams);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initTabs();

		ChooseMajorPagerAdapter adapter=new ChooseMajorPagerAdapter(this,getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
	}

	private void initTabs() {
		radioGroup.removeAllViews();
		for(int i =0;i<TAB_TITLES.length;i++){
			RadioButton tabButton = (RadioButton)inflater.inflate(R.layout.nav_radiogroup_item, null);
			// The radio id equals the tab index, which onCheckedChanged passes to setCurrentItem.
			tabButton.setId(i);
			tabButton.setText(TAB_TITLES[i]);
			tabButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(tabButton);
		}
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
	}
	
	private void initListeners() {
		// Swipes check the matching tab and tab checks move the pager, so both stay in step.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(checkedId);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch-down outside the focused field, as the helper judges it, hides the keyboard; the
		// event still goes on to normal dispatch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (BitmapUtil.shouldHideKeyboard(v, event)) {
				BitmapUtil.hideKeyboard(this, v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qychoose_major);

		scrollView = (QYSyncHorizontalScrollView)findViewById(R.id.mHsv);
		radioGroup = (RadioGroup)findViewById(R.id.rg_nav_content);
		keywordEdit = (EditText)findViewById(R.id.expert_anasly);
		// Enter in this field runs the search in both tabs through keyListener.
		keywordEdit.setOnKeyListener(keyListener);
		
		indicator = (ImageView)findViewById(R.id.iv_nav_indicator);
		viewPager = (ViewPager)findViewById(R.id.mViewPager);
		ImageButton back=(ImageButton)findViewById(R.id.qy_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes with RESULT_OK and no data.
				QYChooseMajorActivity.this.setResult(RESULT_OK);
				QYChooseMajorActivity.this.finish();
			}
		});

		// initPager creates the tabs before initListeners attaches the listeners that index into
		// them.
		initPager();
		initListeners();
	}
}
