/*
 * Pull-down list of the experts answering live. load starts a ListTask that fetches the type "5"
 * list off the main thread and replaces the experts on success; it runs when the view is made, on
 * pull-down and from processActivityResult. Tapping an expert starts the consult through the
 * activity, so its result goes to the activity rather than to this fragment.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.ExpertListType;
import com.norrilia.android.gaokaoplam.QYPhoneConsultActivity;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.adapter.ExpertAdapter;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线抢答：在线答题的专家；点一位打开电话咨询（请求码 300），回来后刷新
 */
public class AnswerLiveFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView listView;
	final ArrayList<College> experts = new ArrayList<College>();
	ExpertAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_answer_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.show_list);
		adapter = new ExpertAdapter(getActivity(), experts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setEmptyText("暂无在线专家");
		load();
		return view;
	}

	void load() {
		// listView is set in onCreateView, so calls made before that do nothing.
		if (listView != null)
			new ListTask().execute();
	}

	public void processActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads regardless of request code, result code or data.
		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), QYPhoneConsultActivity.class);
		// Position 0 is the pull-to-refresh header, so row 1 is experts[0].
		intent.putExtra("data", experts.get(position - 1));
		getActivity().startActivityForResult(intent, 300);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		load();
	}

	class ListTask extends AsyncTask<Void, Void, Responses<College>> {

		@Override
		protected Responses<College> doInBackground(Void... params) {
			List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
			pairs.add(new KeyValuePair("type", "5"));
			try {
				return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/support/responder/list", pairs),
						new ExpertListType().getType());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Responses<College> result) {
			// Ends the pull spinner first, so it stops even when the fetch failed.
			listView.onRefreshComplete();
			// A failure keeps the old experts; success replaces the whole list, as there is no
			// paging here.
			if (result == null || result.status != 200 || result.list == null)
				return;
			experts.clear();
			experts.addAll(result.list);
			adapter.notifyDataSetChanged();
		}
	}
}
