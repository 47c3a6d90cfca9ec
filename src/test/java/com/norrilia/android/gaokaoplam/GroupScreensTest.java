/*
 * Robolectric tests that drive the group screens (group info, member list, notices, friend info
 * and invitations) against a StubServer loaded from stubs/server/data.json. Each test starts its
 * own server in start() and publishes its URL in the "gaokao.server" system property. It then logs
 * a user in with Start.login and builds the activity with a Contact or notice in the "item.data"
 * extra. Screen work completes asynchronously, so the tests poll with waitFor, which idles the
 * main looper between checks. Many tests then read the server's data back through server.find to
 * confirm that a change reached it.
 */
package com.norrilia.android.gaokaoplam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.GroupNotice;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.support.gallery.GalleryAnimationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

	/**
	 * A new server is made for every test and stopped after it, so changes one test makes to the
	 * data never reach the next.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		// Set before any screen is built, so every request the test triggers goes to the server
		// just started.
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void stop() {
		// Runs after every test, failed ones included, because JUnit always calls @After methods.
		server.stop();
	}

	/**
	 * Polls up to 200 times, 50 ms apart, which is roughly ten seconds. Each round idles the main
	 * looper first so that posted callbacks run, and only then checks the condition. An
	 * already-true condition therefore still costs one idle pass. When time runs out, the test
	 * fails with "timed out".
	 */
	static void waitFor(BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/**
	 * Only gid and name are set, and the group screens receive this object as their "item.data"
	 * extra.
	 */
	static Contact group(String gid, String name) {
		Contact c = new Contact();
		c.gid = gid;
		c.name = name;
		return c;
	}

	/**
	 * Gives the screen 400 ms of looper time for delayed work, then waits until the members are
	 * loaded and exactly two files are present, which is what the stub data holds for group 2001.
	 */
	GroupInfoUI openGroupInfo() throws Exception {
		GroupInfoUI ui = Robolectric.buildActivity(GroupInfoUI.class, new Intent().putExtra("item.data", group("2001", "高三一班"))).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> ui.adapter.getItems() != null && ui.adapter.getFiles() != null && ui.adapter.getFiles().size() == 2);
		return ui;
	}

	@Test
	public void groupInfoShowsAndOwnerDismisses() throws Exception {
		Start.login("13800000001", "123456");
		GroupInfoUI ui = openGroupInfo();
		assertEquals("高三一班", ((TextView) ui.findViewById(R.id.group_name)).getText().toString());
		// The adapter's rows are 3 members, then one "add file" row at position 3, then 2 files at
		// positions 4 and 5, so the count is 6.
		assertEquals(3 + 1 + 2, ui.adapter.getCount());
		assertEquals("1001", ui.adapter.getItems().get(0).id);
		// image file opens the gallery
		ListView list = ui.listView.getRefreshableView();
		// Gives the list a real size, so that rows built with it as parent can be measured and
		// laid out.
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		// Position 5 is the second file, which is the image, so its button opens the gallery
		// instead of downloading.
		View pngRow = ui.adapter.getView(5, null, list);
		Button fbtn = (Button) pngRow.findViewById(R.id.f_btn);
		assertEquals("查看", fbtn.getText().toString());
		// onClick is called directly with the row's button, which is the same path a real click on
		// that button would take.
		ui.onClick(fbtn);
		Intent gallery = shadowOf(ui).getNextStartedActivity();
		assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
		// Robolectric records a started activity but does not launch it, so the gallery is built
		// by hand from the captured intent. "1/1" shows that a single image was passed.
		GalleryAnimationActivity g = Robolectric.buildActivity(GalleryAnimationActivity.class, gallery).setup().get();
		assertEquals("1/1", ((TextView) g.findViewById(com.zx.andorid.support.R.id.gallery_position)).getText().toString());
		// dismiss
		ui.clickRight(ui.rightButton);
		// clickRight on the title's right button is what opens memberDialog.
		assertTrue(ui.memberDialog.isShowing());
		Button exit = (Button) ui.memberDialog.findViewById(R.id.exitgroup);
		assertEquals("解散班级", exit.getText().toString());
		// The pause lets the screen's double-tap guard expire, so the click that follows is not
		// ignored.
		Thread.sleep(400);
		exit.performClick();
		waitFor(() -> ui.isFinishing());
		assertEquals("班级已解散", ShadowToast.getTextOfLatestToast());
		// server.find returns null once the group record has been removed from the server data.
		assertNull(server.find("groups", "gid", "2001"));
	}

	@Test
	public void memberExitsAndDownloads() throws Exception {
		// Logs in as member 1003, who is neither the owner nor a manager, so this user sees the
		// exit and download choices.
		Start.login("13800000003", "111111");
		GroupInfoUI ui = openGroupInfo();
		ListView list = ui.listView.getRefreshableView();
		// Row 4 is the first file, a text file. For a file not yet saved locally, its button
		// offers a download.
		View txtRow = ui.adapter.getView(4, null, list);
		Button fbtn = (Button) txtRow.findViewById(R.id.f_btn);
		assertEquals("下载", fbtn.getText().toString());
		ui.onClick(fbtn);
		// The downloaded copy is expected in ui.savePath under exactly this name.
		File local = new File(ui.savePath, "复习提纲f1.txt");
		waitFor(() -> local.exists());
		// The row is rebuilt through getView, because only a fresh view shows the label that
		// changes once the local file exists.
		waitFor(() -> "打开".equals(((Button) ui.adapter.getView(4, null, list).findViewById(R.id.f_btn)).getText().toString()));
		// f1 was uploaded by manager 1002; u3 is neither its uploader nor a manager: no prompt
		ui.onItemClick(null, txtRow, 5, 4);
		assertFalse(ui.deleteDialog.isShowing());
		ui.clickRight(ui.rightButton);
		Button exit = (Button) ui.memberDialog.findViewById(R.id.exitgroup);
		assertEquals("退出班级", exit.getText().toString());
		Thread.sleep(400);
		exit.performClick();
		waitFor(() -> ui.isFinishing());
		assertEquals("已退出班级", ShadowToast.getTextOfLatestToast());
		// The members array is turned into a JSON string and searched for the id, which confirms
		// the member was removed on the server.
		assertFalse(server.find("groups", "gid", "2001").getAsJsonArray("members").toString().contains("1003"));
	}

	@Test
	public void ownerDeletesFile() throws Exception {
		Start.login("13800000001", "123456");
		GroupInfoUI ui = openGroupInfo();
		View row = ui.adapter.getView(4, null, ui.listView.getRefreshableView());
		// The owner may delete any file, so clicking the file row raises deleteDialog.
		row.performClick();
		assertTrue(ui.deleteDialog.isShowing());
		// The positive button confirms the delete. The list then drops to one file, and the server
		// record for f1 is gone.
		ui.deleteDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ui.adapter.getFiles().size() == 1);
		assertNull(server.find("files", "id", "f1"));
	}

	@Test
	public void memberUploadsPickedFile() throws Exception {
		Start.login("13800000003", "111111");
		GroupInfoUI ui = openGroupInfo();
		// Creates a folder in the cache directory holding one small PDF for the file picker to
		// list.
		File dir = new File(ui.getCacheDir(), "docs");
		dir.mkdirs();
		java.nio.file.Files.write(new File(dir, "report.pdf").toPath(), "pdf".getBytes());
		// the "add file" row opens the picker
		ui.adapter.getView(3, null, ui.listView.getRefreshableView()).performClick();
		// The picker is started for a result, so it is read from getNextStartedActivityForResult
		// and not from getNextStartedActivity.
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(com.xjf.filedialog.FileManager.class.getName(), pick.getComponent().getClassName());
		// FileManager is built separately with a "path" extra pointing at the prepared folder,
		// since the started intent is only recorded.
		com.xjf.filedialog.FileManager fm = Robolectric.buildActivity(com.xjf.filedialog.FileManager.class, new Intent().putExtra("path", dir.getAbsolutePath())).setup().get();
		// Item position 1 is report.pdf in this listing, as the next assertions on the result path
		// confirm.
		shadowOf(fm.getListView()).performItemClick(1);
		assertTrue(fm.isFinishing());
		Intent picked = shadowOf(fm).getResultIntent();
		assertEquals(new File(dir, "report.pdf").getAbsolutePath(), picked.getStringExtra("filepath"));
		// The picker's result is handed back by calling onActivityResult directly, which starts
		// the upload.
		ui.onActivityResult(6, android.app.Activity.RESULT_OK, picked);
		waitFor(() -> ui.adapter.getFiles().size() == 3);
		// The new third file is named without its extension, and its uid records the uploader,
		// member 1003.
		assertEquals("report", ui.adapter.getFiles().get(2).name);
		assertEquals("1003", ui.adapter.getFiles().get(2).uid);
	}

	@Test
	public void groupUsersListsMembers() throws Exception {
		Start.login("13800000001", "123456");
		GroupUsersUI ui = Robolectric.buildActivity(GroupUsersUI.class, new Intent().putExtra("item.data", group("2001", "高三一班"))).setup().get();
		// Group 2001 has three members, so the adapter reaches a count of 3 once loading finishes.
		waitFor(() -> ui.adapter.getCount() == 3);
		ListView list = (ListView) ui.findViewById(R.id.list);
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		assertEquals("王芳", ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
		// Clicks the third member. The next screen receives the logged-in owner's id 1001 in
		// "manager.data", which lets it offer manager actions.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(ConctactFriendInfoUI.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("manager.data"));
		// the owner views member u3 from the group: menu type 1
		ConctactFriendInfoUI info = Robolectric.buildActivity(ConctactFriendInfoUI.class, next).setup().get();
		waitFor(() -> "张伟".equals(info.titleView.getText().toString()));
		assertEquals(View.VISIBLE, info.rightButton.getVisibility());
		info.clickRight(info.rightButton);
		Button setManager = (Button) info.actionMenu.findViewById(R.id.setmanager);
		assertEquals("设为管理员", setManager.getText().toString());
		Thread.sleep(400);
		setManager.performClick();
		// Once the request completes, the friend's manager flag becomes "1", and the server's
		// managers array then contains 1003.
		waitFor(() -> "1".equals(info.friend.manager));
		assertTrue(server.find("groups", "gid", "2001").getAsJsonArray("managers").toString().contains("1003"));
		// invite screen from the member list
		ui.clickRight(ui.subRightButton);
		// The invite screen opened from the member list is told through "can.return" that it may
		// not return.
		Intent invite = shadowOf(ui).getNextStartedActivity();
		assertEquals(ContactsGroupInviteUI.class.getName(), invite.getComponent().getClassName());
		assertFalse(invite.getBooleanExtra("can.return", true));
	}

	@Test
	public void noticesListShowPublish() throws Exception {
		Start.login("13800000001", "123456");
		// With "isPub" set to true, the screen shows the publish button (subRightButton).
		GroupNoticeUI ui = Robolectric.buildActivity(GroupNoticeUI.class, new Intent().putExtra("item.data", group("2001", "高三一班")).putExtra("isPub", true)).setup().get();
		waitFor(() -> ui.adapter.getCount() == 2);
		assertEquals(View.VISIBLE, ui.subRightButton.getVisibility());
		ListView list = ui.listView.getRefreshableView();
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		// Opening a notice passes the GroupNotice itself as "item.data", and the detail screen is
		// built from that same intent.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(ui).getNextStartedActivity();
		GroupNotice notice = (GroupNotice) next.getSerializableExtra("item.data");
		assertEquals("期中考试安排", notice.title);
		GroupNoticeInfoUI info = Robolectric.buildActivity(GroupNoticeInfoUI.class, next).setup().get();
		assertEquals("下周一开始期中考试，请同学们认真复习。", ((TextView) info.findViewById(R.id.notice_content)).getText().toString());

		ui.clickRight(ui.subRightButton);
		Intent addIntent = shadowOf(ui).getNextStartedActivity();
		GroupNoticeAddUI add = Robolectric.buildActivity(GroupNoticeAddUI.class, addIntent).setup().get();
		add.clickRight(add.subRightButton);
		// Validation runs title first, then content. Each missing field stops the submit with its
		// own toast.
		assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_nick_sign)).setText("放假通知");
		add.clickRight(add.subRightButton);
		assertEquals("请输入公告内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_signature)).setText("五一放假三天");
		add.clickRight(add.subRightButton);
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Resetting page to 1 and calling showProgress reloads from the first page. The new notice
		// then appears at adapter index 1, and the count rises from 2 to 3.
		ui.page = 1;
		ui.showProgress();
		waitFor(() -> ui.adapter.getCount() == 3);
		assertEquals("放假通知", ui.adapter.getItem(1).title);
	}

	@Test
	public void friendInfoChatDeleteAdd() throws Exception {
		Start.login("13800000001", "123456");
		// A contact with only uid 1002 and a name set. The screen fetches the rest of the profile
		// itself, as the school field shows.
		Contact u2 = new Contact();
		u2.uid = "1002";
		u2.name = "王芳";
		ConctactFriendInfoUI ui = Robolectric.buildActivity(ConctactFriendInfoUI.class, new Intent().putExtra("item.data", u2)).setup().get();
		waitFor(() -> "王芳".equals(ui.titleView.getText().toString()));
		Button chat = (Button) ui.findViewById(R.id.ui_friend_info_friend);
		assertEquals("和ta聊天", chat.getText().toString());
		assertEquals("第一中学", ((TextView) ui.findViewById(R.id.ui_friend_info_xx)).getText().toString());
		chat.performClick();
		// Choosing chat finishes the info screen and starts ChatUI with ContactsType 0 and the
		// same contact.
		waitFor(() -> ui.isFinishing());
		Intent chatIntent = shadowOf(ui).getNextStartedActivity();
		assertEquals(ChatUI.class.getName(), chatIntent.getComponent().getClassName());
		assertEquals(0, chatIntent.getIntExtra("ContactsType", -1));
		assertEquals("1002", ((Contact) chatIntent.getSerializableExtra("item.data")).uid);

		// A second screen for the same contact waits until its delete button becomes visible,
		// which happens once the friendship has loaded.
		ConctactFriendInfoUI ui2 = Robolectric.buildActivity(ConctactFriendInfoUI.class, new Intent().putExtra("item.data", u2)).setup().get();
		waitFor(() -> ui2.findViewById(R.id.ui_friend_info_del).getVisibility() == View.VISIBLE);
		Thread.sleep(400);
		ui2.findViewById(R.id.ui_friend_info_del).performClick();
		waitFor(() -> ui2.isFinishing());
		assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
		// After the friend is deleted, a third screen shows the add button together with the
		// remark field, whose text goes with the friend request.
		ConctactFriendInfoUI ui3 = Robolectric.buildActivity(ConctactFriendInfoUI.class, new Intent().putExtra("item.data", u2)).setup().get();
		waitFor(() -> "王芳".equals(ui3.titleView.getText().toString()));
		Button add = (Button) ui3.findViewById(R.id.ui_friend_info_friend);
		assertEquals(View.VISIBLE, ui3.findViewById(R.id.remark).getVisibility());
		((EditText) ui3.findViewById(R.id.ui_friend_info_bz)).setText("我是李明");
		Thread.sleep(400);
		add.performClick();
		waitFor(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Queries the pending verification list for user 1002 directly over HTTP, to confirm the
		// request and its remark were stored.
		String pending = HttpUtil.fetch("https://api.service.example:9443/chat/verify/list", java.util.Arrays.asList(new com.wl.android.framework.http.KeyValuePair("uid", "1002")));
		assertTrue(pending, pending.contains("我是李明"));
	}

	@Test
	public void inviteContacts() throws Exception {
		Start.login("13800000002", "654321");
		// Logs in as 1002 and opens the invite screen for group 2002. Only one contact qualifies
		// for the invitation.
		ContactsGroupInviteUI ui = Robolectric.buildActivity(ContactsGroupInviteUI.class, new Intent().putExtra("can.return", false).putExtra("item.data", group("2002", "数学小组"))).setup().get();
		waitFor(() -> ui.adapter.getCount() == 1);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ui.findViewById(R.id.contacts_invite_list)).getRefreshableView();
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		View row = list.getChildAt(1);
		assertEquals("李明", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		row.performClick();
		// Clicking a row adds that contact's uid to the adapter's selection map.
		assertTrue(ui.adapter.getSelected().containsKey("1001"));
		ui.clickRight(ui.subRightButton);
		waitFor(() -> ui.isFinishing());
		assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
		String pending = HttpUtil.fetch("https://api.service.example:9443/chat/verify/list", java.util.Arrays.asList(new com.wl.android.framework.http.KeyValuePair("uid", "1001")));
		// The invitation is stored as a pending verification of vtype "2" carrying the group id
		// 2002.
		assertTrue(pending, pending.contains("\"vtype\":\"2\"") && pending.contains("2002"));
	}
}
