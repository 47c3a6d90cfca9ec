package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.open;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.pullUp;
import static com.norrilia.android.gaokaoplam.PlanScreensTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** The user centre: orders, sign-in and beans, timetable, certification, follows, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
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

	static View row(android.widget.Adapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	static String opened(Activity ui) {
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void indentsPageFilterAndOpenTheOrderPages() throws Exception {
		QyIndentUI ui = open(QyIndentUI.class, new Intent());
		waitFor(() -> ui.indentAdapter.getCount() == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, ui.listView.getMode());
		pullUp(ui.listView);
		waitFor(() -> ui.indentAdapter.getCount() == 11);
		View unpaid = row(ui.indentAdapter, 0);
		assertEquals("待付款", text(unpaid, R.id.state));
		tap(unpaid.findViewById(R.id.btn_a));
		assertEquals(QyIndentSureUI.class.getName(), opened(ui));
		tap(unpaid.findViewById(R.id.btn_b));
		assertEquals(QyIndentZhiFuUI.class.getName(), opened(ui));
		tap(ui.findViewById(R.id.nocomment));
		waitFor(() -> ui.indentAdapter.getCount() == 1);
		View toComment = row(ui.indentAdapter, 0);
		assertEquals("数学冲刺班", text(toComment, R.id.name));
		tap(toComment.findViewById(R.id.btn_b));
		assertEquals(QyindentCommentUI.class.getName(), opened(ui));
		tap(toComment.findViewById(R.id.btn_a));
		assertEquals(QyCourseInfoUI.class.getName(), opened(ui));
		assertEquals("班课订单详情", text(open(QyCourseInfoUI.class, new Intent()), R.id.header_title));
		assertEquals("评论", text(open(QyindentCommentUI.class, new Intent()), R.id.header_title));
		open(QyIndentSureUI.class, new Intent());
		open(QyIndentZhiFuUI.class, new Intent());
		assertEquals(0, server.find("indents", "id", "7001").get("status").getAsInt());
	}

	@Test
	public void registrationSignsInOnceAndRedeems() throws Exception {
		QyRegistrationUI ui = open(QyRegistrationUI.class, new Intent().putExtra("dou", "30"));
		waitFor(() -> ui.registrationAdapter.getCount() == 1);
		assertEquals("35", text(ui, R.id.qingdou_count));
		assertEquals("注册赠送", text(row(ui.registrationAdapter, 0), R.id.name));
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
		ui.redeem("QD100");
		waitFor(() -> "青豆不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("35", text(ui, R.id.qingdou_count));
	}

	@Test
	public void moreAndCollectShow() throws Exception {
		assertEquals("更多", text(open(QyMoreUI.class, new Intent()), R.id.header_title));
		assertEquals("收藏", text(open(QyCollectUI.class, new Intent()), R.id.header_title));
	}
}
