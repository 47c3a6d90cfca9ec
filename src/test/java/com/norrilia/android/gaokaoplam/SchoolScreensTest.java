/*
 * Robolectric tests for the school pages: the school description with its follow button and links,
 * the school info, majors, plans, historical scores and the comment board, all run against a
 * StubServer from a JSON data file. Schools are handed to the screens either as a serialized
 * School or SchoolItem2 extra, or as a data URI whose key query parameter names the school.
 * Pickers and composers are driven the same way as in PlanScreensTest: through the intent the
 * screen started and a result passed back with receiveResult. The tab-based screens are driven
 * through choose, which opens a tab of expandTabView and clicks the row of an option.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.NewsScreensTest.pull;
import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pick;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norrilia.android.gaokaoplam.popupwindow.PlanChoosePop;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.view.ViewGList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.StubServer;

/** The school pages (description, info, majors, plans, histories, comments) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {

	/**
	 * A fresh server per test, so follows, topics and deletions do not carry over to the next
	 * test.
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

	/** The school as the school list hands it on. */
	static Intent schoolIntent() {
		School school = new School();
		// The id and the school_id both carry the same s1 id, so the screen finds the school under
		// either field.
		school.id = school.school_id = "s1";
		school.name = "京华大学";
		school.times = "1";
		school.location = "北京";
		return new Intent().putExtra("item.school.data", school);
	}

	static SchoolDescriptionUI openSchool() throws Exception {
		SchoolDescriptionUI ui = open(SchoolDescriptionUI.class, schoolIntent());
		// The school is set once its details have loaded from the server.
		waitFor(() -> ui.school != null);
		return ui;
	}

	static Intent keyIntent() {
		// The screens read the school from the key query parameter of the URI.
		return new Intent().setData(Uri.parse("gaokaoplam://info.school.info/?key=s1"));
	}

	static Intent next(Activity ui, Class<?> type) {
		// Fails the test at once if the screen started some other activity, and otherwise returns
		// its intent for further checks.
		Intent intent = shadowOf(ui).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void schoolPageShowsTheSchoolAndOpensItsScreens() throws Exception {
		Start.login("13800000001", "123456");
		SchoolDescriptionUI ui = openSchool();
		assertEquals("京华大学", ui.titleView.getText().toString());
		// Each link goes through tap so that the double-tap guard never swallows one of the quick
		// successive taps.
		tap(ui.findViewById(R.id.info));
		SchoolInfoUI info = open(SchoolInfoUI.class, next(ui, SchoolInfoUI.class));
		waitFor(() -> info.infoAdapter != null);
		assertEquals("京华大学是一所历史悠久的综合性大学，文理工医并重。", info.descrText.getText().toString().trim());
		assertEquals(2, info.viewPager.getAdapter().getCount());
		tap(ui.findViewById(R.id.professionals));
		assertEquals("s1", next(ui, ProfessionalsUI.class).getData().getQueryParameter("key"));
		tap(ui.findViewById(R.id.plans));
		// The yxdh code passed on comes from the school the server returned.
		assertEquals("10001", ((SchoolItem2) next(ui, PlansUI.class).getSerializableExtra("data.item")).yxdh);
		tap(ui.findViewById(R.id.histories));
		assertEquals("10001", ((SchoolItem2) next(ui, HistorysUI.class).getSerializableExtra("data.item")).yxdh);
		tap(ui.findViewById(R.id.comms));
		Intent comms = next(ui, CommsUI.class);
		assertEquals("s1", comms.getStringExtra("sid"));
		assertNotNull(comms.getSerializableExtra("item.school.data"));
	}

	@Test
	public void guestIsAskedToLogIn() throws Exception {
		SchoolDescriptionUI ui = openSchool();
		// Without a login, the follow button opens a dialog instead of sending a request.
		tap(ui.rightButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted, so the login screen has been started before it
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.norrilia.android.gaokaoplam.LoginUI", shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		// A guest's tap on the comments link starts nothing, and the follow list stays at its 2
		// entries.
		tap(ui.findViewById(R.id.comms));
		assertNull(shadowOf(ui).getNextStartedActivity());
		assertEquals(2, server.array("attentions").size());
	}

	@Test
	public void followUnfollowAndSwipeAway() throws Exception {
		Start.login("13800000001", "123456");
		SchoolDescriptionUI ui = openSchool();
		assertNull(ui.rightButton.getTag());
		tap(ui.rightButton);
		waitFor(() -> ui.rightButton.getTag() != null);
		// The new follow is appended after the two entries in the data file, at index 2, and
		// records the user, the type and the school.
		JsonObject follow = server.array("attentions").get(2).getAsJsonObject();
		assertEquals("1001/school/s1", follow.get("uid").getAsString() + "/" + follow.get("type").getAsString() + "/" + follow.get("id").getAsString());
		// shown as followed when the page opens again
		assertNotNull(openSchool().rightButton.getTag());
		tap(ui.rightButton);
		waitFor(() -> ui.rightButton.getTag() == null);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// Unfollowing removes the record again, leaving the original 2.
		assertEquals(2, server.array("attentions").size());
		View root = ui.findViewById(R.id.root);
		// A horizontal swipe from x 5 to x 2000 at the same height closes the page.
		root.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
		root.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2000, 300, 0));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void commentsPageAndTopicsAndRepliesArePosted() throws Exception {
		Start.login("13800000001", "123456");
		CommsUI ui = openComms();
		// The first page holds 10 topics; the upward pull adds an eleventh.
		waitFor(() -> ui.adapter.getGroupCount() == 10);
		assertEquals("京华大学", text(ui.getWindow().getDecorView(), R.id.name));
		ExpandableListView list = ui.listView.getRefreshableView();
		pull(ui.listView, list, -100);
		waitFor(() -> ui.adapter.getGroupCount() == 11);
		// a new topic: too short is refused, then it heads the list
		tap(ui.subRightButton);
		Intent add = shadowOf(ui).getNextStartedActivityForResult().intent;
		TopicAddUI topic = open(TopicAddUI.class, add);
		((EditText) topic.findViewById(R.id.ctContent)).setText(" 好 ");
		tap(topic.subRightButton);
		assertEquals("内容至少2个字", ShadowToast.getTextOfLatestToast());
		((EditText) topic.findViewById(R.id.ctContent)).setText("好学校，明年见");
		tap(topic.subRightButton);
		waitFor(topic::isFinishing);
		// Handing RESULT_OK back makes the board reload, with the new topic first.
		shadowOf(ui).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> "好学校，明年见".equals(ui.adapter.getGroup(0).content));
		// a reply to it, listed under it when it opens
		tap(ui.adapter.getGroupView(0, false, null, list).findViewById(R.id.comm_sp));
		Intent reply = shadowOf(ui).getNextStartedActivityForResult().intent;
		TopicAddUI replyUi = open(TopicAddUI.class, reply);
		assertEquals("回复", replyUi.subRightButton.getText().toString());
		((EditText) replyUi.findViewById(R.id.ctContent)).setText("欢迎欢迎");
		replyUi.subRightButton.performClick();
		waitFor(replyUi::isFinishing);
		shadowOf(ui).receiveResult(reply, Activity.RESULT_OK, null);
		waitFor(() -> "1".equals(ui.adapter.getGroup(0).replies));
		// Clicking group 0 expands it and loads its replies; each child row shows the author and
		// the text separated by a full-width colon.
		list.performItemClick(null, 0, 0);
		waitFor(() -> list.isGroupExpanded(0));
		assertEquals("小明：欢迎欢迎", text(ui.adapter.getChildView(0, 0, true, null, list), R.id.reply_content));
	}

	@Test
	public void ownTopicIsDeleted() throws Exception {
		Start.login("13800000002", "654321");
		CommsUI ui = openComms();
		waitFor(() -> ui.adapter.getGroupCount() == 10);
		// the newest topic is 芳芳's (1002) and has a reply
		tap(ui.adapter.getGroupView(0, false, null, ui.listView.getRefreshableView()).findViewById(R.id.btn_del));
		// The deletion is confirmed with the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ui.adapter.getGroupCount() == 9);
		assertNull(server.find("schoolTopics", "id", "5011"));
		// Deleting the topic also removes its reply from the server.
		assertEquals(0, server.array("topicReplies").size());
	}

	@Test
	public void professionalsListTheMajors() throws Exception {
		ProfessionalsUI ui = open(ProfessionalsUI.class, keyIntent());
		waitFor(() -> ui.adapter.getCount() == 8);
		View row = ui.adapter.getView(0, null, ui.listView);
		assertEquals("数学与应用数学", text(row, R.id.zymc));
		assertEquals("四年", text(row, R.id.xznx));
	}

	@Test
	public void plansFilterByYearAreaAndBatch() throws Exception {
		Intent intent = new Intent().putExtra("data.item", openSchoolItem());
		PlansUI ui = open(PlansUI.class, intent);
		// The plans for the school open with 6 rows; each pick below sends a new query, and the
		// counts trace the filters: 8, then 0, 2, 0 and 2.
		waitFor(() -> ui.adapter.getCount() == 6);
		tap(ui.findViewById(R.id.dyear));
		pick(ui, "2014");
		waitFor(() -> ui.adapter.getCount() == 8);
		tap(ui.findViewById(R.id.dlocation));
		pick(ui, "江苏");
		waitFor(() -> ui.adapter.getCount() == 0);
		tap(ui.findViewById(R.id.dyear));
		pick(ui, "2015");
		waitFor(() -> ui.adapter.getCount() == 2);
		tap(ui.findViewById(R.id.dtimes));
		pick(ui, "本科第二批");
		waitFor(() -> ui.adapter.getCount() == 0);
		tap(ui.findViewById(R.id.dtimes));
		pick(ui, "本科第一批");
		waitFor(() -> ui.adapter.getCount() == 2);
		ListView list = ui.listView.getRefreshableView();
		// Position 1 counts the header, so this opens row 0, whose major id is m101.
		list.performItemClick(ui.adapter.getView(0, null, list), 1, 1);
		assertEquals("m101", next(ui, MajorDetailUI.class).getStringExtra("major_id"));
		// the mode pop-up hands the chosen mode to its handler: 1 by school, 0 by major
		int[] chosen = { -1 };
		PlanChoosePop pop = new PlanChoosePop(ui, new Handler(msg -> (chosen[0] = msg.what) >= 0));
		pop.getContentView().findViewById(R.id.school).performClick();
		// Handler messages are queued on the main looper, so idling delivers the chosen mode.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, chosen[0]);
	}

	static CommsUI openComms() {
		CommsUI ui = open(CommsUI.class, schoolIntent().putExtra("sid", "s1"));
		// Runs 700 ms of posted work so the board's first load has been requested.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return ui;
	}

	static SchoolItem2 openSchoolItem() {
		// Only the school id and its code are set, which is all the plan and history screens need
		// to query.
		SchoolItem2 item = new SchoolItem2();
		item.school_id = "s1";
		item.yxdh = "10001";
		return item;
	}

	/** Opens the tab and taps the option with that text. */
	static void choose(BaseTablesUI ui, int tab, View options, String option) {
		// The first child of expandTabView holds one button per tab, and clicking the button at
		// index tab opens that tab's options.
		ui.expandTabView.onClick(((android.view.ViewGroup) ui.expandTabView.getChildAt(0)).getChildAt(tab));
		// A ViewGList keeps its options in a grid under R.id.listView, while other option views
		// have a ListView as their first child.
		android.widget.AbsListView grid = options instanceof ViewGList ? (GridView) options.findViewById(R.id.listView)
				: (ListView) ((android.view.ViewGroup) options).getChildAt(0);
		int i = 0;
		// The adapter items are the option strings themselves, so they are compared with equals.
		while (!option.equals(grid.getAdapter().getItem(i)))
			i++;
		// The click goes to a freshly built row, so the row's own click listener makes the choice,
		// not the list.
		grid.getAdapter().getView(i, null, grid).performClick();
	}

	@Test
	public void copyOfPlansFiltersByTheTabs() throws Exception {
		CopyOfPlansUI ui = open(CopyOfPlansUI.class, keyIntent());
		// 14 rows over 7 selectable years; choosing 2014 leaves 8 and sets that tab's title.
		waitFor(() -> ui.adapter.getCount() == 14);
		assertEquals(7, ((GridView) ui.yearList.findViewById(R.id.listView)).getAdapter().getCount());
		choose(ui, 0, ui.yearList, "2014");
		assertEquals("2014", ui.expandTabView.getTitle(0));
		waitFor(() -> ui.adapter.getCount() == 8);
		assertEquals("数学与应用数学", text(ui.adapter.getView(0, null, ui.listView), R.id.zymc));
		choose(ui, 1, ui.areaList, "江苏");
		waitFor(() -> ui.adapter.getCount() == 0);
	}

	@Test
	public void historysFilterByYearAndBatch() throws Exception {
		HistorysUI ui = open(HistorysUI.class, new Intent().putExtra("data.item", openSchoolItem()));
		waitFor(() -> ui.adapter.getCount() == 8);
		assertEquals("672", ui.adapter.getItem(0).p1);
		tap(ui.findViewById(R.id.dyear));
		pick(ui, "2013");
		// The count stays at 8 after the switch to 2013, so only the first score changing to 667
		// shows the new data has arrived.
		waitFor(() -> "667".equals(ui.adapter.getCount() == 8 ? ui.adapter.getItem(0).p1 : null));
		tap(ui.findViewById(R.id.dtimes));
		pick(ui, "本科第二批");
		waitFor(() -> ui.adapter.getCount() == 0);
		tap(ui.findViewById(R.id.dlocation));
		// The location button only shows a toast and opens no picker.
		assertEquals("暂只支持重庆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyOfHistorysFiltersByTheTabs() throws Exception {
		CopyOfHistorysUI ui = open(CopyOfHistorysUI.class, keyIntent());
		// The counts trace the tab filters: 16 in all, 8 for 2014, 0 for liberal arts, 8 for
		// science, and 0 for the second batch.
		waitFor(() -> ui.adapter.getCount() == 16);
		choose(ui, 0, ui.yearList, "2014");
		waitFor(() -> ui.adapter.getCount() == 8);
		choose(ui, 2, ui.subjectList, "文科");
		waitFor(() -> ui.adapter.getCount() == 0);
		choose(ui, 2, ui.subjectList, "理科");
		waitFor(() -> ui.adapter.getCount() == 8);
		choose(ui, 3, ui.batchList, "本科第二批");
		waitFor(() -> ui.adapter.getCount() == 0);
		assertEquals("本科第二批", ui.expandTabView.getTitle(3));
	}
}
