/*
 * Serves each category tab's fragment to the pager, with one page per entry in tabItems, in list
 * order.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilia.android.plam.fragment.NewsTabInfo;

import java.util.List;

/**
 * 资讯分类的页面：每个标签一页
 */
class NewsRecruiPagerAdapter extends FragmentPagerAdapter {

	private final List<NewsTabInfo> tabItems;

	/**
	 * The activity argument is not stored. The list is held by reference, so later changes to it
	 * show up in getCount.
	 */
	NewsRecruiPagerAdapter(NewsRecruiUI ui, FragmentManager fm, List<NewsTabInfo> tabItems) {
		super(fm);
		this.tabItems = tabItems;
	}

	@Override
	public Fragment getItem(int position) {
		return tabItems.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return tabItems.size();
	}
}
