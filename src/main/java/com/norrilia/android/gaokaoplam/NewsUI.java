/*
 * Lists news in a pull-to-refresh list and opens a detail screen for a tapped item. initViews
 * binds the list, its listeners and an empty NewsAdapter, and assembles the request parameters.
 * showProgress, after the base class's own handling, starts a NewsLoadTask. onRefresh chooses
 * between the next page and a reload from page 1 before calling showProgress. hasMore, page and
 * pageSize hold the paging state.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.NewsAdapter;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.view.SlidingFinishLinearLayout;
import com.norrilia.android.plam.view.SlidingFinishListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * plam 资讯控制器
 *
 */
public class NewsUI extends BaseUI implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, SlidingFinishListener {
	PullToRefreshListView listView;
	NewsAdapter adapter;

	/**
	 * Gates load-more in onRefresh: while false, no further page is requested.
	 */
	boolean hasMore = false;
	int page = 1;
	int pageSize = 8;

	protected Handler handler = new Handler();
	
	
	Gson gson = new Gson();
	Type type = new NewsTypeToken(this).getType();
	
	List<KeyValuePair> items = new ArrayList<KeyValuePair>();

	
	@Override
	public void onSlideFinish() {
		finish();
	}
	
	void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// With mode DISABLED the footer labels above stay configured, but no pull gesture reaches
		// onRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);//禁止上拉加载
		
		
		SlidingFinishLinearLayout root = (SlidingFinishLinearLayout) findViewById(R.id.root);
		root.setOnSlidingFinishListener(this);
		root.setTouchView(listView.getRefreshableView());
		
		// Request parameters built from page and pageSize as they stand at this point, with isSeek
		// fixed at 1.
		items.add(new KeyValuePair("page", String.valueOf(this.page)));
		items.add(new KeyValuePair("size", String.valueOf(this.pageSize)));
		items.add(new KeyValuePair("isSeek", "1"));

		List<News> data = new ArrayList<News>();
		adapter = new NewsAdapter(this, data);
		adapter.setFirstResId(R.layout.item_news_top);
		listView.setAdapter(adapter);
		
	}

	/**
	 * Refresh and load-more both go through here, so each call also starts a new NewsLoadTask.
	 */
	@Override
	public void showProgress() {
		super.showProgress();
		new NewsLoadTask(this).execute();
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A footer pull means load more: page advances only when hasMore is true; otherwise
		// NewsRefreshCompleteRunnable is posted after 600 ms and nothing is fetched.
		if (refreshView.isFooterShown()) {// 加载更多
			if (hasMore) {
				this.page = this.page + 1;
				showProgress();
			} else {
				handler.postDelayed(new NewsRefreshCompleteRunnable(this), 600);
			}
		} else {// 刷新

			String label = DateUtils.formatDateTime(App.getContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

			// A header pull stamps the current date and time as the last-updated label, then
			// restarts from page 1.
			this.page = 1;
			
			showProgress();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news_consult);
		setTitle("最新资讯");
		// Sends message 0 to a NewsDelayHandler after a 360 ms delay.
		new NewsDelayHandler(this).sendEmptyMessageDelayed(0, 360);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list puts a header row at position 0, so list position 1 is adapter
		// item 0.
		News data = adapter.getItem(position - 1);
		
		Intent intent = new Intent(NewsUI.this, NewsInfoUI.class);
		intent.putExtra("news.data", data);
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}
}
