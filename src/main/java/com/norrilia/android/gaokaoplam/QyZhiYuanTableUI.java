/*
 * Lets the user pick one admission batch, then computes the score's distance from that batch's
 * line, stores the batch in AppConfig and opens the college or major recommendation screen before
 * closing itself. Selection is a single index toggled by row taps and read by the confirm button.
 * The batch list is loaded by a task started from onCreate after the list is set up.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.dialog.ScoreTableDialog;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.model.BatchItem;
import com.norrilia.android.plam.model.BatchListResult;

import java.util.ArrayList;
import java.util.List;

public class QyZhiYuanTableUI extends BaseUI implements AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	
	BatchAdapter batchAdapter;
	
	BatchListResult batchResult;
	
	List<BatchItem> batches = new ArrayList<BatchItem>();

	private void setupList() {
		listView.setAdapter(batchAdapter);
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("暂无信息");
	}
	
	final void loadBatches() {
		new LoadBatchesTask(this).execute();
	}
	
	int selectedIndex = -1;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's pull-to-refresh header, so rows start at 1: tapping the first
		// batch gives index 0, and tapping it again clears the selection to -1. The adapter is
		// redrawn to show the change.
		int index = position - 1;
		selectedIndex = selectedIndex == index ? -1 : index;
		batchAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.sure :
			if (selectedIndex == -1) {
				Toast.makeText(this, "请选择合适的批次", Toast.LENGTH_SHORT).show();
			} else {
				Class cls = QYCollengeRecommendActivity.class;
				if(AppConfig.isMajor){
					cls = QYMajorRecommndActivity.class;
				}
				Intent intent = new Intent(this,cls);
				BatchItem item = batches.get(selectedIndex);
				String results = null;
				// The arts line is used only when the stored subject equals 文科; any other subject
				// uses the science line.
				if(AppConfig.subject.equals("文科")) {
					results = item.wkpoint;
				} else {
					results = item.lkpoint;
				}
				// With a score of 550 and a line of 520 the difference is 30; if the batch has no
				// line, lineDifference keeps its earlier value.
				if(results != null) {
					int score = Integer.parseInt(AppConfig.results);
					int batchLine = Integer.parseInt(results);
					AppConfig.lineDifference = score-batchLine;
				}
				AppConfig.name = item.name;
				AppConfig.id = item.pc;
				// The recommendation screen is started first, then this screen is closed through
				// onBackPressed.
				startActivity(intent);
				onBackPressed();
			}
			break;
		case R.id.btn_right2 :
			ScoreTableDialog dialog = new ScoreTableDialog(this);
			// The dialog is shown before its listener and title are set.
			dialog.show();
			dialog.setListener(new ScoreTableListener(this));
			dialog.setTitle("我的测录取信息表");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_zhi_yuan_table);
		setTitle("选择批次");
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		batchAdapter = new BatchAdapter(this);
		
		((TextView)findViewById(R.id.btn_right2)).setText("我的成绩");
		((TextView)findViewById(R.id.btn_right2)).setTextColor(Color.WHITE);
		findViewById(R.id.btn_right2).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right2).setOnClickListener(this);
		
		findViewById(R.id.sure).setOnClickListener(this);
		((Button)findViewById(R.id.sure)).setText(AppConfig.isMajor ? "专业智能推荐":"院校智能推荐");
		
		setupList();
		loadBatches();
	}
}
