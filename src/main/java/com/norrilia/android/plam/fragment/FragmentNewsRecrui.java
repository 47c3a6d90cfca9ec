/*
 * Lists news items for one tag, with paging through a pull-to-refresh list. The query holds page,
 * size, newsType and newsTag, and each request rewrites the page entry from pageNo. Pulling down
 * resets pageNo to 1 and replaces the list. Pulling up raises pageNo and appends the next page,
 * but only while isHaveMore says the server total is not yet reached. After each load, the pull
 * mode is switched to allow or block loading more, and tapping an item opens it in NewsInfoUI.
 */
package com.norrilia.android.plam.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.NewsInfoUI;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.adapter.NewsAdapter;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.entity.NewsTag;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.log.Logger;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 招生动态 Fragment
 */
public class FragmentNewsRecrui extends AbstractAppFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Tag that supplies the newsType and newsTag query values. The no-arg constructor leaves it
	 * null until onViewCreated reads it back from the arguments.
	 */
	NewsTag mNewsTag;
	
	/**
	 * Set after each successful load by comparing the adapter count with the server total. It
	 * decides both the pull mode and whether a footer pull loads another page.
	 */
	private boolean isHaveMore = false;
	private List<KeyValue> keyValues = new ArrayList<KeyValue>();
	
	/**
	 * pageNo is the page the next request asks for, and pageSize is sent as the size parameter.
	 */
	int pageNo = 1, pageSize = 8;
    /**
     * Used only to close the footer spinner after a delay when there is nothing more to load.
     */
    protected Handler mfHandler = new Handler();
    
    PullToRefreshListView mListView;
    NewsAdapter mAdapter;
    
    Gson gson = new Gson();
    Type type = new TypeToken<Responses<News>>() {}.getType();
    GetDataTask dataTask;
    
    String title;
      
	public FragmentNewsRecrui() {}
	public FragmentNewsRecrui(NewsTag tag) {
		mNewsTag = tag;
		title = tag.tagName;
		// Kept in the arguments, so the fragment the system rebuilds through the no-argument
		// constructor lists the same tag.
		Bundle args = new Bundle();
		args.putSerializable("tag", tag);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_news_recrui, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mListView = (PullToRefreshListView)view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Pulling stays disabled until the first load finishes; onPostExecute then turns it on.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// The page parameter must stay at index 0, because doInBackground rewrites
		// keyValues.get(0) before each request. A recreated view starts again from page 1 with
		// each key once.
		mNewsTag = (NewsTag) getArguments().getSerializable("tag");
		keyValues.clear();
		pageNo = 1;
		keyValues.add(new KeyValue("page", String.valueOf(pageNo)));
		keyValues.add(new KeyValue("size", String.valueOf(pageSize)));
		keyValues.add(new KeyValue("newsType", mNewsTag.tagType));
		keyValues.add(new KeyValue("newsTag", mNewsTag.tagId));
		
		List<News> listData = new ArrayList<News>();
		mAdapter = new NewsAdapter(getActivity(), listData);
		mAdapter.setFirstResId(R.layout.item_news_top);
		
		mListView.setAdapter(mAdapter);
		
		// Starts the first load about 360 ms after the view is created, not right away.
		new Handler() {
			public void handleMessage(Message msg) {
				refresh();
			};
		}.sendEmptyMessageDelayed(0, 360);
	}
	
	@Override
	public void refresh() {
		// A new task is made each time, because an AsyncTask can only be executed once. dataTask
		// holds the latest one so onDestroyView can cancel it.
		super.refresh();
		dataTask = new GetDataTask();
	    dataTask.execute();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the most recent task is cancelled; an earlier one still running is no longer
		// referenced.
		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
	}
	
	class GetDataTask extends AsyncTask<String, Void, Responses<News>> {
		@Override
		protected Responses<News> doInBackground(String... params) {
			// Reads pageNo when the request is made, so a change made just before refresh() is the
			// page that gets fetched.
			keyValues.get(0).setValue(String.valueOf(pageNo));
			Responses<News> result = null;
			try {
				String json = HttpHelper.GET(Consts.URL.API_PNEWS_LIST, keyValues);
				result = gson.fromJson(json, type);
			} catch (Exception e) {
				Logger.e("", e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Responses<News> result) {
			super.onPostExecute(result);
			// A null result, caused by a failed request or parse, leaves the list unchanged and
			// puts back the page counter of a failed next page. The refresh still completes and
			// the dialog is hidden.
			if (result != null) {
				if (pageNo == 1) {
					mAdapter.notifyDataSetChanged(result.getList());
				} else {
					mAdapter.addList(result.getList());
				}
				// For example, with a total of 20 and pageSize 8, counts are 8, then 16, then 20.
				// Loading continues after the first two pages and stops after the third.
				isHaveMore = mAdapter.getCount() < result.getTotal();
			} else if (pageNo > 1) {
				pageNo--;
			}
			mListView.onRefreshComplete();
			// BOTH allows a footer pull for the next page. PULL_FROM_START leaves only the
			// pull-down reload.
			if (isHaveMore) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			hiddenLoadingDialog();
		}
	}
	
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A footer pull loads the next page only when more exists. Otherwise it just ends the
		// spinner.
		if (refreshView.isFooterShown()) {
			if (isHaveMore) {
				pageNo++;
				refresh();
			} else {
				// Ends the refresh 600 ms later, not at once, so the footer indicator closes after
				// a short delay.
				mfHandler.postDelayed(new Runnable() {
	        		@Override
	        		public void run() {
	        			mListView.onRefreshComplete();
	        		}
	        	}, 600);
			}
		} else {
			// A header pull stamps the current date and time as the last-update label, then
			// reloads from page 1.
			String label = DateUtils.formatDateTime(App.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNo = 1;
			refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the pull-to-refresh list puts its own header view at position 0,
		// ahead of the adapter's items.
		News selected = mAdapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), NewsInfoUI.class);
		intent.putExtra("news.data", selected);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
}
