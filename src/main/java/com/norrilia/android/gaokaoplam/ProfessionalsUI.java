/*
 * Shows admission majors in a list whose rows scroll horizontally together with a header row.
 * onCreate registers the header's CHScrollView, attaches a ProfessionalsAdapter and loads. Each
 * load starts a ProfessionalsLoadTask with the key query parameter from the launching intent's
 * data URI.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 招生专业控制器
 * 
 */
public class ProfessionalsUI extends BaseUI implements ScrollSyncListener {
	ListView listView;
	ProfessionalsAdapter adapter;
	RelativeLayout headLayout;
	HorizontalScrollView headScroll;

	protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : scrollViews) {
			if (headScroll != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView headScroll) {
		this.headScroll = headScroll;
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScroll;
	}

	/**
	 * A new row starts at the last registered view's scrollX, applied later through a
	 * ProfessionalsScrollRunnable posted to the list. Nothing is posted when that offset is 0.
	 */
	public void addScrollView(CHScrollView scrollView) {
		if (!scrollViews.isEmpty()) {
			int size = scrollViews.size();
			CHScrollView lastScrollView = scrollViews.get(size - 1);
			final int scrollPos = lastScrollView.getScrollX();
			if (scrollPos != 0) {
				listView.post(new ProfessionalsScrollRunnable(this, scrollView, scrollPos));
			}
		}
		scrollViews.add(scrollView);
	}

	
	@Override
	public void showProgress() {
		super.showProgress();
		// The intent must carry a data URI. A missing key query parameter makes getQueryParameter
		// return null, which is passed to the task.
		String key = getIntent().getData().getQueryParameter("key");
		new ProfessionalsLoadTask(this).execute(key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_school_professionals);
		headLayout = (RelativeLayout) findViewById(R.id.head);
		CHScrollView header = (CHScrollView) headLayout.findViewById(R.id.item_chscroll_scroll);
		scrollViews.add(header); // head 统一滑动
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new ProfessionalsAdapter(this, this);
		listView.setAdapter(adapter);
		setTitle("专业");
		showProgress();
	}
	
}
