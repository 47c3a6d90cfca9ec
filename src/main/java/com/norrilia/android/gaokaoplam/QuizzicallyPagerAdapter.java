/*
 * Pager adapter with three fixed fragment pages; it creates the fragments itself and also stores
 * each one on the owning activity, so that activity can reach them directly.
 */
package com.norrilia.android.gaokaoplam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilia.android.plam.fragment.answer.AnswerLiveFragment;
import com.norrilia.android.plam.fragment.answer.AnswerOnlineFragment;
import com.norrilia.android.plam.fragment.answer.AnswerSearchFragment;

/**
 * 答疑解惑的三页：专家分析、疑难解惑、在线抢答
 */
public class QuizzicallyPagerAdapter extends FragmentPagerAdapter {

	final Fragment[] pages;

	public QuizzicallyPagerAdapter(QYAnswerQuizzicallyActivity ui, FragmentManager fm) {
		super(fm);
		ui.searchFragment = new AnswerSearchFragment();
		ui.onlineFragment = new AnswerOnlineFragment();
		ui.liveFragment = new AnswerLiveFragment();
		// Array order sets page order: position 0 is the search fragment, 1 the online fragment, 2
		// the live fragment.
		pages = new Fragment[] { ui.searchFragment, ui.onlineFragment, ui.liveFragment };
	}

	@Override
	public Fragment getItem(int position) {
		// No bounds check here; the pager asks only for positions below getCount, which is 3.
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
