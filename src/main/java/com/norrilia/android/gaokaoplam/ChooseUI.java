/*
 * Shows a fixed list of options picked by the "type" extra and returns the tapped option's text to
 * the caller under "result" with RESULT_OK. Type 1 lists two options, type 2 three and type 3 one;
 * any other value gives an empty list. The cancel button closes the screen without choosing.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class ChooseUI extends BaseUI implements AdapterView.OnItemClickListener {
	/**
	 * 类型：1性别，2身份，3语种
	 */
	public static String EXTRA_TYPE = "type";
	
	/**
	 * Row positions in the list index directly into this list, so onItemClick reads the chosen
	 * text from it.
	 */
	ArrayList<String> items;
	private ListView listView;
	private int type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_choose);
		findViewById(R.id.base_header).setBackgroundResource(R.drawable.bg_fd_top);
		listView = (ListView) findViewById(R.id.lv_chose);
		Intent intent = getIntent();

		setTitle("请选择");
		leftButton.setVisibility(View.INVISIBLE);
		subRightButton.setVisibility(View.VISIBLE);
		subRightButton.setText("取消");
		subRightButton.setOnClickListener(this);
		// A missing extra gives 0, which adds no options.
		type = intent.getIntExtra(EXTRA_TYPE, 0);
		items = new ArrayList<String>();
		switch (type) {
		case 1:
			items.add("男");
			items.add("女");
			break;
		case 2:
			items.add("理工科");
			items.add("文史科");
			items.add("艺术生");
			break;
		case 3:
			items.add("英语");
			
			break;

		}
		listView.setAdapter(new ChooseOptionAdapter(this));
		listView.setOnItemClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The cancel button finishes without setting a result.
		case R.id.btn_sright:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		setResult(1); 
		super.onDestroy();
	}

	/**
	 * pos indexes items, so the text returned is exactly the row that was tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		Intent intent =new Intent();
		intent.putExtra("result", items.get(pos));
		setResult(RESULT_OK, intent);
		finish();
	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
