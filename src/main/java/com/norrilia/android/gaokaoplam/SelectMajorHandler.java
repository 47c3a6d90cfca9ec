/*
 * Parses each page of majors sent to the select-major screen and lets the user mark up to six of
 * them with a choice number. handleMessage replaces the list on page 1 and appends on later pages,
 * creates the adapter once and registers itself as the item click listener. Clicks then toggle a
 * major's selectNumber while keeping selectedMajors and selectedPositions in step.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.adapter.MajorAdapter;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.model.MajorItem;
import com.wl.android.framework.app.App;

/**
 * 院校专业的返回：第一页替换列表，以后的页接在后面。点一个专业选它作下一个空着的第几专业（最多
 * 6 个），再点取消
 */
public class SelectMajorHandler extends Handler implements AdapterView.OnItemClickListener {

	final QYSimulationSelectMajorActivity ui;

	public SelectMajorHandler(QYSimulationSelectMajorActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.dismissLoadingDialog();
		ui.pullListView.onRefreshComplete();
		Responses<MajorItem> result = null;
		try {
			// A parse failure leaves result null and falls into the error toast below.
			result = ui.gson.fromJson((String) msg.obj, QYSimulationSelectMajorActivity.listType);
		} catch (Exception e) {
		}
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("获取数据失败，请稍后重试");
			return;
		}
		if (ui.pageIndex == 1)
			ui.majors.clear();
		ui.majors.addAll(result.list);
		// More pages exist while fewer rows are loaded than the server's total, e.g. 40 loaded of
		// 45 gives true.
		ui.hasMore = ui.majors.size() < result.total;
		if (ui.majorAdapter == null) {
			ui.majorAdapter = new MajorAdapter(ui, ui.majors);
			ui.pullListView.setAdapter(ui.majorAdapter);
			ui.pullListView.setOnItemClickListener(this);
		} else {
			ui.majorAdapter.notifyDataSetChanged();
		}
		// BOTH allows pull-down refresh and pull-up loading once the list has rows.
		ui.pullListView.setMode(ui.majors.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第 0 行是列表的头
		Integer index = position - 1;
		MajorItem major = ui.majors.get(index);
		// A positive selectNumber means the major is already chosen, so the tap clears it and
		// drops it from both selection collections.
		if (major.selectNumber > 0) {
			major.selectNumber = 0;
			ui.selectedMajors.remove(major.zyzsdm);
			ui.selectedPositions.remove(index);
		} else if (ui.selectedMajors.size() < 6) {
			// Finds the smallest number from 1 up that no selected major holds: with 1, 2 and 4 in
			// use the loop tries 1, 2, then 3 and stops, so freed numbers are reused first.
			int number = 0;
			boolean taken = true;
			while (taken) {
				number++;
				taken = false;
				for (int i : ui.selectedPositions)
					taken |= ui.majors.get(i).selectNumber == number;
			}
			major.selectNumber = number;
			ui.selectedMajors.put(major.zyzsdm, index);
			ui.selectedPositions.add(index);
		} else {
			App.showToast("最多选择6个专业");
			return;
		}
		// Only reached after a change; the over-limit branch returns without refreshing.
		ui.majorAdapter.notifyDataSetChanged();
	}
}
