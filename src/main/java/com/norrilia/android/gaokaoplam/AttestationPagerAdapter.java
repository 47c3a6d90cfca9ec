/*
 * Fragment pager that serves the caller's list in order. The list's size is the page count and its
 * order is the tab order.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 认证的四页：身份、教师、学历、专业
 */
public class AttestationPagerAdapter extends FragmentPagerAdapter {

	final List<Fragment> pages;

	public AttestationPagerAdapter(QyAttestationUI ui, FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
