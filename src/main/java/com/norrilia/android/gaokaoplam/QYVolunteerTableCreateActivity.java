/*
 * Builds a read-only volunteer table from the list of Volunteer objects passed under "data". The
 * first six entries supply the six column codes in the header. Seven rows are then filled: rows 0
 * to 5 hold, for each of the six schools, the major at that rank, and row 6 holds each school's
 * obey flag. The header's scroll view joins the adapter's scrollViews, so onScrollChanged moves
 * all rows and the header together.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.VolunteerTableAdapter;
import com.norrilia.android.plam.model.Volunteer;
import com.norrilia.android.plam.model.VolunteerRow;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;

import java.util.ArrayList;

public class QYVolunteerTableCreateActivity extends BaseUI implements
		ScrollSyncListener {

	private PullToRefreshListView listView;
	private VolunteerTableAdapter tableAdapter;

	/**
	 * Needs at least six Volunteer entries, each with at least six majors, since both are indexed
	 * up to 5.
	 */
	private void initTable() {
		ArrayList<Volunteer> datas = (ArrayList<Volunteer>) getIntent()
				.getSerializableExtra("data");
		setCodeText((TextView) findViewById(R.id.code_a), datas.get(0).code);
		setCodeText((TextView) findViewById(R.id.code_b), datas.get(1).code);
		setCodeText((TextView) findViewById(R.id.code_c), datas.get(2).code);
		setCodeText((TextView) findViewById(R.id.code_d), datas.get(3).code);
		setCodeText((TextView) findViewById(R.id.code_e), datas.get(4).code);
		setCodeText((TextView) findViewById(R.id.code_f), datas.get(5).code);

		// Row titles run 1 to 7.
		ArrayList<VolunteerRow> rows = new ArrayList<VolunteerRow>();
		for (int i = 0; i < 7; i++) {
			rows.add(new VolunteerRow());
			rows.get(i).setTitle(i + 1);
		}
		// Transposes the data: rows.get(r).majors[i] = datas.get(i).majors[r]; for example, the
		// second school's third major lands in row 2, column 1.
		for (int i = 0; i < 6; i++) {
			Volunteer volunteer = datas.get(i);
			rows.get(0).majors[i] = volunteer.majors[0];
			rows.get(1).majors[i] = volunteer.majors[1];
			rows.get(2).majors[i] = volunteer.majors[2];
			rows.get(3).majors[i] = volunteer.majors[3];
			rows.get(4).majors[i] = volunteer.majors[4];
			rows.get(5).majors[i] = volunteer.majors[5];

			rows.get(0).codes[i] = volunteer.code;
			rows.get(1).codes[i] = volunteer.code;
			rows.get(2).codes[i] = volunteer.code;
			rows.get(3).codes[i] = volunteer.code;
			rows.get(4).codes[i] = volunteer.code;
			rows.get(5).codes[i] = volunteer.code;

			// Row 6 holds "1" for a school whose isObey is set and "" otherwise.
			rows.get(6).majorMixs[i] = volunteer.isObey ? "1" : "";
		}
		tableAdapter = new VolunteerTableAdapter(this, rows, listView);
		headLayout = (RelativeLayout) findViewById(R.id.head);
		CHScrollView headSrcrollView = (CHScrollView) headLayout
				.findViewById(R.id.item_chscroll_scroll);
		// The header scroll view is added to the same list as the row scroll views, so it is
		// scrolled along with them.
		tableAdapter.scrollViews.add(headSrcrollView);
		listView.setAdapter(tableAdapter);
	}

	/**
	 * Null or empty codes leave the header view's existing text in place.
	 */
	private void setCodeText(TextView v, String text) {
		if (text != null && !text.equals("")) {
			v.setText(text);
		}
	}

	/**
	 * Applies the offset to every tracked scroll view except headScrollView, so the header is not
	 * scrolled a second time.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : tableAdapter.scrollViews) {
			if (headScrollView != scrollView) {
				// 防止重复滑动
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	HorizontalScrollView headScrollView;
	RelativeLayout headLayout;

	@Override
	public void setScrollView(HorizontalScrollView scrollView) {
		headScrollView = scrollView;
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScrollView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qyvolunteer_table_create);
		setTitle("志愿表");
		// listView must be found before initTable, which passes it to the VolunteerTableAdapter
		// and sets the adapter on it.
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		initTable();
	}
}
