/*
 * Shows each string in the platform's simple_list_item_1 layout, using ArrayAdapter's own row
 * binding.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 一行一个文字的列表
 */
public class ListAdapterBase extends ArrayAdapter<String> {

	public ListAdapterBase(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
