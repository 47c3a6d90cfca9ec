/*
 * Handler for one page of schools: it parses the JSON string in obj, merges the list into
 * ui.schools by page index, and on the first good reply creates the adapter and registers itself
 * as row click listener; later replies only notify that adapter.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.adapter.SchoolAdapter;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.School;
import com.wl.android.framework.app.App;

/**
 * 可填报院校的返回：第一页替换列表，以后的页接在后面；点一所院校接着选它的专业
 */
public class SchoolHandler extends Handler implements AdapterView.OnItemClickListener {

	final QYSimulationSelectSchoolActivity ui;

	public SchoolHandler(QYSimulationSelectSchoolActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.dismissLoadingDialog();
		// Dialog and refresh state end before parsing, so a failed page does not leave them
		// running.
		ui.listView.onRefreshComplete();
		Responses<School> result = null;
		try {
			// A parse exception leaves result null and falls into the failure toast below.
			result = ui.gson.fromJson((String) msg.obj, QYSimulationSelectSchoolActivity.listType);
		} catch (Exception e) {
		}
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("获取数据失败，请稍后重试");
			return;
		}
		if (ui.pageIndex == 1)
			ui.schools.clear();
		ui.schools.addAll(result.list);
		// Example: 40 schools held and a total of 100 gives hasMore true; at 100 of 100 it becomes
		// false.
		ui.hasMore = ui.schools.size() < result.total;
		if (ui.schoolAdapter == null) {
			ui.schoolAdapter = new SchoolAdapter(ui, ui.schools);
			ui.listView.setAdapter(ui.schoolAdapter);
			ui.listView.setOnItemClickListener(this);
		} else {
			ui.schoolAdapter.notifyDataSetChanged();
		}
		// Only an empty list disables pulling; any non-empty list keeps both directions.
		ui.listView.setMode(ui.schools.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第 0 行是列表的头
		School school = ui.schools.get(position - 1);
		// The chosen school's name and id go to the major screen as "name" and "code", with "type"
		// set to "1".
		Intent intent = new Intent(ui, QYSimulationSelectMajorActivity.class);
		intent.putExtra("name", school.name);
		intent.putExtra("code", school.id);
		intent.putExtra("type", "1");
		ui.startActivity(intent);
	}
}
