/*
 * Robolectric tests for the circle and exam screens against a StubServer loaded from data.json.
 * Each test gets a fresh server whose url goes into "gaokao.server" before any screen is built.
 * Tests that need a user call Start.login first. Screens load through background tasks, so checks
 * go through GroupScreensTest.waitFor, and several tests also read back the JSON the server
 * stored. The helpers read a TextView, or the list inside a tab fragment's view.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.ReplyListData;
import com.norrilia.android.plam.model.ExamItem;
import com.wl.android.framework.http.KeyValuePair;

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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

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

	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/** The rows of a tab page's list. */
	static int rows(android.support.v4.app.Fragment page) {
		// Returns -1 while the fragment has no view yet, so waitFor on a row count keeps polling
		// instead of failing on a null view.
		return page.getView() == null ? -1 : ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount();
	}

	static Object row(android.support.v4.app.Fragment page, int position) {
		// Expects the fragment's view to exist, so it is called only after rows has returned a
		// count of zero or more.
		return ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getItem(position);
	}

	@Test
	public void examinationListPagesAndOpensPosts() throws Exception {
		QyExaminationUI ui = Robolectric.buildActivity(QyExaminationUI.class).setup().get();
		// The first page holds ten items and starts with a date header row.
		waitFor(() -> ui.examItems.size() == 10);
		assertTrue(ui.examItems.get(0).isDate);
		// Mode.BOTH is needed for the pull-up that loads the next page.
		assertEquals(PullToRefreshBase.Mode.BOTH, ui.pullListView.getMode());
		ListView list = ui.pullListView.getRefreshableView();
		// A pull of -100 loads page two. It adds two items, 10 becomes 12, and it leaves pageIndex
		// at 2 with hasMore false because the data ran out.
		NewsScreensTest.pull(ui.pullListView, list, -100);
		waitFor(() -> ui.examItems.size() == 12);
		assertFalse(ui.hasMore);
		assertEquals(2, ui.pageIndex);
		// Positions 3 and 4 cover both kinds of row: one opens WebHomeUI with a "url" extra, the
		// other opens the content screen with the ExamItem under "data".
		list.performItemClick(null, 3, 3);
		Intent web = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebHomeUI.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.portal.example/news/8002.html", web.getStringExtra("url"));
		list.performItemClick(null, 4, 4);
		Intent content = shadowOf(ui).getNextStartedActivity();
		assertEquals(QyGaokaojiContentUI.class.getName(), content.getComponent().getClassName());
		assertEquals("数学考试开始", ((ExamItem) content.getSerializableExtra("data")).title);
	}

	@Test
	public void examinationAddsStateWithPicture() throws Exception {
		// The logged-in stub user is 1001, which the stored state's uid is checked against at the
		// end.
		Start.login("13800000001", "123456");
		QyExaminationUI ui = Robolectric.buildActivity(QyExaminationUI.class).setup().get();
		waitFor(() -> ui.examItems.size() == 10);
		Thread.sleep(650);
		ui.findViewById(R.id.add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pic).performClick();
		// The picture button must ask the gallery through ACTION_PICK for result.
		Intent gallery = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File png = File.createTempFile("state", ".png");
		// A temp copy of the launcher icon gives the result a real, readable image file to point
		// at.
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(ImageView.VISIBLE, dialog.findViewById(R.id.pic).getVisibility());
		((EditText) dialog.findViewById(R.id.title)).setText("数学考完了");
		((EditText) dialog.findViewById(R.id.content)).setText("最后一题没做完");
		((EditText) dialog.findViewById(R.id.type)).setText("2");
		dialog.findViewById(R.id.ok).performClick();
		// The new state must appear at the top of the list once the upload and add finish, with
		// its picture hosted under the server's /files/ path.
		waitFor(() -> "数学考完了".equals(ui.examItems.get(0).title));
		assertTrue(ui.examItems.get(0).pic.startsWith(server.url() + "/files/"));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The server record must carry the logged-in user's uid and the typed type as text.
		JsonObject state = server.find("examStates", "title", "数学考完了");
		assertEquals("1001", state.get("uid").getAsString());
		assertEquals("2", state.get("type").getAsString());
	}

	@Test
	public void addStateRefusesBlankTitle() throws Exception {
		QyExaminationUI ui = Robolectric.buildActivity(QyExaminationUI.class).setup().get();
		Thread.sleep(650);
		ui.findViewById(R.id.add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty title must show a toast and keep the dialog open for
		// correction.
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void examStateTabsMatchPagesAndStatesClearOnLeaving() throws Exception {
		Start.login("13800000001", "123456");
		ActivityController<QyExamStateUI> controller = Robolectric.buildActivity(QyExamStateUI.class).setup();
		QyExamStateUI ui = controller.get();
		// The second tab page holds one state and the first holds none, so each page loaded its
		// own data.
		waitFor(() -> rows(ui.secondFragment) == 1);
		assertEquals("语文考完了", row(ui.secondFragment, 0));
		assertEquals(0, rows(ui.firstFragment));
		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpager);
		((RadioButton) ui.findViewById(R.id.d)).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(R.id.b, ((RadioGroup) ui.findViewById(R.id.rbs)).getCheckedRadioButtonId());
		// Leaving the screen must clear isNew on state 8101 on the server. That happens
		// asynchronously, hence the wait.
		controller.pause().stop().destroy();
		JsonObject state = server.find("examStates", "id", "8101");
		waitFor(() -> !state.get("isNew").getAsBoolean());
	}

	@Test
	public void gaokaojiContentShowsThePost() {
		// The item is built in memory and passed straight to the screen, so no server data is
		// involved.
		ExamItem item = new ExamItem();
		item.title = "志愿填报开始";
		item.content = "请在规定时间内完成填报。";
		item.beginTime = "2026-06-25 09:00";
		item.pic = "http://127.0.0.1:1/pic.png";
		QyGaokaojiContentUI ui = Robolectric.buildActivity(QyGaokaojiContentUI.class, new Intent().putExtra("data", item)).setup().get();
		assertEquals("志愿填报开始", text(ui, R.id.title));
		assertEquals("请在规定时间内完成填报。", text(ui, R.id.content));
		assertEquals("2026-06-25 09:00", text(ui, R.id.time));
		assertEquals(ImageView.VISIBLE, ui.findViewById(R.id.pic).getVisibility());
		// This screen sets a fixed header title of its own.
		assertEquals("高考季", text(ui, R.id.header_title));
	}

	@Test
	public void higherSchoolTabsLoadTheirOwnListsAndOpenItems() throws Exception {
		Start.login("13800000001", "123456");
		QyHigherSchoolUI ui = Robolectric.buildActivity(QyHigherSchoolUI.class).setup().get();
		// The first tab loads its two replies as soon as the screen starts.
		waitFor(() -> ui.replies2MeData.list.size() == 2);
		assertEquals("芳芳", ui.replies2MeAdapter.getItem(0).uname);
		((RadioButton) ui.findViewById(R.id.c)).performClick();
		((RadioButton) ui.findViewById(R.id.d)).performClick();
		// Passing over tab c straight to d must fill only d's list. After 300 ms and a drained
		// looper, groupsData is still empty.
		waitFor(() -> ui.responderData.list.size() == 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.groupsData.list.isEmpty());
		ListView list = ui.listView.getRefreshableView();
		assertEquals("复读还是上专科？", ((ReplyListData.Item) list.getAdapter().getItem(2)).title);
		// Position 1 opens the answer screen for post 8301, named by its class string.
		list.performItemClick(null, 1, 1);
		Intent answer = shadowOf(ui).getNextStartedActivity();
		assertEquals("com.norrilia.android.gaokaoplam.QyAnswerActivity", answer.getComponent().getClassName());
		assertEquals("8301", answer.getStringExtra("id"));
		QyAnswerActivity post = PlanScreensTest.open(QyAnswerActivity.class, answer);
		waitFor(() -> "文科能报哪些专业？".equals(text(post, R.id.content)) && post.commentAdapter != null);
		assertEquals("芳芳", text(post, R.id.title));
		assertEquals("2026-06-03 08:00", text(post, R.id.show_time));
		// An empty comment is refused with a toast. A typed one is stored, and the server's newest
		// supportComments entry is checked for tid 8301.
		PlanScreensTest.tap(post.findViewById(R.id.issue_bottom));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.input_bottom)).setText("历史学、法学都可以");
		PlanScreensTest.tap(post.findViewById(R.id.issue_bottom));
		waitFor(() -> post.comments.size() == 1);
		assertEquals("8301", server.array("supportComments").get(server.array("supportComments").size() - 1).getAsJsonObject().get("tid").getAsString());
		((RadioButton) ui.findViewById(R.id.c)).performClick();
		// Going back to tab c now loads its own two groups.
		waitFor(() -> ui.groupsData.list.size() == 2);
		assertEquals("伟伟", ui.groupsAdapter.getItem(0).uname);
		TextView time = (TextView) ui.groupsAdapter.getView(0, null, list).findViewById(R.id.time);
		// The expected time uses the same pattern and default zone as the formatter under test, so
		// the check works in any time zone.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1780000120000L)), time.getText().toString());
		assertEquals("还在考虑", ui.groupsAdapter.getItem(1).content);
		list.performItemClick(null, 2, 2);
		// A groups row opens the message screen for result, passing uid and nick.
		Intent msg = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(QyHigherSchoolMsgUI.class.getName(), msg.getComponent().getClassName());
		assertEquals("1002", msg.getStringExtra("uid"));
		assertEquals("芳芳", msg.getStringExtra("nick"));
	}

	@Test
	public void aLateLoadNeverFillsTheWrongTab() throws Exception {
		Start.login("13800000001", "123456");
		QyHigherSchoolUI ui = Robolectric.buildActivity(QyHigherSchoolUI.class).setup().get();
		((RadioButton) ui.findViewById(R.id.b)).performClick();
		waitFor(() -> ui.replies4MeData.list.size() == 1);
		HigherSchoolLoadTask late = new HigherSchoolLoadTask(ui, new ArrayList<KeyValuePair>(),
				"https://api.campus.example:9443/u/circle/replies2me", 1);
		late.execute();
		// get() waits up to 10 s for the background result, and the idle after it runs the task's
		// main-thread completion.
		assertNotNull(late.get(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.replies2MeData.list.isEmpty());
		assertEquals(1, ui.replies4MeAdapter.getCount());
		assertEquals("芳芳", ((ReplyListData.Item) ui.replies4MeAdapter.getItem(0)).uname);
	}

	@Test
	public void higherSchoolMsgShowsHistoryAndSendsTypedText() throws Exception {
		Start.login("13800000001", "123456");
		// The hint is built from the tag followed by the nick and a colon.
		Intent intent = new Intent().putExtra("uid", "1002").putExtra("nick", "芳芳").putExtra("pic", "").putExtra("tag", "回复");
		QyHigherSchoolMsgUI ui = Robolectric.buildActivity(QyHigherSchoolMsgUI.class, intent).setup().get();
		// The two history rows show the peer's name first and the logged-in user's name second.
		waitFor(() -> ui.messages.size() == 2);
		EditText et = (EditText) ui.findViewById(R.id.msg);
		assertEquals("回复芳芳:", et.getHint().toString());
		assertEquals("芳芳", ((TextView) ui.messageAdapter.getView(0, null, ui.messageList).findViewById(R.id.name)).getText().toString());
		assertEquals("小明", ((TextView) ui.messageAdapter.getView(1, null, ui.messageList).findViewById(R.id.name)).getText().toString());
		Thread.sleep(650);
		// Text made only of spaces must start no send task and clear the field.
		et.setText("   ");
		ui.findViewById(R.id.send).performClick();
		assertNull(ui.sendTask);
		assertEquals("", et.getText().toString());
		Thread.sleep(650);
		et.setText("报江南大学吧");
		ui.findViewById(R.id.send).performClick();
		// After a real send there must be a third message and no pending task, and the server must
		// hold exactly one copy, so a double send would show up here.
		waitFor(() -> ui.messages.size() == 3);
		assertEquals("报江南大学吧", ui.messages.get(2).content);
		assertNull(ui.sendTask);
		int stored = 0;
		for (JsonElement e : server.array("circleMessages"))
			if (e.getAsJsonObject().get("content").getAsString().equals("报江南大学吧"))
				stored++;
		assertEquals(1, stored);
		// Back must return result code 100 with "ref" set to true for the calling screen.
		ui.onBackPressed();
		assertEquals(100, shadowOf(ui).getResultCode());
		assertTrue(shadowOf(ui).getResultIntent().getBooleanExtra("ref", false));
	}

	@Test
	public void higherSchoolRoadTabsMatchPages() throws Exception {
		QyHigherSchoolRoadUI ui = Robolectric.buildActivity(QyHigherSchoolRoadUI.class).setup().get();
		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpager);
		((RadioButton) ui.findViewById(R.id.c)).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(R.id.d, ((RadioGroup) ui.findViewById(R.id.rbs)).getCheckedRadioButtonId());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds page 3.
		android.support.v4.app.Fragment page = ui.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
		// rows stays -1 until the page's view exists and then becomes its row count.
		waitFor(() -> rows(page) == 1);
		assertEquals("志愿：冲稳保梯度", row(page, 0));
	}
}
