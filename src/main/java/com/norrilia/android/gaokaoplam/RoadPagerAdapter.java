/*
 * Fragment pager adapter over the list it was given, held by reference, so page count and order
 * follow that list; changes to it need notifyDataSetChanged on the pager's adapter.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 老师推荐的页面：每个标签一页
 */
class RoadPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	RoadPagerAdapter(QyHigherSchoolRoadUI ui, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
