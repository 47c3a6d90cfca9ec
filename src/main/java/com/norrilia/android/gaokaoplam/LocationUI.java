/*
 * Lists the city names from the cities string array. Tapping one stores it in the app config under
 * CITY, sets result code 1000 and closes the screen.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wl.android.framework.app.App;

/**
 * 选择城市：选中的城市存为 CITY，以结果码 1000 返回
 */
public class LocationUI extends BaseUI implements AdapterView.OnItemClickListener {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_location);
		setTitle("选择城市");
		listView = (ListView) findViewById(R.id.lv_city);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.cities)));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// commit writes synchronously, so the stored city is in place before the calling screen
		// handles the result.
		App.getConfig().edit().putString("CITY", (String) parent.getItemAtPosition(position)).commit();
		// No result intent is attached; the caller has to read the city from the config.
		setResult(1000);
		finish();
	}
}
