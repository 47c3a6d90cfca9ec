/*
 * Two-tab pager for choosing a major. The constructor creates both list fragments and stores them
 * on the activity.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilia.android.plam.fragment.major.MajorListFragment;

/**
 * 选专业的两页：本科专业和高职专科专业
 */
public class ChooseMajorPagerAdapter extends FragmentPagerAdapter {

	final QYChooseMajorActivity ui;

	public ChooseMajorPagerAdapter(QYChooseMajorActivity ui, FragmentManager fm) {
		super(fm);
		this.ui = ui;
		// Arguments "1" and "2" select the lists for the first and second tab.
		ui.undergraduateFragment = MajorListFragment.newInstance("1");
		ui.juniorFragment = MajorListFragment.newInstance("2");
	}

	@Override
	public Fragment getItem(int position) {
		// Every position other than 0 returns the second fragment, so TAB_TITLES must hold exactly
		// two titles for each tab to be distinct.
		return position == 0 ? ui.undergraduateFragment : ui.juniorFragment;
	}

	@Override
	public int getCount() {
		return QYChooseMajorActivity.TAB_TITLES.length;
	}
}
