/*
 * Shows news categories as a horizontally scrolling strip of radio-button tabs that stays in step
 * with a ViewPager of per-category pages. onCreate sizes each tab to a quarter of the screen
 * width, finds the strip, group and pager, and starts loading. buildTabs then inflates one button
 * per NewsTag, gives each a view id made from a fixed base plus its 1-based position, and installs
 * the pager adapter. A tap on a tab goes through onCheckedChanged, which turns the id back into a
 * page index. A swipe on the pager goes through onPageSelected, which restyles the matching tab
 * and scrolls it into view; resetTabs and highlightTab share the styling work.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilia.android.plam.fragment.NewsTabInfo;
import com.norrilia.android.plam.fragment.NewsTabItem;
import com.norrilia.android.plam.helper.NewsLoader;
import com.norrilia.android.plam.entity.NewsTag;
import com.norrilia.android.plam.view.SlidingFinishLinearLayout;
import com.norrilia.android.plam.view.SlidingFinishListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯分类标签页，标签与 ViewPager 联动切换
 */
public class NewsRecruiUI extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SlidingFinishListener {

	private Handler handler;

	NewsLoader loader;
	int tabWidth = 0;
	/**
	 * Index of the page last shown; it stays -1 until the first tab check or page change.
	 */
	int selectedIndex = -1;

	final int defaultIcon = R.drawable.ic_launcher;
	
	/**
	 * View id of the checked tab, not its position. buildTabs sets it for the first tab, checkTab
	 * changes it, and refreshTabs highlights it again.
	 */
	int checkedTabId = 0;
	int checkedColor;
	Gson gson = new Gson();
	Type tagType = new NewsRecruiTypeToken(this).getType();

	RadioGroup tabGroup;
	HorizontalScrollView tabScroll;
	List<NewsTabInfo> tabItems;
	private ViewPager viewPager;

	View.OnTouchListener tabTouchListener;

	List<RadioButton> tabButtons;

	/**
	 * Scrolls the tab strip by the smallest amount that brings the tab at position fully into
	 * view. The tab's left edge is the summed width of all earlier children, so this only works
	 * once they are laid out. Example: scrollX 300 and strip width 400 give a visible window of
	 * 300 to 700. A tab spanning 200 to 300 scrolls by 200 - 300 - 10 = -110, leaving a 10 px
	 * margin, while a tab spanning 650 to 750 scrolls right by 50.
	 */
	private void scrollTabIntoView(int position) {
		int scrollLeft = tabScroll.getScrollX();
		int scrollRight = tabScroll.getWidth() + scrollLeft;

		int tabLeft = 0;
		for (int i = 0; i < position; i++) {
			tabLeft += tabGroup.getChildAt(i).getWidth();
		}
		int tabRight = tabLeft + tabGroup.getChildAt(position).getWidth();
		if (tabLeft < scrollLeft) {
			tabScroll.smoothScrollBy(tabLeft - scrollLeft - 10, 0);
		} else if (tabRight > scrollRight) {
			tabScroll.smoothScrollBy(tabRight - scrollRight, 0);
		}

	}

	@Override
	public void onSlideFinish() {
		finish();
	}

	/**
	 * Unlike onPageSelected, this takes a view id, because highlightTab looks the button up with
	 * findViewById.
	 */
	void selectTab(int index) {
		resetTabs();
		highlightTab(index);
	}

	/**
	 * Reads tabWidth, checkedColor and tabGroup, so it must run after onCreate has set them. Ids
	 * run base+1, base+2 and so on in list order, which onCheckedChanged relies on. The pager
	 * adapter gets tabItems in the same order, so tab i and page i match.
	 */
	void buildTabs(List<NewsTag> items) {
		createTouchListener();
		tabButtons = new ArrayList<RadioButton>();
		tabItems = new ArrayList<NewsTabInfo>(items.size());
		LayoutInflater inflater = getLayoutInflater();
		int i = 0;

		for (NewsTag data : items) {
			RadioButton button = (RadioButton) inflater.inflate(
					R.layout.main_tab, null);
			button.setText(data.tagName);
			button.setTag(i++);
			// 标签按钮的 id 为固定基数加上从 1 开始的序号
			button.setId(2130837674 + i);
			// i has already been incremented, so i == 1 is the first tag; it starts checked and
			// highlighted, with its id stored in checkedTabId.
			if (i == 1) {
				button.setChecked(true);
				button.setTextColor(checkedColor);
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.navigation_checked_bg);
				checkedTabId = 2130837674 + i;
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.navigation_noraml_bg);
			}
			// Each tab is a quarter of the screen wide (tabWidth) and fills the strip's height.
			tabGroup.addView(button, tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			button.setOnTouchListener(tabTouchListener);
			tabButtons.add(button);
			tabItems.add(new NewsTabItem(data));
		}
		viewPager
				.setAdapter(new NewsRecruiPagerAdapter(this, getSupportFragmentManager(), tabItems));
	}

	void createTouchListener() {
		tabTouchListener = new NewsRecruiTouchListener(this);
	}

	/**
	 * index is a view id: it becomes checkedTabId and is found with findViewById.
	 */
	void checkTab(int index) {
		resetTabs();
		checkedTabId = index;
		highlightTab(index);
		RadioButton btn = (RadioButton) tabGroup.findViewById(index);
		btn.setChecked(true);
	}

	void refreshTabs() {
		resetTabs();
		highlightTab(checkedTabId);
	}

	void highlightTab(int index) {
		RadioButton btn = (RadioButton) tabGroup.findViewById(index);
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.navigation_checked_bg);
		btn.setTextColor(checkedColor);
	}
	
	 public void clickLeft(View v) {
		finish();
	 }
	 public void clickRight(View v) {
	 }

	/**
	 * Restores every tab to the unselected text colour and underline. It needs tabButtons from
	 * buildTabs, which is null until then.
	 */
	void resetTabs() {
		for (RadioButton button : tabButtons) {
			button.setTextColor(-5066062); // 0xffb2b2b2
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.navigation_noraml_bg);
		}
	}

	public void loadNews() {
		loader.load();
	}

	public void refreshNews() {
		loader.refresh();
	}

	/**
	 * Every exit path here, including the header's left button and the slide gesture, leaves with
	 * the slide-right-out animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reverses the id scheme from buildTabs: the first tab has id base+1 and maps to page 0,
		// and the third tab maps to page 2.
		int pager = checkedId - 2130837674 - 1;
		// false switches pages without the scroll animation.
		viewPager.setCurrentItem(pager, false);
		selectedIndex = pager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			clickRight(v);
			break;
		case R.id.btn_left:
			clickLeft(v);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loader = NewsLoader.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news_recrui);
		// setTitle runs after setContentView so its override can find the header views and connect
		// the left and right buttons.
		setTitle("看·资讯");
		findViewById(R.id.header_line).setVisibility(View.GONE);
		
		this.handler = new Handler();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1080-pixel-wide display gives 270-pixel tabs.
		tabWidth = metrics.widthPixels / 4;// 每屏显示4个

		tabScroll = (HorizontalScrollView) findViewById(R.id.activity_main_navigation);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		
		((SlidingFinishLinearLayout) findViewById(R.id.root))
				.setOnSlidingFinishListener(this);
		
		int newsType = getIntent().getIntExtra("newsType", 1);
		
		checkedColor = getResources().getColor(R.color.color_subject);
		loadNews();
		new NewsRecruiLoadTask(this).execute();
		
	}

	//============== viewPage 页面切换事件 start====================
	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Swipe path: clears every tab, scrolls the strip so tab i is visible, then styles child i as
	 * selected using the bg_title colour rather than checkedColor. Checking the button makes the
	 * RadioGroup call onCheckedChanged, which maps its id back to this same page.
	 */
	@Override
	public void onPageSelected(int i) {
		resetTabs();
		selectedIndex = i;
		scrollTabIntoView(i);
		RadioButton btn = (RadioButton) tabGroup.getChildAt(i); 
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.navigation_checked_bg);
		btn.setTextColor(this.getResources().getColor(R.color.bg_title));
		btn.setChecked(true);
	}

	//============== viewPage 页面切换事件 end====================

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so Umeng analytics can track this screen's sessions.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Besides the window title, fills the custom header's title text and routes both header
	 * buttons to onClick. When the layout has no header title view, nothing is connected.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		
		TextView temp = (TextView) findViewById(R.id.header_title);
		if( temp != null ){
			ImageButton left = (ImageButton) findViewById(R.id.btn_left);
			ImageButton right = (ImageButton) findViewById(R.id.btn_right);
			temp.setText(title);
			left.setOnClickListener(this);
			right.setOnClickListener(this);
		}
		
	}
}
