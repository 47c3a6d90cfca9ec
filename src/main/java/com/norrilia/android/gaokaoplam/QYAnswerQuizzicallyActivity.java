/*
 * Hosts three answer tabs in a ViewPager under a row of radio buttons, with back and search
 * buttons in the header. initPager sizes the indicator and builds the tabs before setting the
 * adapter. initListeners then links tab checks and page swipes both ways through matching indices.
 * Results from activities started here or by the fragments are routed by request code to the
 * search, online or live fragment, or announced as a login return.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.fragment.answer.AnswerLiveFragment;
import com.norrilia.android.plam.fragment.answer.AnswerOnlineFragment;
import com.norrilia.android.plam.fragment.answer.AnswerSearchFragment;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.view.QYSyncHorizontalScrollView;

public class QYAnswerQuizzicallyActivity extends  FragmentActivity {

	QYSyncHorizontalScrollView scrollView;
	RadioGroup radioGroup;
	ImageView indicator;
	ViewPager viewPager;
	private int indicatorWidth;
	private LayoutInflater inflater;
	/**
	 * The number of titles sets both the number of radio buttons and the tab and indicator width.
	 */
	static final String[] TAB_TITLES = new String[] {"专家分析", "疑难解惑","在线抢答"};
	private PlamApp app;
	AnswerSearchFragment searchFragment;
	AnswerOnlineFragment onlineFragment;
	AnswerLiveFragment liveFragment;

	int selectedIndex=0;
	
	private void initPager() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets an equal share of the screen width, for example 1080 px / 3 tabs = 360 px.
		indicatorWidth = dm.widthPixels/TAB_TITLES.length;
		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		layoutParams.width = indicatorWidth;
		indicator.setLayoutParams(layoutParams);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initTabs();

		QuizzicallyPagerAdapter adapter=new QuizzicallyPagerAdapter(this,getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	private void initTabs() {
		radioGroup.removeAllViews();
		for(int i =0;i<TAB_TITLES.length;i++){
			RadioButton tabButton = (RadioButton)inflater.inflate(R.layout.nav_radiogroup_item, null);
			// The button id equals its tab index, so onCheckedChanged can pass checkedId straight
			// to setCurrentItem.
			tabButton.setId(i);
			tabButton.setText(TAB_TITLES[i]);
			tabButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(tabButton);
		}
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
	}
	
	private void initListeners() {
		// Swiping checks the matching tab, and checking a tab moves to its page, so the two stay
		// in step.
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
		// On each touch-down the keyboard is hidden when the helper decides the touch left the
		// focused input; the event is always passed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (BitmapUtil.shouldHideKeyboard(v, event)) {
				BitmapUtil.hideKeyboard(this, v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the search screen opened from the header; result code 2 carries the
		// query in the "search" extra, which the search fragment then runs.
		if(requestCode==1&&resultCode==2)
		{
			String content=data.getStringExtra("search");
			searchFragment.search(content);
		}
		else if(requestCode==200&&resultCode==RESULT_OK)
		{
			// Codes 200 and 300 are forwarded unchanged to the online and live fragments; code 0
			// is a login return, announced by broadcast.
			onlineFragment.handleActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode==0&&resultCode==RESULT_OK)
		{
			sendBroadcast(new Intent(BroadcastActions.loginBack));
		}
		else if(requestCode==300&&resultCode==RESULT_OK)
		{
			liveFragment.processActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qyanswer_quizzically);
		app = PlamApp.getInstance();
		ImageButton back=(ImageButton)findViewById(R.id.btn_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QYAnswerQuizzicallyActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.header_title)).setText("答疑解惑");
		ImageButton search=(ImageButton)findViewById(R.id.btn_right);
		search.setImageDrawable(getResources().getDrawable(R.drawable.qy_green_search));
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(QYAnswerQuizzicallyActivity.this,QYSearchActivity.class);
				// Started with request code 1, so the query comes back through onActivityResult.
				QYAnswerQuizzicallyActivity.this.startActivityForResult(intent, 1);
				QYAnswerQuizzicallyActivity.this.overridePendingTransition(R.anim.qy_searchview_in, R.anim.qy_searchview_out);
			}
		});
		scrollView = (QYSyncHorizontalScrollView)findViewById(R.id.mHsv);
		radioGroup = (RadioGroup)findViewById(R.id.rg_nav_content);
		indicator = (ImageView)findViewById(R.id.iv_nav_indicator);
		viewPager = (ViewPager)findViewById(R.id.mViewPager);

		// initPager must run after the views are looked up and before initListeners, because it
		// creates the tab buttons the listeners index into.
		initPager();
		initListeners();
	}
}
