/*
 * Runs the expert and Q&A screens under Robolectric: booking a phone consultation or tutoring,
 * choosing filters, browsing and searching tabs and expert lists, and praising, collecting and
 * commenting on posts. A StubServer is loaded fresh for each test, and bookings and comments are
 * checked in its appointments and supportComments arrays. Screens that one screen starts for a
 * result are built from its next started intent and their result is handed back with
 * receiveResult, so those helpers must run right after the tap that starts the screen.
 * Asynchronous loads are checked through waitFor.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pick;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pullUp;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.bean.SupportItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** Experts and Q&A: expert lists and posts, answers, consultation and tutoring bookings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpertScreensTest {

	/**
	 * Rebuilt from the data file before every test, so the appointments array starts empty in each
	 * test that books.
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

	/**
	 * A fixed expert, id 5001, passed as the "data" extra to the booking screens; the phone test
	 * checks that this id is stored as the booking's tid.
	 */
	static College expert() {
		College c = new College();
		c.id = "5001";
		c.name = "王建国";
		c.headpic = "";
		c.location = "北京";
		c.c1 = "1";
		c.c2 = "0";
		c.c3 = "1";
		c.c4 = "1";
		c.type = "志愿填报,自主招生";
		return c;
	}

	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Callers first wait for the array to reach the expected size, because on an empty array the
	 * index would be -1.
	 */
	JsonObject lastAppointment() {
		return server.array("appointments").get(server.array("appointments").size() - 1).getAsJsonObject();
	}

	@Test
	public void phoneConsultBooksWithTheExpertAndItsNote() throws Exception {
		Start.login("13800000001", "123456");
		QYPhoneConsultActivity ui = open(QYPhoneConsultActivity.class, new Intent().putExtra("data", expert()));
		assertEquals(View.GONE, ui.findViewById(R.id.shengfen).getVisibility());
		View root = ui.getWindow().getDecorView();
		// With nothing filled, the empty-input toast comes first; with a name and a seven-digit
		// number, the phone-format toast comes next.
		tap(ui.findViewById(R.id.insure));
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		type(root, R.id.input_name, "李明");
		type(root, R.id.add_phone_number, "1380000");
		tap(ui.findViewById(R.id.insure));
		assertEquals("电话号码输入有误", ShadowToast.getTextOfLatestToast());
		// The note screen is built from the intent this tap started, and its result is returned
		// with receiveResult as Android would on return.
		tap(ui.findViewById(R.id.add_beizhu));
		Intent request = shadowOf(ui).getNextStartedActivity();
		QYInputBeiZhuActivity note = open(QYInputBeiZhuActivity.class, request);
		assertEquals("电话咨询", ((TextView) note.findViewById(R.id.header_title)).getText().toString());
		type(note.getWindow().getDecorView(), R.id.iput_beizhu, "想问志愿填报");
		tap(note.findViewById(R.id.insure));
		shadowOf(ui).receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		assertEquals("备注信息：想问志愿填报", ((TextView) ui.findViewById(R.id.show_beizhu)).getText().toString());
		// Only with an 11-digit number is the booking sent. The stored record has atype "1", the
		// expert's id as tid, the phone, the note and uid 1001 of the logged-in account.
		type(root, R.id.add_phone_number, "13800000001");
		tap(ui.findViewById(R.id.insure));
		waitFor(() -> server.array("appointments").size() == 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("预约成功"));
		JsonObject booked = lastAppointment();
		assertEquals("1", booked.get("atype").getAsString());
		assertEquals("5001", booked.get("tid").getAsString());
		assertEquals("13800000001", booked.get("phone").getAsString());
		assertEquals("想问志愿填报", booked.get("remark").getAsString());
		assertEquals("1001", booked.get("uid").getAsString());
	}

	@Test
	public void tutoringSendsAGuestToLoginThenBooks() throws Exception {
		// Nobody is logged in. Confirming the prompt starts LoginUI with isLogin true, and idling
		// the main looper runs the work posted by the click before the check.
		QYYyfdActivity ui = open(QYYyfdActivity.class, new Intent().putExtra("data", expert()));
		tap(ui.findViewById(R.id.insure));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent login = shadowOf(ui).getNextStartedActivity();
		assertEquals("com.norrilia.android.gaokaoplam.LoginUI", login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isLogin", false));

		Start.login("13800000001", "123456");
		// After login the checks run in order: note or subject first, then the class mode.
		tap(ui.findViewById(R.id.insure));
		assertEquals("请添加备注或选择想学科目", ShadowToast.getTextOfLatestToast());
		tap(ui.findViewById(R.id.to_select_class));
		AlertDialog subject = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) subject.findViewById(android.R.id.edit)).setText("数学");
		subject.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(ui.findViewById(R.id.insure));
		assertEquals("请选择上课方式", ShadowToast.getTextOfLatestToast());
		tap(ui.findViewById(R.id.on_line_class));
		tap(ui.findViewById(R.id.insure));
		waitFor(() -> server.array("appointments").size() == 1);
		JsonObject booked = lastAppointment();
		// The typed subject is stored as project and the online choice as online "1", with atype
		// "2" for this screen.
		assertEquals("2", booked.get("atype").getAsString());
		assertEquals("数学", booked.get("project").getAsString());
		assertEquals("1", booked.get("online").getAsString());
		assertEquals("0", booked.get("student").getAsString());
	}

	@Test
	public void filtersKeepAtMostOneRole() throws Exception {
		// Every filter starts empty.
		Intent intent = new Intent().putExtra("video", "").putExtra("couse", "").putExtra("cway", "").putExtra("rid", "").putExtra("ctime", "");
		QYSynthesizeSelectActivity ui = open(QYSynthesizeSelectActivity.class, intent);
		tap(ui.findViewById(R.id.have_class));
		tap(ui.findViewById(R.id.xue_zhang));
		// Tapping the senior role and then the teacher role leaves only the teacher role, so the
		// result carries rid "2". With have_class giving couse "1" and mode item 2 giving cway
		// "2", the result code is 4.
		tap(ui.findViewById(R.id.d_tearcher));
		tap(ui.findViewById(R.id.select_sk_style));
		android.widget.ListView modes = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		modes.performItemClick(null, 2, 2);
		assertEquals("协商地点", ((TextView) ui.findViewById(R.id.sk_style)).getText().toString());
		tap(ui.findViewById(R.id.insure));
		assertEquals(4, shadowOf(ui).getResultCode());
		Intent result = shadowOf(ui).getResultIntent();
		assertEquals("2", result.getStringExtra("rid"));
		assertEquals("1", result.getStringExtra("couse"));
		assertEquals("", result.getStringExtra("video"));
		assertEquals("2", result.getStringExtra("cway"));
		// Tapping the chosen role again clears rid to an empty string.
		tap(ui.findViewById(R.id.d_tearcher));
		assertEquals("", ui.rid);
	}

	@Test
	public void checkImageClosesOnATap() throws Exception {
		// The path names a file the server lacks; a tap still closes the screen.
		QYCheckImageActivity ui = open(QYCheckImageActivity.class, new Intent().putExtra("type", "1").putExtra("path", server.url() + "/none.png"));
		tap(ui.findViewById(R.id.show_image));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void bookingNeedsAKnownUser() throws Exception {
		// A booking with no uid gets status 401 in the JSON body, and nothing is stored.
		String json = com.wl.android.framework.util.HttpUtil.fetch("https://api.service.example:9443/u/apointment/pub",
				java.util.Arrays.asList(new com.wl.android.framework.http.KeyValuePair("atype", "1"), new com.wl.android.framework.http.KeyValuePair("tid", "5001")));
		assertTrue(json.contains("\"status\":401"));
		assertEquals(0, server.array("appointments").size());
	}

	/** Types the keyword in the search screen the caller opened and hands it back. */
	static void search(android.app.Activity caller, String keyword) throws Exception {
		// Takes the caller's next started intent, so this must follow the tap that opened the
		// search screen.
		Intent request = shadowOf(caller).getNextStartedActivity();
		QYSearchActivity search = open(QYSearchActivity.class, request);
		type(search.getWindow().getDecorView(), R.id.search_input, keyword);
		tap(search.findViewById(R.id.search_go));
		shadowOf(caller).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/** The rows a tab lists. */
	static android.widget.ListAdapter rows(android.support.v4.app.Fragment tab) {
		// The list wraps its adapter in a HeaderViewListAdapter when it has headers, so the
		// wrapped adapter is unwrapped to reach the tab's own rows.
		android.widget.ListAdapter adapter = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.getView().findViewById(R.id.show_list)).getRefreshableView().getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter)
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter;
	}

	/** The posts a tab lists. */
	static com.norrilia.android.plam.adapter.SupportAdapter posts(android.support.v4.app.Fragment tab) {
		// A cast that holds only for tabs whose rows are posts; the live tab is read through rows
		// instead.
		return (com.norrilia.android.plam.adapter.SupportAdapter) rows(tab);
	}

	@Test
	public void quizzicallyTabsSwitchAndSearchFindsPosts() throws Exception {
		QYAnswerQuizzicallyActivity ui = org.robolectric.Robolectric.buildActivity(QYAnswerQuizzicallyActivity.class).setup().visible().get();
		// Radio ids follow page indexes: checking button 2 shows page 2, and moving to page 1
		// checks id 1.
		assertEquals(3, ui.radioGroup.getChildCount());
		((android.widget.RadioButton) ui.radioGroup.getChildAt(2)).setChecked(true);
		assertEquals(2, ui.viewPager.getCurrentItem());
		ui.viewPager.setCurrentItem(1);
		assertEquals(1, ui.radioGroup.getCheckedRadioButtonId());
		// Each tab's view exists only once the pager has created it, so the wait checks for the
		// view before counting posts.
		waitFor(() -> ui.searchFragment.getView() != null && posts(ui.searchFragment).getCount() == 2);
		waitFor(() -> ui.onlineFragment.getView() != null && posts(ui.onlineFragment).getCount() == 2);
		assertEquals("调剂会不会被调到不喜欢的专业？", posts(ui.onlineFragment).getItem(0).title);
		ui.findViewById(R.id.btn_right).performClick();
		search(ui, "一本");
		// The keyword 一本 narrows the search tab to post 6001.
		waitFor(() -> posts(ui.searchFragment).getCount() == 1);
		assertEquals("6001", posts(ui.searchFragment).getItem(0).id);
	}

	@Test
	public void liveAnswerOpensTheConsultationWithItsExpert() throws Exception {
		Start.login("13800000001", "123456");
		QYAnswerQuizzicallyActivity ui = org.robolectric.Robolectric.buildActivity(QYAnswerQuizzicallyActivity.class).setup().visible().get();
		((android.widget.RadioButton) ui.radioGroup.getChildAt(2)).setChecked(true);
		waitFor(() -> ui.liveFragment.getView() != null && rows(ui.liveFragment).getCount() == 2);
		((com.handmark.pulltorefresh.library.PullToRefreshListView) ui.liveFragment.getView().findViewById(R.id.show_list)).getRefreshableView().performItemClick(null, 1, 1);
		QYPhoneConsultActivity phone = open(QYPhoneConsultActivity.class, shadowOf(ui).getNextStartedActivityForResult().intent);
		assertEquals("张学长", ((TextView) phone.findViewById(R.id.name)).getText().toString());
		type(phone.getWindow().getDecorView(), R.id.input_name, "李明");
		type(phone.getWindow().getDecorView(), R.id.add_phone_number, "13800000001");
		tap(phone.findViewById(R.id.insure));
		waitFor(() -> server.array("appointments").size() == 1);
		assertEquals("5003", lastAppointment().get("tid").getAsString());
	}

	@Test
	public void seniorRoleListsTheSeniors() throws Exception {
		QYLookingSpecialistActivity ui = open(QYLookingSpecialistActivity.class, new Intent());
		// The first page holds ten experts. The senior filter leaves four, each named with 学长 or
		// 学姐 at the end.
		waitFor(() -> ui.adapter != null && ui.adapter.getCount() == 10);
		filter(ui, R.id.xue_zhang);
		waitFor(() -> ui.adapter.getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertTrue(ui.adapter.getItem(i).name.matches(".*学[长姐]"));
	}

	@Test
	public void specialistsFilterPageAndOpen() throws Exception {
		QYLookingSpecialistActivity ui = open(QYLookingSpecialistActivity.class, new Intent());
		waitFor(() -> ui.adapter != null && ui.adapter.getCount() == 10);
		// Pulling up adds a second page of two, giving 12. The region 北京 then narrows the list to
		// 4, and tag item 1 to 2 with that tag as the label.
		pullUp(ui.listView);
		waitFor(() -> ui.adapter.getCount() == 12);
		tap(ui.findViewById(R.id.address));
		pick(ui, "北京");
		waitFor(() -> ui.adapter.getCount() == 4);
		tap(ui.findViewById(R.id.new_lable));
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && ui.tags != null);
		android.widget.ListView tags = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		tags.performItemClick(null, 1, 1);
		waitFor(() -> ui.adapter.getCount() == 2);
		assertEquals("自主招生", ((TextView) ui.findViewById(R.id.new_lable)).getText().toString());
		// have_move leaves only expert 5011, and flipping it again restores the two, so the option
		// toggles.
		filter(ui, R.id.have_move);
		waitFor(() -> ui.adapter.getCount() == 1 && ui.adapter.getItem(0).id.equals("5011"));
		filter(ui, R.id.have_move);
		waitFor(() -> ui.adapter.getCount() == 2);
		tap(ui.findViewById(R.id.btn_right));
		search(ui, "冯");
		waitFor(() -> ui.adapter.getCount() == 1 && ui.adapter.getItem(0).name.equals("冯老师"));
		// The row opens WebHomeUI at a URL ending in /www/ followed by the expert's id, 5011.
		ui.listView.getRefreshableView().performItemClick(null, 1, 1);
		Intent post = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebHomeUI.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("url").endsWith("/www/5011"));
		// a search from a later page starts again from the first
		QYLookingSpecialistActivity paged = open(QYLookingSpecialistActivity.class, new Intent());
		waitFor(() -> paged.adapter != null && paged.adapter.getCount() == 10);
		pullUp(paged.listView);
		waitFor(() -> paged.adapter.getCount() == 12);
		tap(paged.findViewById(R.id.btn_right));
		search(paged, "冯");
		waitFor(() -> paged.adapter.getCount() == 1);
	}

	/** Opens the filters, flips one option and confirms. */
	static void filter(QYLookingSpecialistActivity ui, int option) throws Exception {
		// The filters screen gets its current choices from the list screen, so flipping an option
		// that is already on turns it off.
		tap(ui.findViewById(R.id.main_search));
		Intent request = shadowOf(ui).getNextStartedActivity();
		QYSynthesizeSelectActivity filters = open(QYSynthesizeSelectActivity.class, request);
		tap(filters.findViewById(option));
		tap(filters.findViewById(R.id.insure));
		shadowOf(ui).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
	}

	static SupportItem post(String id) {
		// The fields the detail screen shows before its own load; id is the key it loads by.
		SupportItem item = new SupportItem();
		item.id = id;
		item.uname = "王建国";
		item.uheadpic = "";
		item.createTime = "2026-05-21 09:00";
		item.title = "分数刚过一本线怎么填志愿";
		item.content = "先看位次";
		return item;
	}

	@Test
	public void expertPostPraiseCollectAndComment() throws Exception {
		Start.login("13800000001", "123456");
		Intent intent = new Intent().putExtra("id", "6001").putExtra("tag", 1).putExtra("data", post("6001")).putExtra("position", 0);
		QYAnswerExpertDetailActivity ui = open(QYAnswerExpertDetailActivity.class, intent);
		// Both the detail and its one stored comment must be loaded before the controls are used.
		waitFor(() -> ui.detail != null && ui.comments.size() == 1);
		assertEquals("分数刚过一本线怎么填志愿", ((TextView) ui.findViewById(R.id.content_title)).getText().toString());
		assertEquals("很有用，谢谢老师", ui.comments.get(0).content);
		tap(ui.findViewById(R.id.point_zhan));
		// Praise and collect are sent to the server, and their ids land in detail.praise_id and
		// detail.ucid.
		waitFor(() -> ui.detail.praise_id != null);
		tap(ui.findViewById(R.id.colletion));
		waitFor(() -> ui.detail.ucid != null);
		tap(ui.findViewById(R.id.issue_bottom));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Confirming the consult dialog makes the author the reply target, which the input hint
		// then names.
		tap(ui.findViewById(R.id.to_consult));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("回复王建国..", ((EditText) ui.findViewById(R.id.input_bottom)).getHint().toString());
		type(ui.getWindow().getDecorView(), R.id.input_bottom, "讲得清楚");
		tap(ui.findViewById(R.id.issue_bottom));
		// The new comment is listed first, and the server now holds three comments.
		waitFor(() -> ui.comments.size() == 2);
		assertEquals("讲得清楚", ui.comments.get(0).content);
		assertEquals(3, server.array("supportComments").size());
		// Going back returns the SupportItem with the new praise and collect ids under "data"; a
		// fresh open by id alone shows that the praise was saved.
		tap(ui.findViewById(R.id.btn_left));
		SupportItem back = (SupportItem) shadowOf(ui).getResultIntent().getSerializableExtra("data");
		assertEquals("1", back.praise_id);
		assertEquals("1", back.ucid);
		QYAnswerExpertDetailActivity again = open(QYAnswerExpertDetailActivity.class, new Intent().putExtra("id", "6001"));
		waitFor(() -> again.detail != null && again.comments.size() == 2);
		assertEquals("1", again.detail.praise_id);
		// a post whose detail does not load: collect, consult and the avatar do nothing
		QYAnswerExpertDetailActivity missing = open(QYAnswerExpertDetailActivity.class, new Intent().putExtra("id", "6999"));
		tap(missing.findViewById(R.id.colletion));
		tap(missing.findViewById(R.id.to_consult));
		tap(missing.findViewById(R.id.image));
		assertNull(missing.detail);
		assertEquals("回复..", ((EditText) missing.findViewById(R.id.input_bottom)).getHint().toString());
	}

	@Test
	public void answerPublishesAReplyAndRefusesAnEmptyOne() throws Exception {
		Start.login("13800000002", "654321");
		// Logs in as the second account, whose name 张伟 is stored as the reply's aname.
		QyAnswerActivity ui = open(QyAnswerActivity.class, new Intent().putExtra("id", "6003"));
		waitFor(() -> ui.commentAdapter != null && ui.comments.size() == 1);
		assertEquals("调剂会不会被调到不喜欢的专业？", ((TextView) ui.findViewById(R.id.content)).getText().toString());
		tap(ui.findViewById(R.id.issue_bottom));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Clicking the first comment row selects it before the reply is typed; the padded text is
		// stored trimmed at index 2 and the input is cleared.
		ui.listView.getRefreshableView().performItemClick(null, 1, 1);
		type(ui.getWindow().getDecorView(), R.id.input_bottom, "  同意楼上  ");
		tap(ui.findViewById(R.id.issue_bottom));
		waitFor(() -> ui.comments.size() == 2);
		JsonObject stored = server.array("supportComments").get(2).getAsJsonObject();
		assertEquals("同意楼上", stored.get("content").getAsString());
		assertEquals("张伟", stored.get("aname").getAsString());
		assertEquals("", ((EditText) ui.findViewById(R.id.input_bottom)).getText().toString());
		// a post whose detail does not load: praise, reply and report do nothing
		QyAnswerActivity missing = open(QyAnswerActivity.class, new Intent().putExtra("id", "6999"));
		tap(missing.findViewById(R.id.dian_zhan));
		tap(missing.findViewById(R.id.xin_xi));
		tap(missing.findViewById(R.id.bao_jing));
		assertEquals("回复..", ((EditText) missing.findViewById(R.id.input_bottom)).getHint().toString());
	}

	@Test
	public void answerWithoutAnIdCloses() {
		// A blank id makes the screen finish right away with a toast, and open still returns the
		// activity.
		QyAnswerActivity ui = open(QyAnswerActivity.class, new Intent().putExtra("id", " "));
		assertTrue(ui.isFinishing());
		assertEquals("此处数据有误", ShadowToast.getTextOfLatestToast());
	}
}
