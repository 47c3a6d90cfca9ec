/*
 * Tab listing recommendation titles fetched for type(); subclasses override type() for the other
 * tabs. refresh cancels any running fetch, then starts an AsyncTask that fetches and parses the
 * list off the main thread and replaces the titles on it.
 */
package com.norrilia.android.plam.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.model.ExamItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师推荐的第一个标签：类型为 type() 的推荐列表，refresh() 重新读取，release() 停下读取；
 * 其余三个标签只换类型
 */
public class RoadFragmentOne extends Fragment {

	final List<String> titles = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	AsyncTask<Void, Void, ActionResult<ExamItem>> task;

	String type() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qy_fragment_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		refresh();
		return view;
	}

	public void refresh() {
		// Does nothing before onCreateView, since onPostExecute needs the adapter.
		if (adapter == null)
			return;
		// Cancelling first keeps an older, slower reply from overwriting a newer one, as a
		// cancelled AsyncTask skips onPostExecute.
		release();
		task = new AsyncTask<Void, Void, ActionResult<ExamItem>>() {
			@Override
			protected ActionResult<ExamItem> doInBackground(Void... params) {
				List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
				kvs.add(new KeyValuePair("type", type()));
				try {
					return new Gson().fromJson(HttpUtil.fetch("https://api.campus.example:9443/support/road/list", kvs),
							new TypeToken<ActionResult<ExamItem>>() {}.getType());
				} catch (Exception e) {
					// Network or parse errors become null, which onPostExecute treats as no
					// change.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ActionResult<ExamItem> result) {
				// On failure or a status other than 200 the old titles stay on screen.
				if (result == null || result.getStatus() != 200)
					return;
				titles.clear();
				for (ExamItem item : result.getList())
					titles.add(item.title);
				adapter.notifyDataSetChanged();
			}
		};
		task.execute();
	}

	public void release() {
		if (task != null)
			task.cancel(true);
	}
}
