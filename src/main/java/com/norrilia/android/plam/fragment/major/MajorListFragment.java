/*
 * Shows the names of majors of one level, taken from the type argument set by newInstance, that
 * match a keyword. searchMajor records the keyword and, once the adapter exists, starts a
 * MajorSearchTask; onCreateView runs the stored keyword, so a search made before the view exists
 * is applied when it appears.
 */
package com.norrilia.android.plam.fragment.major;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilia.android.gaokaoplam.MajorListType;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.model.MajorItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个层次（"1" 本科，"2" 高职专科）的专业列表，可按关键字查找
 */
public class MajorListFragment extends Fragment {

	ArrayAdapter<String> adapter;
	/**
	 * Starts empty, so the first load sends an empty key.
	 */
	String keyword = "";

	/**
	 * Build the fragment through this, since MajorSearchTask reads the type from the arguments.
	 */
	public static MajorListFragment newInstance(String type) {
		MajorListFragment fragment = new MajorListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_major_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setEmptyView(view.findViewById(R.id.empty));
		searchMajor(keyword);
		return view;
	}

	/** 按关键字重新查找；页面还未建好时记下关键字，建好后查找 */
	public void searchMajor(String key) {
		keyword = key;
		if (adapter != null)
			new MajorSearchTask(this, key).execute();
	}

	static class MajorSearchTask extends AsyncTask<Void, Void, Responses<MajorItem>> {

		final MajorListFragment fragment;
		final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		/**
		 * Builds the request from the fragment's type argument and the given key at the moment the
		 * task is created.
		 */
		MajorSearchTask(MajorListFragment fragment, String key) {
			this.fragment = fragment;
			params.add(new KeyValuePair("type", fragment.getArguments().getString("type")));
			params.add(new KeyValuePair("key", key));
		}

		@Override
		protected Responses<MajorItem> doInBackground(Void... args) {
			try {
				return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/test-enroll/majors", params), new MajorListType().getType());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Responses<MajorItem> result) {
			// A failed fetch leaves the old names; the status is not checked here, only that a
			// list arrived.
			if (result == null || result.list == null)
				return;
			// Replaces the names in place; each reply overwrites the list, so when searches
			// overlap the last reply to arrive is what stays.
			fragment.adapter.clear();
			for (MajorItem major : result.list)
				fragment.adapter.add(major.zymc);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
