/*
 * Runs a choice list sized like a dialog and returns the tapped item. The type extra picks the
 * list: 1 for batches, 2 for provinces, 3 for years and 4 for two detail options, while any other
 * value gives an empty list. A tap returns the chosen ChatItem under result.choose.data with
 * RESULT_OK. The right button finishes without setting a result.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ChatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框的选择界面
 */
public class DChooseUI extends BaseUI implements AdapterView.OnItemClickListener {
	private ListView listView;
	private int choiceType;
	public static String EXTRA_TYPE = "type";
	ChoiceAdapter adapter;
	String checkedId = null;

	@Override
	public void clickRight(View v) {
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_choose);
		listView = (ListView) findViewById(R.id.lv_chose);
		findViewById(R.id.base_header).setBackgroundResource(R.drawable.bg_fd_top);

		final Display d = getWindowManager().getDefaultDisplay();
		final WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes 60% of the display height and 80% of its width; for example, a 720x1280
		// display gives a 576x768 window.
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(p);

		this.choiceType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		checkedId = this.getIntent().getStringExtra("checkedId");
		List<ChatItem> items = new ArrayList<ChatItem>();
		switch (choiceType) {
		case 1:
			setTitle("批次");
			items.add(ChatItem.getInstance("", "全部批次"));
			items.addAll(PlamApp.getBatches());
			// isAdvance removes the all-batches entry at index 0, leaving only the batches from
			// PlamApp.
			if (this.getIntent().getBooleanExtra("isAdvance", false))
				items.remove(0);
			break;
		case 2:
			setTitle("省份");
			items.add(ChatItem.getInstance("", "全部省份"));
			items.addAll(PlamApp.getProvinces());
			break;
		case 3:
			setTitle("年份");
			// Counts down from 2015 to 2009, giving seven entries whose id and label are the same.
			for (int i = 2015; i > 2008; i--)
				items.add(ChatItem.getInstance(String.valueOf(i), String.valueOf(i)));
			break;
		case 4:
			setTitle("查询细项");
			String numType = this.getIntent().getStringExtra("numTypeStr");
			items.add(ChatItem.getInstance("1", "实录"+numType));
			items.add(ChatItem.getInstance("2", "平均"+numType));
			break;
		default:
			break;
		}

		adapter = new ChoiceAdapter(this, this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// checkedId comes from the launching intent and may be null.
		adapter.setCheckedId(checkedId);
		findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		subRightButton.setVisibility(View.VISIBLE);
		subRightButton.setText("取消");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This list has no header rows, so position indexes the adapter directly.
		ChatItem item = adapter.getItem(position);
		setResult(Activity.RESULT_OK,
				new Intent().putExtra("result.choose.data", item));
		finish();
	}

}
