/*
 * Robolectric tests that drive the news list, news detail, comment list, comment composer and
 * category tab screens against a StubServer loaded from a JSON data file. Before each test, the
 * server's URL is put in the "gaokao.server" system property so that screens built later talk to
 * it. Each test builds an activity, waits with GroupScreensTest.waitFor until its asynchronous
 * loads have landed, then checks adapters, started intents, toasts and the records the server now
 * holds. The pull, newsIntent, openInfo and rows helpers are shared by the tests, and pull is also
 * reused by SchoolScreensTest.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.Comment;
import com.norrilia.android.plam.entity.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

	/**
	 * A fresh server for each test, created in start and stopped in stop, so collects and comments
	 * written by one test are not seen by the next.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		// This must run before any activity is built, because the screens read the server address
		// from this property.
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Lays the list out tall enough for all rows, then drags the pull view by dy (up when negative) and lets go. */
	static void pull(PullToRefreshBase<?> view, AbsListView list, float dy) {
		// Exact specs of 1000 by 20000 px lay every row out, so the list sits at its start and its
		// end at once and the sign of dy alone decides which refresh the drag asks for.
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 20000);
		// All three events share one timestamp and only y changes, from 500 to 500 + dy; with dy =
		// -100 the finger ends at 400, an upward drag that asks for the next page.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
	}

	/**
	 * Only the id and title are filled in, so everything else a screen shows must come from the
	 * server.
	 */
	static Intent newsIntent(String id) {
		News news = new News();
		news.newsId = id;
		news.title = "资讯";
		return new Intent().putExtra("news.data", news);
	}

	@Test
	public void newsListPagesAndOpensDetail() throws Exception {
		NewsUI ui = Robolectric.buildActivity(NewsUI.class).setup().get();
		// Advances the main looper clock by 400 ms so that work the screen posts with a delay runs
		// before the wait starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The adapter is created only when the first response arrives, so the null check guards
		// the count; the first page holds 8 news.
		waitFor(() -> ui.adapter != null && ui.adapter.getCount() == 8);
		assertEquals("2026年普通高校招生工作规定发布", ui.adapter.getItem(0).title);
		ListView list = ui.listView.getRefreshableView();
		// An upward pull of 100 px fetches the next page, which brings the count from 8 to 9.
		pull(ui.listView, list, -100);
		waitFor(() -> ui.adapter.getCount() == 9);
		assertEquals("高考期间考场纪律提醒", ui.adapter.getItem(8).title);
		// After the short second page only pull-down stays enabled, so a further upward pull asks
		// for nothing.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ui.listView.getMode());
		// A null convertView makes the adapter inflate a fresh row for item 1.
		View row = ui.adapter.getView(1, null, list);
		assertEquals("招生动态", ((TextView) row.findViewById(R.id.tag)).getText().toString());
		// once the first news has no picture, its row is a plain one again
		for (String pic : new String[] { "top.png", "" }) {
			// Setting a picture and then clearing it, with a relayout after each change, makes the
			// list reuse a picture row for an item that has none.
			ui.adapter.getItem(0).pic = pic;
			ui.adapter.notifyDataSetChanged();
			list.measure(1000, 2000);
			list.layout(0, 0, 1000, 2000);
		}
		// Header views come before the data rows among the list's children, so the child at
		// getHeaderViewsCount() is the row of item 0.
		assertEquals(ui.adapter.getItem(0).title, ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title)).getText().toString());
		assertEquals("05-19", ((TextView) row.findViewById(R.id.time1)).getText().toString());
		// Position 2 counts the list's header row, so it is adapter item 1, the row built above,
		// whose news id is 3002.
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(NewsInfoUI.class.getName(), next.getComponent().getClassName());
		assertEquals("3002", ((News) next.getSerializableExtra("news.data")).newsId);
	}

	/**
	 * The detail screen is ready once both comment groups are listed and the web view has been
	 * handed the article HTML.
	 */
	NewsInfoUI openInfo(String id) throws Exception {
		NewsInfoUI ui = Robolectric.buildActivity(NewsInfoUI.class, newsIntent(id)).setup().get();
		waitFor(() -> ui.adapter.getGroupCount() == 2 && shadowOf(ui.webView).getLastLoadDataWithBaseURL() != null);
		return ui;
	}

	@Test
	public void newsInfoShowsCommentsCollectsAndShares() throws Exception {
		// Logging in first makes the collect request carry a user; guestIsAskedToLogIn covers the
		// case without one.
		Start.login("13800000001", "123456");
		NewsInfoUI ui = openInfo("3001");
		assertTrue(shadowOf(ui.webView).getLastLoadDataWithBaseURL().data.contains("规定对报名、考试、录取各环节作出安排。"));
		assertEquals("今年的录取安排和去年差不多。", ui.adapter.getGroup(0).content);
		assertEquals("伟伟", ui.adapter.getGroup(0).name);
		ui.rightButton.performClick();
		// The button's tag turns non-null once the server has confirmed the collect.
		waitFor(() -> ui.rightButton.getTag() != null);
		assertNotNull(server.find("newsCollects", "nid", "3001"));
		// Waits out the screens' 600 ms double-tap guard so that the share click is not swallowed.
		Thread.sleep(650);
		ui.findViewById(R.id.btn_right2).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// a second visit shows the news as collected
		NewsInfoUI again = openInfo("3001");
		assertNotNull(again.rightButton.getTag());
	}

	@Test
	public void guestIsAskedToLogIn() throws Exception {
		NewsInfoUI ui = openInfo("3001");
		ui.rightButton.performClick();
		assertEquals("请登录或重试", ShadowToast.getTextOfLatestToast());
		assertNull(ui.rightButton.getTag());
	}

	@Test
	public void missingNewsClosesDetail() throws Exception {
		// No news with id 9999 exists in the data file, so the screen shows a toast and finishes
		// itself.
		NewsInfoUI ui = Robolectric.buildActivity(NewsInfoUI.class, newsIntent("9999")).setup().get();
		waitFor(() -> ui.isFinishing());
		assertEquals("没找到该新闻的内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discussListsAndRefreshes() throws Exception {
		NewsDiscussUI ui = Robolectric.buildActivity(NewsDiscussUI.class, newsIntent("3001").putExtra("nid", "3001")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> ui.adapter.getGroupCount() == 2);
		// The login happens after the list has loaded, because only posting a comment needs a
		// user.
		Start.login("13800000002", "654321");
		DiscussAddUI add = Robolectric.buildActivity(DiscussAddUI.class, newsIntent("3001")).setup().get();
		((EditText) add.findViewById(R.id.ctContent)).setText("看完了，很有用");
		add.subRightButton.performClick();
		waitFor(() -> add.isFinishing());
		// A downward pull (dy = +100) reloads from the start, and the new comment heads the list:
		// 2 groups become 3.
		pull(ui.listView, ui.listView.getRefreshableView(), 100);
		waitFor(() -> ui.adapter.getGroupCount() == 3);
		assertEquals("看完了，很有用", ui.adapter.getGroup(0).content);
		// twelve comments: a pull-down shows the first page of ten, a pull-up the other two
		for (int i = 0; i < 9; i++) {
			// deepCopy keeps the server's original comment unchanged when the copy's id is
			// overwritten; ids 490 to 498 give 3 + 9 = 12 comments.
			JsonObject c = server.array("newsComments").get(0).getAsJsonObject().deepCopy();
			c.addProperty("id", "49" + i);
			server.array("newsComments").add(c);
		}
		// The reload brings back only the first page of 10.
		pull(ui.listView, ui.listView.getRefreshableView(), 100);
		waitFor(() -> ui.adapter.getGroupCount() == 10);
		// The upward pull appends the remaining 2, for 12.
		pull(ui.listView, ui.listView.getRefreshableView(), -100);
		waitFor(() -> ui.adapter.getGroupCount() == 12);
	}

	@Test
	public void publishedCommentIsListed() throws Exception {
		Start.login("13800000001", "123456");
		NewsInfoUI info = openInfo("3001");
		info.findViewById(R.id.btn_go_pub).performClick();
		// The request is taken from the for-result record so that it can be handed back to info
		// through receiveResult.
		Intent pub = shadowOf(info).getNextStartedActivityForResult().intent;
		DiscussAddUI add = Robolectric.buildActivity(DiscussAddUI.class, pub).setup().get();
		assertEquals("发布", add.subRightButton.getText().toString());
		((EditText) add.findViewById(R.id.ctContent)).setText("这个规定很重要");
		add.subRightButton.performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Handing RESULT_OK back as the system would makes the detail screen reload its comments,
		// and the new one comes first.
		shadowOf(info).receiveResult(pub, Activity.RESULT_OK, null);
		waitFor(() -> info.adapter.getGroupCount() == 3);
		Comment mine = info.adapter.getGroup(0);
		assertEquals("这个规定很重要", mine.content);
		assertEquals("1001", mine.uid);
	}

	@Test
	public void shortCommentIsRefused() throws Exception {
		Start.login("13800000001", "123456");
		DiscussAddUI add = Robolectric.buildActivity(DiscussAddUI.class, newsIntent("3001")).setup().get();
		((EditText) add.findViewById(R.id.ctContent)).setText("  好 ");
		add.subRightButton.performClick();
		assertEquals("内容至少2个字", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void replyToACommentIsSentAndCounted() throws Exception {
		Start.login("13800000001", "123456");
		NewsInfoUI info = openInfo("3001");
		Comment topic = info.adapter.getGroup(0);
		// A freshly built group view's comm_sp button starts the composer in reply mode for
		// comment 0.
		info.adapter.getGroupView(0, false, null, info.expandableList).findViewById(R.id.comm_sp).performClick();
		Intent reply = shadowOf(info).getNextStartedActivityForResult().intent;
		DiscussAddUI add = Robolectric.buildActivity(DiscussAddUI.class, reply).setup().get();
		assertEquals("回复", add.subRightButton.getText().toString());
		((EditText) add.findViewById(R.id.ctContent)).setText("同意你的看法");
		add.subRightButton.performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		shadowOf(info).receiveResult(reply, shadowOf(add).getResultCode(), null);
		// After the result, the reply count of that comment reads "1" while the comment keeps its
		// id.
		waitFor(() -> "1".equals(info.adapter.getGroup(0).replies));
		assertEquals(topic.id, info.adapter.getGroup(0).id);
		TextView more = (TextView) info.adapter.getGroupView(0, false, null, info.expandableList).findViewById(R.id.btn_more);
		assertEquals("查看回复(1)", more.getText().toString());
		// The reply adds no top-level entry to newsComments, which still holds its original two.
		assertEquals(2, server.array("newsComments").size());
	}

	static int rows(View page) {
		// Subtracts the one header entry that the refreshable list's adapter counts in addition to
		// the news rows.
		return ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView().getAdapter().getCount() - 1;
	}

	@Test
	public void categoryTabsSwitchTheList() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Three copies of news 3004 with ids 390 to 392 are added before the screen loads, so
			// they appear in its lists.
			JsonObject n = server.find("news", "newsId", "3004").deepCopy();
			n.addProperty("newsId", "39" + i);
			server.array("news").add(n);
		}
		ActivityController<NewsRecruiUI> screen = Robolectric.buildActivity(NewsRecruiUI.class).setup();
		NewsRecruiUI ui = screen.get();
		RadioGroup tabs = (RadioGroup) ui.findViewById(R.id.radioGroup);
		// The radio buttons are built from the categories the server returns, so the test waits
		// until there are three.
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("高考政策", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewPager);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// A page fragment has a view only after the pager has created it, so the view is checked
		// for null before its rows are counted.
		waitFor(() -> ui.tabItems.get(0).getFragment().getView() != null && rows(ui.tabItems.get(0).getFragment().getView()) == 8);
		// Clicking a radio button moves the pager to the matching page.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		View second = ui.tabItems.get(1).getFragment().getView();
		waitFor(() -> rows(second) == 3);
		ListView list = ((PullToRefreshListView) second.findViewById(R.id.listView)).getRefreshableView();
		assertEquals("今年高考加分政策调整", ((News) list.getAdapter().getItem(1)).title);
		// a next page that failed is asked for again by the next pull
		View first = ui.tabItems.get(0).getFragment().getView();
		PullToRefreshListView firstList = (PullToRefreshListView) first.findViewById(R.id.listView);
		// on() swaps in a handler that throws, so the next-page request fails, and returns the
		// previous endpoint so it can be restored.
		StubServer.Endpoint news = server.on("/gk/api/pnews/list.do", r -> { throw new Exception("down"); });
		pull(firstList, firstList.getRefreshableView(), -100);
		// The failed refresh must have ended before the endpoint is restored; otherwise the second
		// pull would not start a new request.
		waitFor(() -> !firstList.isRefreshing());
		server.on("/gk/api/pnews/list.do", news);
		pull(firstList, firstList.getRefreshableView(), -100);
		// The retried page adds the one missing news: 8 rows become 9.
		waitFor(() -> rows(first) == 9);
		// rebuilt by the system, the page lists its tag again
		screen.recreate();
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments, so this finds the rebuilt page 1.
		Fragment rebuilt = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> rows(rebuilt.getView()) == 3);
	}
}
