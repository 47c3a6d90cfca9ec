/*
 * Robolectric tests for the history-score screens: DHistoryUI, with its batch picker, keyword
 * search, advanced school and major filters and paging; DHistoryUIBack, with its location filter;
 * and DHistoryInfoUI, with its four tabbed fragments. Each test gets its own StubServer in the
 * same way as the group tests. The tests reuse the open, tap, pick, input, text and pullUp helpers
 * from PlanScreensTest and waitFor from GroupScreensTest. After each user step they wait for the
 * adapter count that the stub data yields, and only then check row contents.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.input;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pick;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pullUp;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.fragment.DHistoryCFragment;
import com.norrilia.android.plam.fragment.DHistoryDFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.StubServer;

/** DHistoryUI, DHistoryUIBack and DHistoryInfoUI against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The screens run their query on the IME search action, which is why each call is followed by
	 * waiting for a new adapter count.
	 */
	static void search(EditText box, String keyword) {
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void historiesSearchFilterAndSayWhenNothingMatches() throws Exception {
		DHistoryUI ui = open(DHistoryUI.class, new Intent());
		// The plain query returns four rows. The statistic column p1 stays hidden until an
		// advanced filter picks a statistic.
		waitFor(() -> ui.listAdapter.getCount() == 4);
		View row = ui.listAdapter.getView(0, null, ui.listView.getRefreshableView());
		assertEquals("京华大学", text(row, R.id.zymc));
		assertEquals("本科第一批", text(row, R.id.zydh));
		assertEquals(View.GONE, row.findViewById(R.id.p1).getVisibility());
		tap(ui.batchValueView);
		pick(ui, "本科第二批");
		// Choosing the second batch narrows four rows to two. The keyword searches that follow
		// narrow within that batch, down to one row and then to none.
		waitFor(() -> ui.listAdapter.getCount() == 2);
		search((EditText) ui.findViewById(R.id.serachKey), "金陵");
		waitFor(() -> ui.listAdapter.getCount() == 1);
		search((EditText) ui.findViewById(R.id.serachKey), "无此学校");
		waitFor(() -> ui.listAdapter.getCount() == 0);
		// With no rows, the list's empty view becomes visible and shows the "nothing found"
		// message.
		TextView empty = (TextView) ui.listView.getRefreshableView().getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("没有查询到符合条件的历史数据，请切换条件重新查询", empty.getText().toString());
	}

	@Test
	public void historiesBySchoolWithAdvancedFilters() throws Exception {
		DHistoryUI ui = open(DHistoryUI.class, new Intent());
		waitFor(() -> ui.listAdapter.getCount() == 4);
		// planToggle reveals the advanced tabs. Tapping the first tab expands the school panel.
		tap(ui.planToggle);
		assertEquals(View.VISIBLE, ui.advanceTab.getVisibility());
		ViewGroup tabs = (ViewGroup) ui.advanceTab.getChildAt(0);
		tap(tabs.getChildAt(0));
		assertTrue(ui.advanceTab.isExpanded());
		tap(ui.schoolView.findViewById(R.id.submit));
		// Submitting without a batch is refused with a toast, and no query runs.
		assertEquals("请选择一个批次", ShadowToast.getTextOfLatestToast());
		tap(ui.schoolView.findViewById(R.id.ctimes));
		pick(ui, "本科第一批");
		tap(ui.schoolView.findViewById(R.id.cyear));
		pick(ui, "2013");
		tap(ui.schoolView.findViewById(R.id.cother));
		pick(ui, "平均线差");
		tap(ui.schoolView.findViewById(R.id.cpoint));
		input(ui, "105");
		assertEquals("105", text(ui.schoolView, R.id.vnum));
		// Choosing filters alone does not reload the list; it still shows four rows until submit
		// is tapped.
		assertEquals(4, ui.listAdapter.getCount());
		tap(ui.schoolView.findViewById(R.id.submit));
		// Submitting collapses the panel and queries with the chosen statistic. statView1 then
		// carries that statistic's label, split over two lines, and each row shows its value in
		// p1.
		assertFalse(ui.advanceTab.isExpanded());
		waitFor(() -> ui.listAdapter.getCount() == 2);
		assertEquals("平均\n线差", ui.statView1.getText().toString());
		View row = ui.listAdapter.getView(0, null, ui.listView.getRefreshableView());
		assertEquals("燕山理工大学", text(row, R.id.zymc));
		assertEquals("2013", text(row, R.id.year));
		assertEquals("96", text(row, R.id.p1));
		// Toggling back restores the plain four-row query and hides the statistic column again.
		tap(ui.planToggle);
		waitFor(() -> ui.listAdapter.getCount() == 4);
		assertEquals(View.GONE, ui.statView1.getVisibility());
		// Reset puts the panel's statistic choice back to its default label.
		tap(ui.schoolView.findViewById(R.id.reset));
		assertEquals("实录线差", text(ui.schoolView, R.id.vother));
	}

	@Test
	public void historiesByMajorPageAndOpenInfo() throws Exception {
		DHistoryUI ui = open(DHistoryUI.class, new Intent());
		waitFor(() -> ui.listAdapter.getCount() == 4);
		tap(ui.planToggle);
		// The second tab is the major panel. Its submit switches the list header to the major-name
		// label.
		tap(((ViewGroup) ui.advanceTab.getChildAt(0)).getChildAt(1));
		View panel = ui.professionalView;
		tap(panel.findViewById(R.id.ctimes));
		pick(ui, "本科第一批");
		tap(panel.findViewById(R.id.cpoint));
		input(ui, "200");
		tap(panel.findViewById(R.id.cpro));
		input(ui, "学");
		assertEquals("学", text(panel, R.id.vpro));
		tap(panel.findViewById(R.id.submit));
		// The first page holds 30 rows. Pulling up fetches the second page, which adds 2 rows for
		// 32 in all.
		waitFor(() -> ui.listAdapter.getCount() == 30);
		assertEquals("专业名称", ui.schoolNameView.getText().toString());
		pullUp(ui.listView);
		waitFor(() -> ui.listAdapter.getCount() == 32);
		View row = ui.listAdapter.getView(31, null, ui.listView.getRefreshableView());
		assertEquals("汉语言文学", text(row, R.id.zymc));
		assertEquals("钱塘大学", text(row, R.id.pcmc));
		assertEquals(View.GONE, row.findViewById(R.id.p3).getVisibility());
		// The row at adapter index 31 is clicked at list position 32, one higher. The DHistory
		// passed in "data" belongs to the school of that row.
		ui.listView.getRefreshableView().performItemClick(row, 32, 32);
		Intent info = shadowOf(ui).getNextStartedActivity();
		assertEquals(DHistoryInfoUI.class.getName(), info.getComponent().getClassName());
		assertEquals("10335", ((DHistory) info.getSerializableExtra("data")).yxdh);
		// a search and the return to the plain query start again from the first page
		search((EditText) ui.findViewById(R.id.serachKey), "学");
		// A fresh keyword search starts again at page one, with 30 rows, instead of adding to the
		// 32 already shown.
		waitFor(() -> ui.listAdapter.getCount() == 30);
		pullUp(ui.listView);
		waitFor(() -> ui.listAdapter.getCount() == 32);
		tap(ui.planToggle);
		waitFor(() -> ui.listAdapter.getCount() == 4);
	}

	@Test
	public void historiesBackSearchesAndOpensInfo() throws Exception {
		DHistoryUIBack ui = open(DHistoryUIBack.class, new Intent());
		// Eight rows load unfiltered. Picking a location narrows them to two, and the keyword then
		// narrows them to one.
		waitFor(() -> ui.adapter.getCount() == 8);
		tap(ui.findViewById(R.id.dlocation));
		pick(ui, "北京");
		waitFor(() -> ui.adapter.getCount() == 2);
		search((EditText) ui.findViewById(R.id.serachKey), "燕山");
		waitFor(() -> ui.adapter.getCount() == 1);
		// The click passes a null view and position 1. The started intent carries that one
		// remaining record as "data".
		ui.listView.getRefreshableView().performItemClick(null, 1, 1);
		Intent info = shadowOf(ui).getNextStartedActivity();
		assertEquals("燕山理工大学", ((DHistory) info.getSerializableExtra("data")).yxmc);
	}

	@Test
	public void historyInfoShowsFourTables() throws Exception {
		// Builds the record by hand and passes it as "data". The screen's title shows its school
		// name.
		DHistory item = new DHistory();
		item.yxdh = "10001";
		item.yxmc = "京华大学";
		item.kldm = "5";
		item.kl = "理工";
		item.pcdm = "2";
		item.zypcmc = "本科第一批";
		DHistoryInfoUI ui = open(DHistoryInfoUI.class, new Intent().putExtra("data", item));
		assertEquals("京华大学", ((TextView) ui.findViewById(R.id.header_title)).getText().toString());
		RadioGroup tabs = (RadioGroup) ui.findViewById(R.id.radioGroup);
		assertEquals(4, tabs.getChildCount());
		// admissions, then scores by year
		ViewGroup admissions = table(ui, 0);
		// Table rows fill asynchronously, so the test waits for a row to have all 5 cells before
		// reading values by row and column.
		waitFor(() -> row(admissions, 4).getChildCount() == 5);
		assertEquals("122", cell(admissions, 4, 1));
		assertEquals("I类", cell(admissions, 6, 1));
		tabs.getChildAt(1).performClick();
		ViewGroup scores = table(ui, 1);
		waitFor(() -> row(scores, 2).getChildCount() == 5);
		assertEquals("2014", cell(scores, 0, 1));
		assertEquals("660", cell(scores, 2, 1));
		// each major's admissions
		tabs.getChildAt(2).performClick();
		DHistoryCFragment majors = (DHistoryCFragment) fragment(ui, 2);
		// The majors fragment creates its view only after its tab is selected, so the wait first
		// checks that getView is not null.
		waitFor(() -> majors.getView() != null && ((ListView) majors.getView().findViewById(R.id.listView1)).getAdapter().getCount() == 8);
		ListView majorList = (ListView) majors.getView().findViewById(R.id.listView1);
		View major = majorList.getAdapter().getView(0, null, majorList);
		assertEquals("数学与应用数学", text(major, R.id.zymc));
		assertEquals("672", ((TextView) ((ViewGroup) major.findViewById(R.id.vgs)).getChildAt(0)).getText().toString());
		// the province table, whose rows scroll together
		tabs.getChildAt(3).performClick();
		DHistoryDFragment art = (DHistoryDFragment) fragment(ui, 3);
		waitFor(() -> art.getView() != null && ((ListView) art.getView().findViewById(R.id.listView1)).getChildCount() == 2);
		ListView provinces = (ListView) art.getView().findViewById(R.id.listView1);
		assertEquals("上海", text(provinces.getChildAt(1), R.id.zymc));
		View first = provinces.getChildAt(0).findViewById(R.id.item_chscroll_scroll);
		// A touch-down on the first row's scroller, then scrollTo 120. After the looper has run
		// and the view has been drawn, both the header scroller and the other row's scroller are
		// at 120 too.
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		first.scrollTo(120, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		art.getView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertEquals(120, art.getView().findViewById(R.id.head).findViewById(R.id.item_chscroll_scroll).getScrollX());
		assertEquals(120, provinces.getChildAt(1).findViewById(R.id.item_chscroll_scroll).getScrollX());
		// the table's scrollers go with its view
		View oldHead = art.getView().findViewById(R.id.head).findViewById(R.id.item_chscroll_scroll);
		tabs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((java.util.List<?>) MainScreensTest.field(art, "mHScrollViews")).contains(oldHead));
		// rebuilt by the system from their arguments, the four pages find their record again
		Fragment rebuilt = null;
		// Each of the four fragments is instantiated from its class name and arguments only, then
		// added to the content view. The last one is the province fragment, and the test waits for
		// its two rows to load.
		for (int i = 0; i < 4; i++) {
			rebuilt = Fragment.instantiate(ui, fragment(ui, i).getClass().getName(), fragment(ui, i).getArguments());
			ui.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rebuilt).commit();
		}
		Fragment provincesAgain = rebuilt;
		waitFor(() -> provincesAgain.getView() != null && ((ListView) provincesAgain.getView().findViewById(R.id.listView1)).getAdapter().getCount() == 2);
	}

	/**
	 * Idles the main looper first, so that fragment transactions posted by tab clicks have been
	 * committed before ui.fragments is read.
	 */
	static Fragment fragment(DHistoryInfoUI ui, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		return ui.fragments.get(index).getFragment();
	}

	/**
	 * The first child of the fragment's root view holds the table rows, which row and cell index
	 * into.
	 */
	static ViewGroup table(DHistoryInfoUI ui, int index) {
		return (ViewGroup) ((ViewGroup) fragment(ui, index).getView()).getChildAt(0);
	}

	static ViewGroup row(ViewGroup table, int index) {
		return (ViewGroup) table.getChildAt(index);
	}

	static String cell(ViewGroup table, int row, int column) {
		return ((TextView) row(table, row).getChildAt(column)).getText().toString();
	}
}
