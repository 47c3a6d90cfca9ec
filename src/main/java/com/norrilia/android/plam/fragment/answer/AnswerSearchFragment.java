/*
 * Paged, searchable list of support posts of kind fid(); AnswerOnlineFragment reuses it with
 * another fid and opener. page, keyword and hasMore are shared state: search and a pull-down reset
 * page to 1, a pull-up increments it, and load snapshots page into a ListTask. On a reply, page 1
 * replaces items while later pages append, and hasMore decides whether pull-up stays enabled.
 */
package com.norrilia.android.plam.fragment.answer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.QYAnswerExpertDetailActivity;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.adapter.SupportAdapter;
import com.norrilia.android.plam.bean.SupportItem;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家分析：专家的帖子（fid 1），可按关键字搜索，每页 10 条，上拉加载下一页；点一条打开它的详情
 */
public class AnswerSearchFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * hasMore assumes the server returns this many posts per page.
	 */
	static final int PAGE_SIZE = 10;

	PullToRefreshListView listView;
	final ArrayList<SupportItem> items = new ArrayList<SupportItem>();
	SupportAdapter adapter;
	int page = 1;
	boolean hasMore = false;
	String keyword = "";

	/** 帖子的种类 */
	String fid() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_answer_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.show_list);
		adapter = new SupportAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// Pulling starts disabled; the first reply enables pull-up only when more pages exist.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setEmptyText("暂无内容");
		load();
		return view;
	}

	/** 按关键字从第一页重新查询 */
	public void search(String content) {
		// A null query becomes an empty key, which the request then sends as is.
		keyword = content == null ? "" : content;
		page = 1;
		load();
	}

	void load() {
		if (listView != null)
			new ListTask(page).execute();
	}

	/** 打开一条帖子 */
	void open(SupportItem item, int position) {
		Intent intent = new Intent(getActivity(), QYAnswerExpertDetailActivity.class);
		intent.putExtra("id", item.id);
		intent.putExtra("tag", 1);
		intent.putExtra("data", item);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表的第 0 行是下拉的头
		open(items.get(position - 1), position - 1);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A shown footer means a pull-up: ask for the next page, or just stop the spinner when
		// there is none; otherwise restart from page 1.
		if (refreshView.isFooterShown()) {
			if (!hasMore) {
				refreshView.onRefreshComplete();
				return;
			}
			page++;
		} else {
			page = 1;
		}
		load();
	}

	class ListTask extends AsyncTask<Void, Void, Responses<SupportItem>> {

		final int page;
		final List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();

		ListTask(int page) {
			this.page = page;
			// Parameters are built on the main thread when the task is made, capturing the current
			// fid, keyword and the stored user id and key.
			pairs.add(new KeyValuePair("fid", fid()));
			pairs.add(new KeyValuePair("key", keyword));
			pairs.add(new KeyValuePair("pageNo", String.valueOf(page)));
			pairs.add(new KeyValuePair("user.id", App.getInstance().getPreference("user.id")));
			pairs.add(new KeyValuePair("user.secKey", App.getInstance().getPreference("user.secKey")));
		}

		@Override
		protected Responses<SupportItem> doInBackground(Void... params) {
			try {
				return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/support/list", pairs),
						new TypeToken<Responses<SupportItem>>() {}.getType());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Responses<SupportItem> result) {
			// Stops the spinner before any check, so a failed fetch doesn't leave it running; a
			// failure keeps the current items.
			listView.onRefreshComplete();
			if (result == null || result.status != 200 || result.list == null)
				return;
			if (page == 1)
				items.clear();
			items.addAll(result.list);
			adapter.notifyDataSetChanged();
			// Example: page 2 with total 25 gives 20 < 25, so more remain; with total 20 it is
			// false and pull-up is disabled.
			hasMore = page * PAGE_SIZE < result.total;
			listView.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
		}
	}
}
