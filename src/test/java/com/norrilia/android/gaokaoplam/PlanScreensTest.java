/*
 * Robolectric tests for the enrollment plan screens, by school and by major, the school plan
 * detail, and the option and text pickers, run against a StubServer from a JSON data file. In
 * these flows a screen starts a picker, a helper opens that picker from the recorded intent, acts
 * on it, and passes its result code and intent back to the screen through receiveResult. Taps go
 * through tap, which spaces them past the screens' double-tap guard using the static lastTap time.
 * The open, pick, tap and text helpers are also used by SchoolScreensTest.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.norrilia.android.plam.entity.ChooseItem;
import com.norrilia.android.plam.entity.DPlan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.StubServer;

/** DPlanUI, SchoolDPlanUI and the pickers (DChooseUI, DInputUI, ChooseUI) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest {

	/**
	 * A new server for each test, started in start and stopped in stop.
	 */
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

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first request has been sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Static and shared by all tests in the run; it starts at 0, so the first tap never waits.
	 */
	static long lastTap;

	/** Taps a view once the screens' double-tap guard (600 ms of the wall clock) has passed. */
	static void tap(View view) throws InterruptedException {
		// Sleeps until 650 ms have passed since the last tap: if the last tap was at 1000 and it
		// is now 1200, it sleeps 450 ms; the extra 50 ms is a margin over the 600 ms guard.
		Thread.sleep(Math.max(0, lastTap + 650 - System.currentTimeMillis()));
		// Runs main-looper work that is due within one second of the shadow clock, so pending
		// responses are applied before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
		// The time is recorded after the click, so the next tap is measured from here.
		lastTap = System.currentTimeMillis();
	}

	/** Opens the DChooseUI the screen asked for, taps the named option and hands the result back. */
	static void pick(Activity screen, String name) {
		// The picker request is the most recent activity the screen started.
		Intent request = shadowOf(screen).getNextStartedActivity();
		DChooseUI chooser = open(DChooseUI.class, request);
		ListView list = (ListView) chooser.findViewById(R.id.lv_chose);
		ListAdapter items = list.getAdapter();
		// Searches option by option for an exact name match.
		int pos = 0;
		while (!name.equals(((ChooseItem) items.getItem(pos)).name))
			pos++;
		// The view may be null because the item click listener works from the position and id.
		list.performItemClick(null, pos, pos);
		assertTrue(chooser.isFinishing());
		// This delivers to the screen's onActivityResult the result the picker set when it
		// finished.
		shadowOf(screen).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Types the text into DInputUI and confirms. */
	static void type(DInputUI in, String text) throws InterruptedException {
		// DInputUI shows either et or et2, so the text goes into whichever one is visible.
		int id = in.findViewById(R.id.et).getVisibility() == View.VISIBLE ? R.id.et : R.id.et2;
		((EditText) in.findViewById(id)).setText(text);
		tap(in.findViewById(R.id.btn_sright));
	}

	/** Opens the DInputUI the screen asked for, types the text, confirms and hands the result back. */
	static void input(Activity screen, String text) throws InterruptedException {
		Intent request = shadowOf(screen).getNextStartedActivity();
		DInputUI in = open(DInputUI.class, request);
		type(in, text);
		shadowOf(screen).receiveResult(request, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
	}

	/** Pulls the list up past its end, as a user asking for the next page. */
	static void pullUp(PullToRefreshListView list) {
		// Exact specs of 480 by 40000 px lay every row out, so the list is at its end before the
		// drag.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 40000);
		// The down at y 500, two moves and the up at y 300 make a 200 px upward drag;
		// dispatchTouchEvent lets the pull view intercept it as a real gesture would.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 500 : 300, 0));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void planBySchoolFiltersAndOpensSchool() throws Exception {
		Start.login("13800000001", "123456");
		DPlanUI ui = open(DPlanUI.class, new Intent());
		// The by-school list opens with four schools for the logged-in user.
		waitFor(() -> ui.adapter.getCount() == 4);
		assertEquals("院校名称", text(ui.head, R.id.zymc_dplan));
		assertEquals("14年\n计划", ui.planLabel1.getText().toString());
		assertEquals("京华大学", ui.adapter.getItem(0).name);
		assertEquals("52", ui.adapter.getItem(0).zyjhs1);
		tap(ui.findViewById(R.id.dtimes));
		// Picking the second batch narrows the list to 2, and the picked name becomes the button
		// text.
		pick(ui, "本科第二批");
		assertEquals("本科第二批", text(ui.getWindow().getDecorView(), R.id.dtimes));
		waitFor(() -> ui.adapter.getCount() == 2);
		tap(ui.findViewById(R.id.dlocation));
		pick(ui, "江苏");
		waitFor(() -> ui.adapter.getCount() == 1);
		ListView list = ui.listView.getRefreshableView();
		View row = ui.adapter.getView(0, null, list);
		assertEquals("金陵工程学院", text(row, R.id.zymc_dplan));
		assertEquals("本科第二批", text(row, R.id.pc_dplan));
		// Position 1 counts the header, so this is item 0; the started intent carries that
		// school's id and the 2014 plan year.
		list.performItemClick(row, 1, 1);
		Intent school = shadowOf(ui).getNextStartedActivity();
		assertEquals(SchoolDPlanUI.class.getName(), school.getComponent().getClassName());
		assertEquals("s6", school.getStringExtra("school_id"));
		assertEquals("2014", school.getStringExtra("year"));
	}

	@Test
	public void planByMajorPagesSearchesAndOpensMajor() throws Exception {
		DPlanUI ui = open(DPlanUI.class, new Intent());
		waitFor(() -> ui.adapter.getCount() == 4);
		// typeToggle switches the list to by-major, whose first page holds 30 rows; the upward
		// pull adds 2.
		tap(ui.typeToggle);
		waitFor(() -> ui.adapter.getCount() == 30);
		assertEquals("专业名称", text(ui.head, R.id.zymc_dplan));
		assertEquals("数学与应用数学", ui.adapter.getItem(0).zymc);
		pullUp(ui.listView);
		waitFor(() -> ui.adapter.getCount() == 32);
		EditText search = (EditText) ui.findViewById(R.id.et_search_dplan);
		search.setText("法学");
		// The search key on the keyboard triggers the search, which leaves 4 matches.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> ui.adapter.getCount() == 4);
		DPlan law = ui.adapter.getItem(2);
		assertEquals("申江大学", law.name);
		ListView list = ui.listView.getRefreshableView();
		// Position 3 counts the header, so it opens item 2, the law major checked above.
		list.performItemClick(null, 3, 3);
		Intent detail = shadowOf(ui).getNextStartedActivity();
		assertEquals(MajorDetailUI.class.getName(), detail.getComponent().getClassName());
		MajorDetailUI major = open(MajorDetailUI.class, detail);
		TextView info = (TextView) major.findViewById(R.id.major_detail);
		// The major detail fills in asynchronously, so the test waits until the school name
		// appears.
		waitFor(() -> info.getText().toString().contains("申江大学"));
		assertEquals("法学", major.titleView.getText().toString());
		assertTrue(info.getText().toString().contains("计划人数：6"));
	}

	@Test
	public void planOfOtherSubjectSaysNothingMatches() throws Exception {
		UserInfo user = Start.login("13800000001", "123456");
		// Saving the user with project "1" makes the screen send that value as its sixth request
		// parameter.
		user.project = "1";
		PlamApp.getInstance().saveUser(user);
		DPlanUI ui = open(DPlanUI.class, new Intent());
		assertEquals("1", ui.requestParams.get(5).getValue());
		// Waiting for a count of 0 would pass before any response arrived, so the response gets
		// about 500 ms of sleeping and idling instead.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View empty = ui.listView.getRefreshableView().getEmptyView();
		assertEquals(0, ui.adapter.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("没有查询到符合条件的招生计划，请切换条件重新查询", ((TextView) empty).getText().toString());
	}

	@Test
	public void schoolPlanListsMajorsAndOpensDetail() throws Exception {
		DPlan item = new DPlan();
		item.sid = "s1";
		item.name = "京华大学";
		item.xxzsdm = "10001";
		item.pcdm = "2";
		item.tname = "本科第一批";
		// The school plan screen takes the item, the school id and the year as separate extras.
		SchoolDPlanUI ui = open(SchoolDPlanUI.class, new Intent().putExtra("data.item", item).putExtra("school_id", "s1").putExtra("year", "2014"));
		// The majors and the badges arrive with the same load, so the test waits for both.
		waitFor(() -> ui.majorList.size() == 8 && ui.t211Text.getVisibility() == View.VISIBLE);
		assertEquals("地区：北京", ((TextView) ui.findViewById(R.id.place_name_school_dplan)).getText().toString());
		assertEquals(View.VISIBLE, ui.t985Text.getVisibility());
		ListView list = (ListView) ui.findViewById(R.id.listview_school_dplan);
		View row = ui.adapter.getView(4, null, list);
		assertEquals("计算机科学与技术", text(row, R.id.zymc_school_dplan));
		assertEquals("5500", text(row, R.id.xf_school_dplan));
		// This list has no header, so position 4 is row 4, whose major id is m105.
		list.performItemClick(row, 4, 4);
		Intent detail = shadowOf(ui).getNextStartedActivity();
		assertEquals("m105", detail.getStringExtra("major_id"));
	}

	@Test
	public void chooseReturnsThePickedOption() throws Exception {
		// Type 2 gives three options, and clicking position 1 returns its text under "result" with
		// RESULT_OK.
		ChooseUI ui = open(ChooseUI.class, new Intent().putExtra(ChooseUI.EXTRA_TYPE, 2));
		ListView list = (ListView) ui.findViewById(R.id.lv_chose);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(ui.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		assertEquals("文史科", shadowOf(ui).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void inputRefusesEmptyText() throws Exception {
		DInputUI in = open(DInputUI.class, new Intent().putExtra("title", "输入位次").putExtra("type", 5));
		int inputType = ((EditText) in.findViewById(R.id.et)).getInputType();
		// Type 5 gives a number-only field, checked through the class bits of the input type.
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, inputType & android.text.InputType.TYPE_MASK_CLASS);
		// Confirming with an empty field shows a toast and leaves the screen open.
		type(in, "");
		assertFalse(in.isFinishing());
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
