/*
 * Feeds the exam-state pager from a fragment list the caller builds. It returns fragments by
 * position and counts pages by list size, and never creates a fragment itself.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 添加高考状态的页面：每个标签一页
 */
class ExamStatePagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	ExamStatePagerAdapter(QyExamStateUI ui, FragmentManager fm, List<Fragment> fragments) {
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
