/*
 * Exercises the user-centre screens under Robolectric against a StubServer built for each test
 * from the shared JSON data. Each test signs in first with a fixed phone number and password.
 * Tests open screens with the PlanScreensTest helpers and wait on asynchronous loads with waitFor.
 * They then read rendered rows through adapter getView calls, or inspect started intents, and some
 * query the server's stored records with find and array to confirm what a screen sent. pickPhoto
 * supplies picture results as temporary files through receiveResult.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pullUp;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

/** The user centre: orders, sign-in and beans, timetable, certification, follows, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Static, but reassigned in every start.
	 */
	static StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
		// Sign-in happens after the server address property is set.
		Start.login("13800000001", "123456");
	}

	@After
	public void stop() {
		server.stop();
	}

	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return PlanScreensTest.text(row, id);
	}

	/**
	 * Renders a row without a parent, which is enough for reading texts and tapping child views.
	 */
	static View row(android.widget.Adapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns. Each call therefore
	 * consumes one start, and a call with nothing started fails on the null result.
	 */
	static String opened(Activity ui) {
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The first page shows 10 orders. Mode BOTH allows pulling up, which adds one more, for 11.
	 * The nocomment filter leaves a single order.
	 */
	@Test
	public void indentsPageFilterAndOpenTheOrderPages() throws Exception {
		QyIndentUI ui = open(QyIndentUI.class, new Intent());
		waitFor(() -> ui.indentAdapter.getCount() == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, ui.listView.getMode());
		pullUp(ui.listView);
		waitFor(() -> ui.indentAdapter.getCount() == 11);
		View unpaid = row(ui.indentAdapter, 0);
		assertEquals("待付款", text(unpaid, R.id.state));
		// The unpaid row's two buttons open the confirm screen and the payment screen.
		tap(unpaid.findViewById(R.id.btn_a));
		assertEquals(QyIndentSureUI.class.getName(), opened(ui));
		tap(unpaid.findViewById(R.id.btn_b));
		assertEquals(QyIndentZhiFuUI.class.getName(), opened(ui));
		tap(ui.findViewById(R.id.nocomment));
		waitFor(() -> ui.indentAdapter.getCount() == 1);
		View toComment = row(ui.indentAdapter, 0);
		assertEquals("数学冲刺班", text(toComment, R.id.name));
		// On the order awaiting comment, btn_b opens the comment screen and btn_a opens course
		// details.
		tap(toComment.findViewById(R.id.btn_b));
		assertEquals(QyindentCommentUI.class.getName(), opened(ui));
		tap(toComment.findViewById(R.id.btn_a));
		assertEquals(QyCourseInfoUI.class.getName(), opened(ui));
		// These screens are opened with empty intents to check their titles and that they start
		// without extras.
		assertEquals("班课订单详情", text(open(QyCourseInfoUI.class, new Intent()), R.id.header_title));
		assertEquals("评论", text(open(QyindentCommentUI.class, new Intent()), R.id.header_title));
		open(QyIndentSureUI.class, new Intent());
		open(QyIndentZhiFuUI.class, new Intent());
		// Order 7001's stored status is still 0 after the payment screens have opened.
		assertEquals(0, server.find("indents", "id", "7001").get("status").getAsInt());
	}

	@Test
	public void registrationSignsInOnceAndRedeems() throws Exception {
		// The count shows 35 although the extra says 30; the no-extra test below also shows 35. So
		// the shown count does not come from this extra.
		QyRegistrationUI ui = open(QyRegistrationUI.class, new Intent().putExtra("dou", "30"));
		waitFor(() -> ui.registrationAdapter.getCount() == 1);
		assertEquals("35", text(ui, R.id.qingdou_count));
		assertEquals("注册赠送", text(row(ui.registrationAdapter, 0), R.id.name));
		// After the daily sign-in, the single record's type becomes 2 and the count stays at 35.
		tap(ui.findViewById(R.id.mrqd));
		waitFor(() -> ui.registrationAdapter.getCount() == 1 && ui.items.get(0).type == 2);
		assertEquals("35", text(ui, R.id.qingdou_count));
		tap(ui.findViewById(R.id.duihuan));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText("QD10");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		waitFor(() -> "25".equals(text(ui, R.id.qingdou_count)));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		tap(ui.findViewById(R.id.btn_right2));
		Intent rules = shadowOf(ui).getNextStartedActivity();
		QyRegistrationRollUI roll = open(QyRegistrationRollUI.class, rules);
		waitFor(() -> roll.listView.getAdapter() != null && roll.listView.getAdapter().getCount() == 2);
	}

	@Test
	public void redeemingWithTooFewBeansIsRefused() throws Exception {
		QyRegistrationUI ui = open(QyRegistrationUI.class, new Intent());
		waitFor(() -> ui.registrationAdapter.getCount() == 1);
		// redeem is called directly, without the dialog. With 35 beans, QD100 is refused and the
		// count stays 35.
		ui.redeem("QD100");
		waitFor(() -> "青豆不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("35", text(ui, R.id.qingdou_count));
	}

	@Test
	public void moreAndCollectShow() throws Exception {
		assertEquals("更多", text(open(QyMoreUI.class, new Intent()), R.id.header_title));
		assertEquals("收藏", text(open(QyCollectUI.class, new Intent()), R.id.header_title));
	}

	@Test
	public void timetableAddsACourseAndChangesMonths() throws Exception {
		QyTimetableUI ui = open(QyTimetableUI.class, new Intent());
		// An empty schedule looks the same before and after loading, so the test waits for the
		// load task to finish before checking zero.
		waitFor(() -> ui.loadTask != null && ui.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(0, ui.scheduleAdapter.getCount());
		tap(ui.findViewById(R.id.rili_add));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with no course name is refused.
		tap(dialog.findViewById(R.id.ok));
		assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.name)).setText("物理晚自习");
		((EditText) dialog.findViewById(R.id.time)).setText("19:00-21:00");
		tap(dialog.findViewById(R.id.ok));
		waitFor(() -> ui.scheduleAdapter.getCount() == 1);
		assertEquals("物理晚自习", text(row(ui.scheduleAdapter, 0), R.id.name));
		// Adding a course marks the selected day as having something.
		assertTrue(ui.calendarView.getDaysHasThingList().contains(ui.calendarView.getSelectedDay()));
		String month = text(ui, R.id.date_text);
		// The next month shows no course and no marked days, and 今天 brings back the first month
		// with its course.
		tap(ui.findViewById(R.id.iv_right));
		assertNotEquals(month, text(ui, R.id.date_text));
		waitFor(() -> ui.scheduleAdapter.getCount() == 0);
		assertTrue(ui.calendarView.getDaysHasThingList().isEmpty());
		tap(ui.findViewById(R.id.tv_today));
		assertEquals(month, text(ui, R.id.date_text));
		waitFor(() -> ui.scheduleAdapter.getCount() == 1);
		// Twelve steps reach the same month a year later, which must show nothing. The schedule
		// therefore depends on the year, not only the month.
		for (int i = 0; i < 12; i++)
			ui.calendarView.onRightClick();
		waitFor(() -> ui.scheduleAdapter.getCount() == 0 && ui.calendarView.getDaysHasThingList().isEmpty());
		tap(ui.findViewById(R.id.b));
		waitFor(() -> ui.courseAdapter.getCount() == 3);
		assertEquals("数学冲刺班", text(row(ui.courseAdapter, 0), R.id.name));
		// Schedule list position 1 is the first row after the pull header, and clicking it opens
		// course details.
		ui.scheduleListView.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(QyCourseInfoUI.class.getName(), opened(ui));
	}

	/** Taps a photo frame and hands back a picked picture. */
	static void pickPhoto(Activity ui, View frame, String name) throws Exception {
		// The bytes are arbitrary. The name prefix is what lets the upload check below tell the
		// photos apart.
		File file = File.createTempFile(name, ".png");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		tap(frame);
		Intent request = shadowOf(ui).getNextStartedActivity();
		// Returns RESULT_OK with the file's URI as data, as a picker would.
		shadowOf(ui).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Submitting checks the identity fields in order: name, number, hand-held photo, front photo.
	 * Each missing one yields its own toast. A complete form uploads and shows 审核中. The teacher
	 * tab needs only its photo, and reopening reloads all states from the server.
	 */
	@Test
	public void attestationRefusesMissingFieldsUploadsAndShowsAgain() throws Exception {
		QyAttestationUI ui = open(QyAttestationUI.class, new Intent());
		View page = ui.identityPage.getView();
		tap(ui.findViewById(R.id.btn_right2));
		assertEquals("请输入身份证姓名", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.id_name)).setText("李明");
		tap(ui.findViewById(R.id.btn_right2));
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.id_number)).setText("110101200001011234");
		tap(ui.findViewById(R.id.btn_right2));
		assertEquals("请选择手持身份证照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(ui, page.findViewById(R.id.photo), "hand");
		tap(ui.findViewById(R.id.btn_right2));
		assertEquals("请选择身份证正面照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(ui, page.findViewById(R.id.photo2), "front");
		tap(ui.findViewById(R.id.btn_right2));
		waitFor(() -> "审核中".equals(text(page, R.id.state)));
		String images = server.array("attestations").get(0).getAsJsonObject().get("images").toString();
		// Both images must be stored under /files/, with the hand photo's path before the front
		// photo's.
		assertTrue(images, images.matches(".*/files/[^,]*hand.*/files/[^,]*front.*"));
		tap(ui.findViewById(R.id.jsrz));
		// jsrz switches the pager to page 1, the teacher page.
		assertEquals(1, ((android.support.v4.view.ViewPager) ui.findViewById(R.id.viewpagers)).getCurrentItem());
		tap(ui.findViewById(R.id.btn_right2));
		assertEquals("请选择教师证照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(ui, ui.teacherPage.getView().findViewById(R.id.photo), "teacher");
		tap(ui.findViewById(R.id.btn_right2));
		waitFor(() -> server.array("attestations").size() == 2);
		QyAttestationUI again = open(QyAttestationUI.class, new Intent());
		waitFor(() -> "审核中".equals(text(again.teacherPage.getView(), R.id.state)));
		// The identity name comes back from the server on a fresh screen, and the degree page
		// stays 未认证.
		assertEquals("李明", text(again.identityPage.getView(), R.id.id_name));
		assertEquals("未认证", text(again.degreePage.getView(), R.id.state));
	}

	@Test
	public void attentionListsTheFollowsOnItsTabsAndOpensEach() throws Exception {
		// Follows a school first, so the school tab below has an entry. The button's tag is set
		// once the follow completes.
		SchoolDescriptionUI school = SchoolScreensTest.openSchool();
		tap(school.rightButton);
		waitFor(() -> school.rightButton.getTag() != null);
		QyAttentionUI ui = open(QyAttentionUI.class, new Intent());
		ListView list = ui.listView.getRefreshableView();
		waitFor(() -> ui.expertAdapter.getCount() == 1);
		assertEquals("王建国", text(row(ui.expertAdapter, 0), R.id.name));
		// Position 1 is the first expert after the pull header. Its page opens in WebHomeUI with
		// the expert's name as title.
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebHomeUI.class.getName(), web.getComponent().getClassName());
		assertEquals("王建国", web.getStringExtra("title"));
		assertEquals("http://m.service.example/www/5001", web.getStringExtra("url"));
		tap(ui.findViewById(R.id.b));
		waitFor(() -> ui.schoolAdapter.getCount() == 1);
		assertEquals("京华大学", text(row(ui.schoolAdapter, 0), R.id.name));
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(ui).getNextStartedActivity();
		// The school is passed whole as a serializable extra, and its detail screen shows it as
		// followed.
		assertEquals("s1", ((SchoolItem2) page.getSerializableExtra("item.school.data")).school_id);
		SchoolDescriptionUI again = open(SchoolDescriptionUI.class, page);
		waitFor(() -> again.school != null);
		assertNotNull(again.rightButton.getTag());
		tap(ui.findViewById(R.id.c));
		waitFor(() -> ui.majorAdapter.getCount() == 1);
		// The major row combines length of study and degree in one info line.
		assertEquals("学制：四年  学位：理学学士", text(row(ui.majorAdapter, 0), R.id.info));
		list.performItemClick(null, 1, 1);
		MajorDetailUI major = open(MajorDetailUI.class, shadowOf(ui).getNextStartedActivity());
		// The detail text loads asynchronously and must name the school the major belongs to.
		waitFor(() -> text(major, R.id.major_detail).contains("京华大学"));
		assertEquals("数学与应用数学", text(major, R.id.header_title));
	}
}
