/*
 * Lists the titles of the exam states whose type equals type(); subclasses override type() for the
 * other tabs. setStates may be called before the view exists: titles are kept, and the adapter
 * built later over the same list shows them.
 */
package com.norrilia.android.plam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.ExamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加高考状态页的第一个标签：显示类型为 type() 的状态；其余四个标签只换类型
 */
public class ExamStateFragmentOne extends Fragment {

	final List<String> titles = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	String type() {
		return "1";
	}

	/** 从全部状态里挑出本标签类型的 */
	public void setStates(List<ExamItem> states) {
		titles.clear();
		if (states != null)
			for (ExamItem state : states)
				if (type().equals(state.type))
					titles.add(state.title);
		// The adapter is null until onCreateView; the titles list it wraps is filled either way.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qy_fragment_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		return view;
	}
}
