/*
 * Runs the contacts screens under Robolectric against a StubServer that is loaded from
 * stubs/server/data.json before each test and stopped after it. The server's URL goes into the
 * gaokao.server system property so the app's requests reach it. Each test logs in with
 * Start.login, builds a screen, acts on its views, and then checks started intents, toasts,
 * adapter counts or what the server stored. Results that arrive asynchronously are checked through
 * waitFor. Shared helpers lay out pull-to-refresh lists so that rows exist as child views,
 * simulate drags and fire the search key, and PhoneContacts answers contact queries for the invite
 * screen.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

	/**
	 * A new instance is built from the same data file before every test, and tests read back what
	 * it stored through array and find.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		// Set in @Before, before any screen is built, so every request in the test goes to this
		// server's URL.
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * ListView rows exist as child views only after a measure and layout pass. A fixed 1000 by
	 * 3000 pixel size gives enough height for the up to thirteen children these tests index. The
	 * returned inner ListView has a header at child 0, so in these tests the first data row is
	 * child 1 and item position 1.
	 */
	static ListView laidOut(PullToRefreshListView view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1000, 3000);
		return view.getRefreshableView();
	}

	/** Drags the list by dy (negative: up from the end) and lets go. */
	static void pull(PullToRefreshListView view, float dy) {
		// The widget needs a size before it can react to a drag.
		laidOut(view);
		// All events share one timestamp. The touch goes down at y=1000 and moves in two equal
		// steps, so dy=-200 moves to 900 and then 800 and lifts at 800 (a pull up from the end),
		// while dy=200 ends at 1200 (a pull down to refresh).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
		for (int i = 1; i <= 2; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 1000 + dy * i / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1000 + dy, 0));
	}

	/**
	 * Sends the IME search action instead of clicking a button, so it runs the screen's
	 * editor-action path; sending the same text again lets a test check whether a repeat is
	 * skipped.
	 */
	static void search(ContactsAddFriendsUI ui, String keyword) {
		ui.searchInput.setText(keyword);
		ui.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void contactsListsFriendsAndOpensChat() throws Exception {
		Start.login("13800000001", "123456");
		// Clearing the cache first means the wait for exactly two friends can pass only after the
		// refresh has loaded the server's list.
		PlamApp.friends.clear();
		PlamApp.getInstance().refreshFriends();
		waitFor(() -> PlamApp.friends.size() == 2);
		ContactsUI ui = Robolectric.buildActivity(ContactsUI.class).setup().get();
		// Child 1 is the first friend row; position 1 in performItemClick also points past the
		// header to that row.
		ListView list = laidOut((PullToRefreshListView) ui.findViewById(R.id.contacts_invite_list));
		assertEquals("王芳", ((TextView) list.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The click must start ChatUI with contact type 0 and the friend's Contact under
		// "item.data", here uid 1002.
		Intent chat = shadowOf(ui).getNextStartedActivity();
		assertEquals(ChatUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(0, chat.getIntExtra("ContactsType", -1));
		assertEquals("1002", ((Contact) chat.getSerializableExtra("item.data")).uid);
	}

	@Test
	public void addFriendsSearchesPagesAndOpens() throws Exception {
		Start.login("13800000001", "123456");
		// Twelve users with ids 3001 to 3012, named 同学1 to 同学12 and all at one school, give a
		// school search more than one page of ten.
		for (int i = 1; i <= 12; i++) {
			JsonObject u = new JsonObject();
			u.addProperty("id", String.valueOf(3000 + i));
			u.addProperty("name", "同学" + i);
			u.addProperty("schoolName", "第九中学");
			server.array("users").add(u);
		}
		ContactsAddFriendsUI ui = Robolectric.buildActivity(ContactsAddFriendsUI.class).setup().get();
		// the first search, even empty, runs: every other user, one page of 10
		search(ui, "");
		waitFor(() -> ui.adapter.getCount() == 10);
		assertTrue(ui.hasMore);
		search(ui, "第九中学");
		// Checking the first name as well as the count stops the wait from passing on the previous
		// search's ten results.
		waitFor(() -> ui.adapter.getCount() == 10 && "同学1".equals(ui.adapter.getItem(0).name));
		// Pulling up from the end loads page 2. With twelve matches that page holds two, giving 10
		// + 2 = 12 items, page 2 and hasMore false.
		pull(ui.listView, -200);
		waitFor(() -> ui.adapter.getCount() == 12);
		assertEquals(2, ui.page);
		assertFalse(ui.hasMore);
		// the row's button opens the user's card, where the request is sent
		ListView list = laidOut(ui.listView);
		// Child 12 is the twelfth data row after the header, the user 同学12, which the card's title
		// then confirms.
		TextView add = (TextView) list.getChildAt(12).findViewById(R.id.contact_btn);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		Intent info = shadowOf(ui).getNextStartedActivity();
		assertEquals(ConctactFriendInfoUI.class.getName(), info.getComponent().getClassName());
		// The card is built from the exact intent the row button started, so it loads that same
		// user.
		ConctactFriendInfoUI card = Robolectric.buildActivity(ConctactFriendInfoUI.class, info).setup().get();
		waitFor(() -> "同学12".equals(card.titleView.getText().toString()));
		Thread.sleep(400);
		card.findViewById(R.id.ui_friend_info_friend).performClick();
		waitFor(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the group tab: the query is cleared, an empty search is skipped as a repeat
		ui.tabGroup.check(R.id.rg_gp_g);
		assertEquals("输入班级名称", ui.searchInput.getHint().toString());
		assertEquals(0, ui.adapter.getCount());
		// Holding the current task lets assertSame prove that an empty query on the fresh tab
		// starts no new SearchTask.
		SearchTask last = ui.searchTask;
		search(ui, "");
		assertSame(last, ui.searchTask);
		search(ui, "数学");
		waitFor(() -> ui.adapter.getCount() == 1);
		list = laidOut(ui.listView);
		// Position 1 is the only group found, gid 2002, which goes to the join screen under
		// "item.data".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent join = shadowOf(ui).getNextStartedActivity();
		assertEquals(ConctactAddGroupUI.class.getName(), join.getComponent().getClassName());
		assertEquals("2002", ((Contact) join.getSerializableExtra("item.data")).gid);
	}

	@Test
	public void createGroupNeedsNameAndHead() throws Exception {
		Start.login("13800000001", "123456");
		ContactsCreateGroupUI ui = Robolectric.buildActivity(ContactsCreateGroupUI.class).setup().get();
		View create = ui.findViewById(R.id.group_create_btn_create);
		// Checks run in order, name before head image, so the second toast appears only once the
		// name is filled.
		create.performClick();
		assertEquals("班级名称不能为空", ShadowToast.getTextOfLatestToast());
		ui.nameEdit.setText("英语角");
		ui.introduceEdit.setText("一起练口语");
		Thread.sleep(400);
		create.performClick();
		assertEquals("班级头像不能为空", ShadowToast.getTextOfLatestToast());
		// head image from the gallery
		Thread.sleep(400);
		ui.avatarView.performClick();
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 64x64 PNG is registered under a content URI so the screen can read the picked
		// image through its ContentResolver.
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(ui.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		// Request code 8 goes straight to onActivityResult, so it has to be the code the screen
		// expects for the gallery result; otherwise avatarUrl stays null and the wait fails.
		ui.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(image));
		waitFor(() -> ui.avatarUrl != null);
		// classmates picked on the invite screen come back under "m.cm"
		Thread.sleep(400);
		ui.findViewById(R.id.group_create_btn_morefriends).performClick();
		Intent invite = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(InviteSysContactsUI.class.getName(), invite.getComponent().getClassName());
		Contact u2 = new Contact();
		u2.uid = "1002";
		Map<String, Contact> picked = new HashMap<String, Contact>();
		picked.put("1002", u2);
		// Request code 3 carries a map of picked contacts keyed by uid. After one pick,
		// userContainer holds two children.
		ui.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("m.cm", (java.io.Serializable) picked));
		assertEquals(2, ui.userContainer.getChildCount());
		Thread.sleep(400);
		create.performClick();
		// Creation is asynchronous. The screen finishing marks success, and by then the new group
		// is in PlamApp.groups.
		waitFor(() -> ui.isFinishing());
		assertEquals("班级创建成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PlamApp.groups.stream().anyMatch(g -> "英语角".equals(g.name)));
		// Reads uid 1002's pending verifications straight from the server; finding the group's
		// name shows that the picked classmate was sent an invitation.
		String pending = HttpUtil.fetch("https://api.service.example:9443/chat/verify/list", java.util.Arrays.asList(new com.wl.android.framework.http.KeyValuePair("uid", "1002")));
		assertTrue(pending, pending.contains("英语角"));
	}

	@Test
	public void addGroupAsksToJoinAfterConfirm() throws Exception {
		Start.login("13800000001", "123456");
		Contact g = new Contact();
		// Only gid is set, so the screen loads the group's name and members from the server by
		// that id.
		g.gid = "2002";
		Intent intent = new Intent().putExtra("item.data", g);
		ConctactAddGroupUI ui = Robolectric.buildActivity(ConctactAddGroupUI.class, intent).setup().get();
		waitFor(() -> "数学小组".equals(((TextView) ui.findViewById(R.id.ui_friend_info_qmp)).getText().toString()));
		// Group 2002 shows four member views.
		assertEquals(4, ((android.view.ViewGroup) ui.findViewById(R.id.users)).getChildCount());
		((EditText) ui.findViewById(R.id.ui_friend_info_qjs)).setText("我是李明");
		Thread.sleep(400);
		// The join button only opens a confirmation dialog; the request goes out after its
		// positive button is pressed.
		ui.joinButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ui.isFinishing());
		assertEquals("申请已发送，等待班主任验证", ShadowToast.getTextOfLatestToast());
		String pending = HttpUtil.fetch("https://api.service.example:9443/chat/verify/list", java.util.Arrays.asList(new com.wl.android.framework.http.KeyValuePair("uid", "1002")));
		// uid 1002's pending list must hold a request with vtype 0 carrying the remark typed
		// above.
		assertTrue(pending, pending.contains("\"vtype\":\"0\"") && pending.contains("我是李明"));
		// asked once: the button is gone
		ConctactAddGroupUI again = Robolectric.buildActivity(ConctactAddGroupUI.class, intent).setup().get();
		waitFor(() -> again.joinButton.getVisibility() == View.GONE);
	}

	/** The phone's contacts, as the system provider answers them. */
	public static class PhoneContacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers two shapes of query. A path starting with /contacts returns one contact, id 7,
		 * with a phone. Any other path returns phone columns, with the single number row only when
		 * the selection is exactly CONTACT_ID + "=7", so a query built with selection arguments
		 * gets an empty cursor. The write methods change nothing.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { 7, "赵老师", 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
			if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(s))
				c.addRow(new Object[] { "13912345678", 2, "赵老师" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void inviteSysContactsSendsSms() throws Exception {
		// Registered before the screen is built, so its contact queries reach PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		InviteSysContactsUI ui = Robolectric.buildActivity(InviteSysContactsUI.class).setup().get();
		ui.findViewById(R.id.btn_contacts).performClick();
		Intent pick = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// Request code 2 with a URI ending in id 7, as a picker would return. The screen then
		// looks up that contact, putting the number in phoneEdit and the name in contentEdit.
		ui.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("13912345678", ui.phoneEdit.getText().toString());
		assertEquals("赵老师", ui.contentEdit.getText().toString());
		ui.contentEdit.setText("赵老师，来高考掌上通加入我们的班级吧");
		Thread.sleep(400);
		ui.findViewById(R.id.btn_send).performClick();
		Intent sms = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getDataString());
		assertEquals("赵老师，来高考掌上通加入我们的班级吧", sms.getStringExtra("sms_body"));
		// a number under 11 digits is refused
		ui.phoneEdit.setText("1391234");
		Thread.sleep(400);
		ui.findViewById(R.id.btn_send).performClick();
		assertEquals("对方手机号码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ui).getNextStartedActivity());
	}

	/**
	 * Returns only after at least one item has loaded, so callers can lay out the list and index
	 * its rows.
	 */
	VerificationUi openVerification() throws Exception {
		VerificationUi ui = Robolectric.buildActivity(VerificationUi.class).setup().get();
		waitFor(() -> ui.adapter.getCount() > 0);
		return ui;
	}

	/**
	 * row counts data rows from zero, and +1 skips the header child. Laying out again on each call
	 * picks up rows removed by an earlier answer.
	 */
	static void answer(VerificationUi ui, int row, int button) {
		ListView list = laidOut(ui.pullListView);
		list.getChildAt(row + 1).findViewById(button).performClick();
	}

	@Test
	public void verificationAcceptsRequests() throws Exception {
		Map<String, String> join = new HashMap<String, String>();
		join.put("uid", "1001");
		join.put("gid", "2002");
		join.put("remark", "我想加入");
		// Posted before any login, as user 1001 asking to join group 2002, so the second account
		// sees it as a pending request.
		HttpUtil.submit("https://api.service.example:9443/chat/group/join", join, "utf-8");
		Start.login("13800000002", "654321");
		VerificationUi ui = openVerification();
		// Two requests: the join posted above and one from the data file.
		assertEquals(2, ui.adapter.getCount());
		assertEquals("申请加入班级 数学小组：我想加入", ((TextView) laidOut(ui.pullListView).getChildAt(1).findViewById(R.id.contacts_item_msg)).getText().toString());
		// Pulling down by 200 starts a refresh on release; the test waits for it to end before
		// answering a row.
		pull(ui.pullListView, 200);
		assertTrue(ui.pullListView.isRefreshing());
		waitFor(() -> !ui.pullListView.isRefreshing());
		// Accepting the join adds 1001 to the group's members on the server and drops the row. The
		// remaining request is a friend request whose acceptance puts 1003 in friendsByUid.
		answer(ui, 0, R.id.contacts_item_btn_join);
		waitFor(() -> ui.adapter.getCount() == 1);
		assertEquals("已加入班级", ShadowToast.getTextOfLatestToast());
		assertTrue(server.find("groups", "gid", "2002").getAsJsonArray("members").toString().contains("1001"));
		answer(ui, 0, R.id.contacts_item_btn_join);
		waitFor(() -> ui.adapter.getCount() == 0);
		assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
		waitFor(() -> PlamApp.friendsByUid.containsKey("1003"));
	}

	@Test
	public void verificationClears() throws Exception {
		Start.login("13800000002", "654321");
		VerificationUi ui = openVerification();
		// Clearing empties the list, and afterwards the server holds no request addressed to 1002.
		ui.clickRight(ui.subRightButton);
		waitFor(() -> ui.adapter.getCount() == 0);
		assertEquals("验证消息已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(server.array("requests").toString().contains("\"to\":\"1002\""));
	}

	@Test
	public void invitationAcceptedJoinsTheInvited() throws Exception {
		Start.login("13800000001", "123456");
		Map<String, String> invite = new HashMap<String, String>();
		invite.put("uid", "1003");
		invite.put("gid", "2002");
		invite.put("fids", "1001");
		// Sent as user 1003 inviting 1001 into group 2002. Accepting it from 1001's list puts 2002
		// in groupsByGid.
		HttpUtil.submit("https://api.service.example:9443/chat/group/invite", invite, "utf-8");
		VerificationUi ui = openVerification();
		answer(ui, 0, R.id.contacts_item_btn_join);
		waitFor(() -> ui.adapter.getCount() == 0);
		assertEquals("已加入班级", ShadowToast.getTextOfLatestToast());
		waitFor(() -> PlamApp.groupsByGid.containsKey("2002"));
	}
}
