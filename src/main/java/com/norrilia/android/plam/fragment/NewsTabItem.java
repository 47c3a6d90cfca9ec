/*
 * Tab for one news category; the page is created on the first getFragment call and that same
 * instance is returned afterwards.
 */
package com.norrilia.android.plam.fragment;

import android.support.v4.app.Fragment;

import com.norrilia.android.plam.entity.NewsTag;

/**
 * 一个资讯分类的标签页：列出该分类资讯的 FragmentNewsRecrui
 */
public class NewsTabItem implements NewsTabInfo {

	private final NewsTag tag;
	private Fragment fragment;

	public NewsTabItem(NewsTag tag) {
		this.tag = tag;
	}

	@Override
	public Fragment getFragment() {
		if (fragment == null)
			fragment = new FragmentNewsRecrui(tag);
		return fragment;
	}
}
