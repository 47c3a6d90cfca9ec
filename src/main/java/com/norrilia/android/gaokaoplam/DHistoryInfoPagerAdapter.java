/*
 * Gives the admission-history detail pager one page per tab, taken in list order from each tab's
 * getFragment. The page count follows the list size, so the tab list must be filled before the
 * pager asks for it.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilia.android.plam.fragment.NewsTabInfo;

import java.util.List;

/**
 * 历年录取详情的页面：每个标签一页
 */
public class DHistoryInfoPagerAdapter extends FragmentPagerAdapter {

	final List<NewsTabInfo> tabs;

	public DHistoryInfoPagerAdapter(DHistoryInfoUI ui, FragmentManager fm, List<NewsTabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
