/*
 * Shows one admission-history record, passed in the launching intent, as four swipeable pages
 * under a row of radio-button tabs that scrolls sideways. onCreate reads the DHistory extra and
 * fills the header, sizes each tab to a third of the screen width, and then calls initTabs, which
 * inflates the tabs and attaches the pager adapter. Tabs and pages follow each other both ways.
 * Checking a tab turns its generated id back into a page index and moves the pager. Selecting a
 * page restyles the tabs, highlights the matching one and scrolls the strip so that tab is in
 * view.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.fragment.DHistoryAFragment;
import com.norrilia.android.plam.fragment.DHistoryBFragment;
import com.norrilia.android.plam.fragment.DHistoryCFragment;
import com.norrilia.android.plam.fragment.DHistoryDFragment;
import com.norrilia.android.plam.fragment.NewsTabInfo;
import com.norrilia.android.plam.helper.NewsLoader;

import java.util.ArrayList;
import java.util.List;

public class DHistoryInfoUI extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Set in onCreate before initTabs reads it, so each of the four tabs is a third of the screen
     * wide and the strip is wider than the screen.
     */
    int tabWidth = 0;  // 每个按钮的宽度
    /**
     * Last page index reached through a tab check or a page change; -1 until the first of these.
     */
    int selectedIndex = -1;
    final int iconResId = R.drawable.ic_launcher;
    HorizontalScrollView scrollView;
    RadioGroup radioGroup;
    /**
     * Generated view id of the checked tab; initTabs sets it to the first tab's id.
     */
    int checkedTabId = 0;
    int checkedColor;
    List<RadioButton> tabButtons;
    private ViewPager viewPager ;
    List<NewsTabInfo> fragments;
    NewsLoader dataManager;
    DHistory historyItem;
    
	private Handler handler;

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel; e.g. 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, truncated to 3.
	 */
	public static int dpToPx( Context ctx, float dp ) { 
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f); 
	} 
	
	/**
	 * @param selectedTabIndex  点击的按钮
	 */

	private void scrollToTab(int selectedTabIndex) {
		// The visible window of the strip in content coordinates is [scrollX, scrollX + width].
		int scrollX = scrollView.getScrollX();
		int scrollWidth = scrollView.getWidth();
		int visibleRight = scrollX + scrollWidth;

		// The tabs sit side by side in the radio group, so the widths of all earlier tabs add up
		// to this tab's left edge.
		int tabLeft = 0;
		for (int i = 0; i < selectedTabIndex; ++i) {
			tabLeft += radioGroup.getChildAt(i).getWidth();
		}

		int tabWidth = radioGroup.getChildAt(selectedTabIndex).getWidth();
		int tabRight = tabLeft + tabWidth;

		// The strip moves only when part of the tab lies outside the visible window.
		boolean needsHScroll = (tabLeft < scrollX || tabRight > visibleRight);
		if (needsHScroll) {
			if (tabLeft < scrollX) {
				// Cut off on the left: scroll back by the overshoot plus 10 px of gap; e.g.
				// tabLeft 240 and scrollX 300 scroll by 240 - 300 - 10 = -70.
				scrollView.smoothScrollBy(tabLeft - scrollX - 10, 0);
			} else {
				// Cut off on the right: scroll just far enough to line up the right edges; e.g.
				// tabRight 960 and visibleRight 720 scroll by 240.
				scrollView.smoothScrollBy(tabRight - visibleRight, 0);
			}
		}
	}

	View.OnTouchListener touchListener;
	void initTouchListener(){
		// initTabs gives this one listener instance to every tab, so it must exist before the tab
		// loop runs.
		touchListener = new DHistoryInfoTabTouchListener(this);
	}
	
	void selectTab(int position){
		resetTabStyles();
		highlightTab(position);
	}
	
    void initTabs(){
        initTouchListener();
        checkedColor = getResources().getColor(R.color.color_subject);
        
        tabButtons = new ArrayList<RadioButton>();
        fragments = new ArrayList<NewsTabInfo>(2);
        String[] tabNames = {"院校录取情况","院校录取分数","专业录取情况","艺术类录取"};
        LayoutInflater inflater = getLayoutInflater();
        
        int i=0, index = 0;
        for(String tabName: tabNames){
        	// Inflated with no parent, so the size comes from the addView call below.
        	RadioButton tabButton = (RadioButton) inflater.inflate(R.layout.main_tab, null);
            tabButton.setText(tabName);
            // The tag holds the zero-based tab position.
            tabButton.setTag(index++);
            
			//产生一个id给radioButton
			int tabId = 2130837674 + (++i);
			// Ids are the base constant plus 1, 2, 3 and 4. onCheckedChanged subtracts the base
			// plus 1, so the third tab (base + 3) maps back to page index 2.
			tabButton.setId(tabId);
			
            
			// Only the first tab starts checked and highlighted, to match page 0, where a
			// ViewPager starts.
			if(i == 1) {
				tabButton.setTextSize(18);
				tabButton.setChecked(true);
				tabButton.setTextColor(checkedColor);
				tabButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.navigation_checked_bg);
				checkedTabId = tabId;
			}else{
				tabButton.setTextSize(14);
				tabButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.navigation_noraml_bg);
			}

            // Width comes from tabWidth, and the height fills the group.
            radioGroup.addView(tabButton,tabWidth,RadioGroup.LayoutParams.MATCH_PARENT);
            tabButton.setOnTouchListener(touchListener);
            tabButtons.add(tabButton);
        }
		// One fragment for each tab name, each built from the same record.
		fragments.add(new DHistoryBFragment(historyItem));
		fragments.add(new DHistoryAFragment(historyItem));
		fragments.add(new DHistoryCFragment(historyItem));
		fragments.add(new DHistoryDFragment(historyItem));
		
		// 2 dp gap between pages, converted to pixels.
		viewPager.setPageMargin(dpToPx(this, 2));
		viewPager.setAdapter(new DHistoryInfoPagerAdapter(this, getSupportFragmentManager(), fragments));
    }
    
	/**
	 * Restyles every tab first so that only the tab with this id stays highlighted, checked and
	 * large.
	 */
	void selectTabById(int checkedId){
		resetTabStyles();
		checkedTabId = checkedId;
		// 设置新的焦点
		highlightTab(checkedTabId);

		RadioButton checkedTab = (RadioButton) radioGroup.findViewById(checkedId);
		checkedTab.setChecked(true);
        checkedTab.setTextSize(18);
	}
	
	/**
	 * Puts back the default look on all tabs and then the highlight on the tab in checkedTabId.
	 */
	void resetTabs(){
		resetTabStyles();
		highlightTab(checkedTabId);
	}
	
	void highlightTab(int tabId){
		RadioButton checkedTab = (RadioButton) radioGroup.findViewById(tabId);
        checkedTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.navigation_checked_bg);
        checkedTab.setTextColor(checkedColor);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	dataManager = NewsLoader.getInstance(this);
		setContentView(R.layout.ui_dhistory_info);
		// The intent must carry a DHistory under "data"; its fields fill the title and two header
		// labels.
		historyItem = (DHistory) getIntent().getSerializableExtra("data");
		// setTitle also wires the header buttons, so it has to run after setContentView.
		setTitle(historyItem.yxmc);
		((TextView)findViewById(R.id.kl)).setText(historyItem.kl);
		((TextView)findViewById(R.id.pc)).setText(historyItem.zypcmc);
		
		handler = new Handler();
		DisplayMetrics dm = new DisplayMetrics();  //获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);   // 计算每个按钮显示的宽度
		int screenWidth = dm.widthPixels;
		// E.g. a 1080 px wide screen gives tabs of 360 px.
		tabWidth = new Float( screenWidth/3f ).intValue();

		scrollView = (HorizontalScrollView)findViewById(R.id.activity_main_navigation);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		viewPager   = (ViewPager) findViewById(R.id.viewPager);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		
		// initTabs adds views to radioGroup and viewPager, so it runs after those are found and
		// after tabWidth is set.
		initTabs();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reverses the id scheme from initTabs: id base + n becomes index n - 1.
		int index = checkedId-2130837674-1;
		// 传递false表示不需要切换过程，直接跳到该页
		viewPager.setCurrentItem(index, false);
		selectedIndex = index;
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for swipes and also when a tab check changes the page, so both paths end here to
		// restyle the tabs and scroll the strip.
		resetTabStyles();
		this.selectedIndex = position;

		scrollToTab(position);

		// Looks the tab up by child position, which relies on tabs having been added in page
		// order.
		RadioButton checkedTab = (RadioButton) radioGroup.getChildAt(position);
        checkedTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.navigation_checked_bg);
        checkedTab.setTextColor(checkedColor);
        checkedTab.setChecked(true);
        checkedTab.setTextSize(18);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

    public void clickLeft(View v) {
    	this.finish();
    }

	public void clickRight(View v) {
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// If the layout has no header, only the window title changes. Otherwise both header
		// buttons are routed to onClick.
		TextView tvTitle = (TextView)findViewById(R.id.header_title);
		if (tvTitle != null) {
			ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_left);
			ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);

            tvTitle.setText(title);
            btnLeft.setOnClickListener(this);
            btnRight.setOnClickListener(this);
		}
	}
	
	/**
	 * 复原Tab的样式
	 */
	void resetTabStyles(){
		// Unselected look: grey text at 14 sp with the normal underline drawable.
		for (RadioButton tabButton : tabButtons) {
			tabButton.setTextColor(0xFFB2B2B2);
			tabButton.setTextSize(14);
			tabButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.navigation_noraml_bg);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button acts, by closing the screen; the right button's handler is empty.
		switch (view.getId()) {
		case R.id.btn_right:
			this.clickRight(view);
			break;
		case R.id.btn_left:
			this.clickLeft(view);
			break;

		default:
			break;
		}
	}
	
}
