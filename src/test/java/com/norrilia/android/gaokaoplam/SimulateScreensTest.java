/*
 * Drives the simulated-application screens under Robolectric against a StubServer loaded from the
 * shared JSON data file, checking what each screen shows and which activity it starts next. Every
 * test gets its own server, published through the gaokao.server system property, and start also
 * seeds the static AppConfig fields that the recommendation and table screens read. Helpers from
 * PlanScreensTest and GroupScreensTest open activities, tap views, pick entries, pull lists up and
 * poll asynchronous loads with waitFor. Screens hand results back through captured intents, which
 * the tests feed into receiveResult or ActivityController.newIntent.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pick;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pullUp;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.model.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** The simulated application: score entry, batches, recommendations, the six choices and the table, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SimulateScreensTest {

	/**
	 * Created anew in start for every test and stopped in stop.
	 */
	StubServer server;

	/**
	 * Runs before each test opens any screen. The address property and the AppConfig values are in
	 * place first, so that, for example, subject 理科, score 538 and line difference 62 turn into
	 * the header "您的成绩：理科538，线差62".
	 */
	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
		// AppConfig fields are static and outlive a single test, so these assignments undo what
		// earlier tests left behind. For example, writeStoresTheEntryAndOpensTheBatches leaves
		// results at 600 and isMajor at true.
		AppConfig.subject = "理科";
		AppConfig.results = "538";
		AppConfig.lineDifference = 62;
		AppConfig.id = "2";
		AppConfig.name = "本科第一批";
		AppConfig.isMajor = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Reads a view's current text by id; the cast throws if the id is not a TextView.
	 */
	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/**
	 * Delegates to PlanScreensTest so row lookups behave the same in both test classes.
	 */
	static String text(View row, int id) {
		return PlanScreensTest.text(row, id);
	}

	/** Presses Enter in the search box. */
	static void enter(View input, String keyword) {
		((EditText) input).setText(keyword);
		// The text is set before the key events, and both the down and the up event are sent as a
		// real key press would be, so a listener keyed to either action sees the new keyword.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Fills the entry form: a location through LocationUI's result, a subject from a dialog list,
	 * a score, then a major. The first tap on 查看 has no major, shows a toast and starts nothing.
	 * The second starts QyZhiYuanTableUI and leaves the entries in AppConfig.
	 */
	@Test
	public void writeStoresTheEntryAndOpensTheBatches() throws Exception {
		QyWriteUI ui = open(QyWriteUI.class, new Intent());
		tap(ui.findViewById(R.id.btn_right2));
		Intent request = shadowOf(ui).getNextStartedActivity();
		// LocationUI is opened with the exact intent the form started, so receiveResult below can
		// match the request.
		LocationUI location = open(LocationUI.class, request);
		ListView cities = (ListView) location.findViewById(R.id.lv_city);
		cities.performItemClick(null, 9, 9);
		// Only LocationUI's result code is handed back; the data intent is null.
		shadowOf(ui).receiveResult(request, shadowOf(location).getResultCode(), null);
		assertEquals("江苏", text(ui, R.id.location));
		tap(ui.findViewById(R.id.b));
		tap(ui.findViewById(R.id.kemu));
		// The subject picker is the newest dialog, and its list uses the platform list id; index 1
		// must be 理科.
		ListView subjects = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		subjects.performItemClick(null, 1, 1);
		assertEquals("理科", text(ui, R.id.kemu));
		((EditText) ui.findViewById(R.id.chengji)).setText("600");
		tap(ui.findViewById(R.id.chakan));
		assertEquals("请输入专业", ShadowToast.getTextOfLatestToast());
		// A refused check starts no activity at all.
		assertNull(shadowOf(ui).getNextStartedActivity());
		((EditText) ui.findViewById(R.id.zhuanye)).setText("软件工程");
		tap(ui.findViewById(R.id.chakan));
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(QyZhiYuanTableUI.class.getName(), next.getComponent().getClassName());
		// Set to false in start, so true here comes from this entry.
		assertTrue(AppConfig.isMajor);
		assertEquals("600", AppConfig.results);
		assertEquals("江苏", AppConfig.location);
		assertEquals("软件工程", AppConfig.major);
	}

	/**
	 * The score is raised to 600 before opening. The table then loads five batches, and confirming
	 * with none picked is refused.
	 */
	@Test
	public void batchTableKeepsTheToggledBatch() throws Exception {
		AppConfig.results = "600";
		QyZhiYuanTableUI ui = open(QyZhiYuanTableUI.class, new Intent());
		waitFor(() -> ui.batchAdapter.getCount() == 5);
		tap(ui.findViewById(R.id.sure));
		assertEquals("请选择合适的批次", ShadowToast.getTextOfLatestToast());
		// PullToRefreshListView puts a header at list position 0, so list position 2 is adapter
		// item 1.
		ListView list = ui.listView.getRefreshableView();
		// Row 2 is toggled on and off, then row 3 and row 2 are clicked in turn; row 2 must end up
		// checked.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 2, 2);
		// Renders adapter item 1 to read the row's checkbox and line text.
		View row = ui.batchAdapter.getView(1, null, list);
		assertTrue(((CheckBox) row.findViewById(R.id.batch_check)).isChecked());
		assertEquals("批次线：538", text(row, R.id.batch_line));
		tap(ui.findViewById(R.id.sure));
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(QYCollengeRecommendActivity.class.getName(), next.getComponent().getClassName());
		// After confirming, the line difference, batch id and batch name match the values seeded
		// in start, while results stays at 600.
		assertEquals(62, AppConfig.lineDifference);
		assertEquals("600", AppConfig.results);
		assertEquals("2", AppConfig.id);
		assertEquals("本科第一批", AppConfig.name);
	}

	/**
	 * The header comes from the seeded AppConfig. The first load lists two colleges and the second
	 * band tab lists three. The 江苏 filter brings it back to two, and sort then puts 江南财经大学 first.
	 */
	@Test
	public void collegeRecommendationByBandAndArea() throws Exception {
		QYCollengeRecommendActivity ui = open(QYCollengeRecommendActivity.class, new Intent());
		// The adapter is null until the first load finishes, so the null check comes before the
		// count.
		waitFor(() -> ui.collegeAdapter != null && ui.collegeAdapter.getCount() == 2);
		assertEquals("您的成绩：理科538，线差62", text(ui, R.id.show_code));
		assertEquals("本科第一批", text(ui, R.id.show_batch));
		assertEquals("浦江大学", ui.collegeAdapter.getItem(0).name);
		assertEquals("575", ui.collegeAdapter.getItem(0).point);
		tap(ui.findViewById(R.id.seect_two));
		waitFor(() -> ui.collegeAdapter.getCount() == 3);
		assertEquals("京北理工大学", ui.collegeAdapter.getItem(0).name);
		tap(ui.findViewById(R.id.college_provice));
		pick(ui, "江苏");
		waitFor(() -> ui.collegeAdapter.getCount() == 2);
		tap(ui.findViewById(R.id.sort));
		waitFor(() -> ui.collegeAdapter.getCount() == 2 && "江南财经大学".equals(ui.collegeAdapter.getItem(0).name));
		// Renders item 1 inside the real list to read its name and score.
		View row = ui.collegeAdapter.getView(1, null, ui.collegeListView.getRefreshableView());
		assertEquals("石城大学", text(row, R.id.name));
		assertEquals("548", text(row, R.id.point));
	}

	/**
	 * The first load holds 10 majors. Pulling up grows the list to 20, so pages are appended, and
	 * the area filter then replaces them with 6.
	 */
	@Test
	public void majorRecommendationPagesAndFiltersByArea() throws Exception {
		QYMajorRecommndActivity ui = open(QYMajorRecommndActivity.class, new Intent());
		waitFor(() -> ui.adapter != null && ui.adapter.getCount() == 10);
		assertEquals("您的成绩：理科538，线差62", text(ui, R.id.your_code));
		assertEquals("金融学", ui.adapter.getItem(0).zymc);
		assertEquals("浦江大学", ui.adapter.getItem(0).yxmc);
		assertEquals("583", ui.adapter.getItem(0).point);
		pullUp(ui.listView);
		waitFor(() -> ui.adapter.getCount() == 20);
		tap(ui.findViewById(R.id.college_provice));
		pick(ui, "江苏");
		waitFor(() -> ui.adapter.getCount() == 6);
		assertEquals("石城大学", ui.adapter.getItem(0).yxmc);
	}

	@Test
	public void analogFillsAChoiceAndMakesTheTable() throws Exception {
		// Built through a controller rather than open, so the return intent can later be delivered
		// to this same instance with newIntent.
		ActivityController<QyAnalogUI> controller = Robolectric.buildActivity(QyAnalogUI.class, new Intent()).setup();
		QyAnalogUI ui = controller.get();
		// Before any school is chosen, tapping ea opens college recommendation.
		tap(ui.findViewById(R.id.ea));
		assertEquals(QYCollengeRecommendActivity.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

		tap(ui.findViewById(R.id.edit));
		Intent request = shadowOf(ui).getNextStartedActivity();
		// The school field asks for choice "A".
		assertEquals("A", request.getStringExtra("volunteer"));
		QYSimulationSelectSchoolActivity schools = open(QYSimulationSelectSchoolActivity.class, request);
		// Seven schools show unfiltered, and the search for 江南 narrows them to one. List position
		// 1 is that school, because of the pull header.
		waitFor(() -> schools.schoolAdapter != null && schools.schoolAdapter.getCount() == 7);
		enter(schools.searchInput, "江南");
		waitFor(() -> schools.schoolAdapter.getCount() == 1);
		schools.listView.getRefreshableView().performItemClick(null, 1, 1);

		request = shadowOf(schools).getNextStartedActivity();
		// The chosen school's code travels on as the "code" extra.
		assertEquals("10320", request.getStringExtra("code"));
		QYSimulationSelectMajorActivity majors = open(QYSimulationSelectMajorActivity.class, request);
		waitFor(() -> majors.majorAdapter != null && majors.majorAdapter.getCount() == 3);
		tap(majors.findViewById(R.id.simulate_result));
		// Asking for the result with no major picked is refused.
		assertEquals("你还没有选择专业哟！", ShadowToast.getTextOfLatestToast());
		ListView list = majors.pullListView.getRefreshableView();
		// Positions 1 and 3 are adapter items 0 and 2, which later show as 会计学 in ea and 统计学 in
		// eb.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		tap(majors.findViewById(R.id.simulate_result));
		Intent back = shadowOf(majors).getNextStartedActivity();
		// getFlags is compared for equality, so no flag other than FLAG_ACTIVITY_CLEAR_TOP may be
		// set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

		// Delivers the return intent to the existing analog screen, as a new intent would arrive.
		controller.newIntent(back);
		assertEquals("江南财经大学", text(ui, R.id.edit));
		assertEquals("10320", text(ui, R.id.code));
		assertEquals("会计学", text(ui, R.id.ea));
		assertEquals("统计学", text(ui, R.id.eb));
		// Obey is tapped before make so the table's obey row reads 服从.
		tap(ui.findViewById(R.id.obey));
		tap(ui.findViewById(R.id.make));
		QYVolunteerTableCreateActivity table = open(QYVolunteerTableCreateActivity.class, shadowOf(ui).getNextStartedActivity());
		assertEquals("10320", text(table, R.id.code_a));
		// Only choice A has a school, so the second code column shows its label B.
		assertEquals("B", text(table, R.id.code_b));
		ListView rows = ((PullToRefreshListView) table.findViewById(R.id.listView)).getRefreshableView();
		// The ListView's adapter wraps the pull header, so position 2 is the second major row.
		// Position 7 follows six major rows.
		ListAdapter adapter = rows.getAdapter();
		assertEquals("统计学", text(adapter.getView(2, null, rows), R.id.major_a));
		assertEquals("服从", text(adapter.getView(7, null, rows), R.id.major_a));
	}

	/**
	 * Both tabs load their own lists. An Enter search for 软件 filters both tabs to one entry each.
	 */
	@Test
	public void chooseMajorSearchesBothTabs() throws Exception {
		QYChooseMajorActivity ui = open(QYChooseMajorActivity.class, new Intent());
		waitFor(() -> ui.undergraduateFragment.getView() != null && ui.juniorFragment.getView() != null);
		ListView undergraduate = (ListView) ui.undergraduateFragment.getView().findViewById(R.id.listView);
		ListView junior = (ListView) ui.juniorFragment.getView().findViewById(R.id.listView);
		// The undergraduate count is only bounded, while the junior tab must hold exactly five.
		waitFor(() -> undergraduate.getAdapter().getCount() > 3 && junior.getAdapter().getCount() == 5);
		enter(ui.keywordEdit, "软件");
		waitFor(() -> undergraduate.getAdapter().getCount() == 1 && junior.getAdapter().getCount() == 1);
		assertEquals("软件工程", undergraduate.getAdapter().getItem(0));
		assertEquals("软件技术", junior.getAdapter().getItem(0));
		// Typing still edits the field after a search. With the caret after the two characters, an
		// A key press appends a lowercase a.
		ui.keywordEdit.setSelection(2);
		ui.keywordEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("软件a", ui.keywordEdit.getText().toString());
	}

	/**
	 * Picking item 1 finishes the screen with result code 3 and type "2".
	 */
	@Test
	public void classTypeReturnsThePickedTypeWithCode3() throws Exception {
		QYClassTypeActivity ui = open(QYClassTypeActivity.class, new Intent());
		((ListView) ui.findViewById(R.id.select_types)).performItemClick(null, 1, 1);
		assertTrue(ui.isFinishing());
		assertEquals(3, shadowOf(ui).getResultCode());
		assertEquals("2", shadowOf(ui).getResultIntent().getStringExtra("type"));
	}
}
