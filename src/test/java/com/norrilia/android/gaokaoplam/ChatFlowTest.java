/*
 * End-to-end chat tests against two local stubs: StubServer answers HTTP from data.json and
 * ChatServer relays lines between logged-in sockets. The "gaokao.server" and "gaokao.chat" system
 * properties point the app at them before any service or screen is built. CoreService connects in
 * the background, and the tests read its private fields by reflection inside waitFor, which drains
 * the main looper between checks. ChatUI never writes to the socket itself. Sending starts
 * CoreService by intent, and the test takes that recorded intent, replays it into onStartCommand
 * and then reads the relayed line on a Client that stands for the other user.
 */
package com.norrilia.android.gaokaoplam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.norrilia.android.plam.service.CoreService;
import com.wl.android.framework.app.App;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.im.message.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import server.ChatServer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {
	/**
	 * Both stubs are rebuilt in setUp and stopped in tearDown, so data written by one test never
	 * reaches the next.
	 */
	StubServer server;
	ChatServer chat;

	/**
	 * Blocking line client for the relay protocol. Every line ends in "\n", and both directions
	 * use UTF-8 so Chinese text arrives intact.
	 */
	static class Client {
		Socket s; BufferedReader in; Writer out;
		/**
		 * With the 10 s read timeout, read() throws SocketTimeoutException instead of hanging when
		 * the relay never sends the expected line.
		 */
		Client(int port) throws IOException { s = new Socket("127.0.0.1", port); s.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8); }
		/**
		 * Flushes each line, otherwise it stays in the writer's buffer and the server never sees
		 * it.
		 */
		void send(String l) throws IOException { out.write(l + "\n"); out.flush(); }
		/**
		 * Returns null once the server closes the connection.
		 */
		String read() throws IOException { return in.readLine(); }
	}

	@Before
	public void setUp() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		chat = new ChatServer(server);
		// Must be set before CoreService or any screen is built, as they take the server addresses
		// from these properties.
		System.setProperty("gaokao.server", server.url());
		System.setProperty("gaokao.chat", "127.0.0.1:" + chat.port());
		// These are the keys the sockets send with LOGIN. A key with no match, such as "nope"
		// below, expects "LOGIN FAIL".
		server.find("users", "id", "1001").addProperty("secKey", "k1");
		server.find("users", "id", "1002").addProperty("secKey", "k2");
		server.find("users", "id", "1003").addProperty("secKey", "k3");
		// The device user is 1001 with key k1. commit() writes synchronously, so the values are in
		// place before the service is created.
		App.getConfig().edit().putString("user.id", "1001").putString("user.secKey", "k1").commit();
	}

	@After
	public void tearDown() { chat.stop(); server.stop(); }

	/**
	 * Walks up the superclass chain until a class declares the field. A name no class declares
	 * runs past Object, where getSuperclass() returns null, and the loop ends in a
	 * NullPointerException.
	 */
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) { try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { c = c.getSuperclass(); } }
	}

	interface Cond { boolean ok() throws Exception; }
	/**
	 * Polls every 20 ms for up to 10 s, draining the main looper each round so posted callbacks
	 * and task results can run. On timeout it fails the test, and an exception thrown by the
	 * condition propagates at once.
	 */
	static void waitFor(Cond c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.ok()) { shadowOf(Looper.getMainLooper()).idle(); if (System.currentTimeMillis() > end) fail("timeout"); Thread.sleep(20); }
	}

	@Test
	public void group() throws Exception {
		// Only create() is called. The service connects by itself, which the wait on its
		// "connected" field confirms.
		ServiceController<CoreService> sc = Robolectric.buildService(CoreService.class).create();
		final CoreService service = sc.get();
		waitFor(() -> (Boolean) field(service, "connected"));
		// The connector's session is expected to treat 30 seconds of read and write silence as
		// idle.
		assertEquals(30, ((org.apache.mina.transport.socket.nio.NioSocketConnector) field(service, "connector")).getSessionConfig().getBothIdleTime());
		Client c = new Client(chat.port());
		c.send("LOGIN k3");
		assertEquals("LOGIN OK", c.read());
		Contact g = new Contact(); g.gid = "2001"; g.name = "高三一班";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUI.class).putExtra("item.data", g).putExtra("ContactsType", 1);
		ActivityController<ChatUI> ac = Robolectric.buildActivity(ChatUI.class, intent).create();
		final ChatUI ui = ac.get();
		// The list and its adapter appear asynchronously after create, so the test waits for them
		// before moving the activity to visible.
		waitFor(() -> ui.chatList != null && ui.chatList.getRefreshableView().getAdapter() != null);
		ac.start().resume().visible();
		// isPublic turns true only after the group is loaded, and the visible subRightButton is
		// checked against it.
		waitFor(() -> ui.isPublic);
		assertEquals(View.VISIBLE, ui.subRightButton.getVisibility());
		((EditText) ui.findViewById(R.id.et)).setText("同学们好");
		ui.findViewById(R.id.btn_send).performClick();
		// Robolectric records the started service intent but does not deliver it, so the test
		// delivers it by hand. The peer reads the relayed line only after this.
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		String line = c.read();
		// Group messages carry ctype 1. The direct chat below uses ctype 0.
		assertTrue(line.contains("\"ctype\":1") && line.contains("同学们好"));
		Thread.sleep(400);
		assertEquals(View.VISIBLE, ui.rightButton.getVisibility());
		ui.rightButton.performClick();
		assertEquals(GroupInfoUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		int before = ui.adapter.getCount();
		// A message from 1003 into group 2001 must add exactly one row while the screen is
		// resumed.
		c.send("BROADCAST {\"code\":\"0\",\"content\":{\"ctype\":1,\"sid\":1003,\"rid\":2001,\"stype\":0,\"message\":\"收到\",\"time\":5}}");
		waitFor(() -> ui.adapter.getCount() == before + 1);
		// Once the activity is paused, the next group message is expected as a notification titled
		// with the group's name instead of a new row.
		ac.pause();
		c.send("BROADCAST {\"code\":\"0\",\"content\":{\"ctype\":1,\"sid\":1003,\"rid\":2001,\"stype\":0,\"message\":\"第二条\",\"time\":6}}");
		waitFor(() -> shadowOf((android.app.NotificationManager) ui.getSystemService("notification")).getAllNotifications().size() > 0);
		android.app.Notification n = shadowOf((android.app.NotificationManager) ui.getSystemService("notification")).getAllNotifications().get(0);
		// "android.title" is the key of Notification.EXTRA_TITLE.
		assertEquals("高三一班", n.extras.getCharSequence("android.title").toString());
	}

	@Test
	public void guestLeavesChatAndDestroyedServiceStopsConnecting() throws Exception {
		// Removing the stored key leaves the device without a logged-in user, and opening a chat
		// must then show the login prompt toast.
		App.getConfig().edit().remove("user.secKey").commit();
		Contact peer = new Contact(); peer.uid = "1002"; peer.name = "王芳";
		Robolectric.buildActivity(ChatUI.class, new Intent().putExtra("item.data", peer)).setup().pause();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// nothing listens on the chat port until the service has been destroyed
		java.net.ServerSocket listener = new java.net.ServerSocket(0);
		int port = listener.getLocalPort();
		listener.close();
		System.setProperty("gaokao.chat", "127.0.0.1:" + port);
		ServiceController<CoreService> sc = Robolectric.buildService(CoreService.class).create();
		Thread.sleep(500);
		sc.destroy();
		// A listener opens on that port only after destroy. A service still retrying could connect
		// during the 6 s wait and set connected to true, which the final assert rules out.
		listener = new java.net.ServerSocket(port);
		Thread.sleep(6000);
		listener.close();
		assertFalse((Boolean) field(sc.get(), "connected"));
	}

	@Test
	public void chat() throws Exception {
		ServiceController<CoreService> sc = Robolectric.buildService(CoreService.class).create();
		final CoreService service = sc.get();
		waitFor(() -> (Boolean) field(service, "connected"));
		Client b = new Client(chat.port());
		b.send("LOGIN k2");
		assertEquals("LOGIN OK", b.read());
		// A login with an unknown key must be refused while other sessions stay open.
		Client bad = new Client(chat.port());
		bad.send("LOGIN nope");
		assertEquals("LOGIN FAIL", bad.read());

		Contact peer = new Contact(); peer.uid = "1002"; peer.name = "王芳";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUI.class).putExtra("item.data", peer).putExtra("ContactsType", 0);
		ActivityController<ChatUI> ac = Robolectric.buildActivity(ChatUI.class, intent).create();
		final ChatUI ui = ac.get();
		waitFor(() -> ui.chatList != null && ui.chatList.getRefreshableView().getAdapter() != null);
		ac.start().resume().visible();
		assertEquals("王芳", ui.titleView.getText().toString());

		((EditText) ui.findViewById(R.id.et)).setText("你好");
		ui.findViewById(R.id.btn_send).performClick();
		// Sending from ChatUI must start the service. A null here means the send never left the
		// screen.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		service.onStartCommand(started, 0, 1);
		String line = b.read();
		// The relay marks delivered lines with "BROADCAST OK ". sid is the device user 1001 and
		// rid is the peer 1002 from the contact extra.
		assertTrue(line.startsWith("BROADCAST OK ") && line.contains("你好") && line.contains("\"sid\":1001") && line.contains("\"rid\":1002"));
		Thread.sleep(400);
		assertEquals(View.VISIBLE, ui.rightButton.getVisibility());
		ui.rightButton.performClick();
		assertEquals(ConctactFriendInfoUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

		// smiley through the picker
		Thread.sleep(400);
		// The face button shows the smiley picker. Idling the looper for 100 ms lets its pager lay
		// out the first grid page.
		ui.findViewById(R.id.btn_face).performClick();
		assertEquals(View.VISIBLE, ui.smileyPicker.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		ViewPager pager = (ViewPager) ui.smileyPicker.findViewById(R.id.page_pager);
		GridView grid = (GridView) pager.getChildAt(0);
		// The first grid cell writes its smiley code into the input as plain text.
		grid.performItemClick(null, 0, 0);
		assertEquals("[微笑]", ui.inputText.getText().toString());
		Thread.sleep(400);
		ui.smileyPicker.findViewById(R.id.send_msg).performClick();
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		line = b.read();
		assertTrue(line.contains("[微笑]"));

		// incoming
		int before = ui.adapter.getCount();
		// An incoming direct message uses ctype 0 with sid and rid swapped from the outgoing one.
		b.send("BROADCAST {\"code\":\"0\",\"content\":{\"ctype\":0,\"sid\":1002,\"rid\":1001,\"stype\":0,\"message\":\"在吗[赞]\",\"time\":" + System.currentTimeMillis() + "}}");
		waitFor(() -> ui.adapter.getCount() == before + 1);
		ChatMessage last = (ChatMessage) ui.adapter.getItem(before);
		assertEquals("在吗[赞]", last.getMessage());
		ListView list = ui.chatList.getRefreshableView();
		// The row is rendered directly to check that the content view shows the raw smiley code
		// text.
		View row = ui.adapter.getView(before, null, list);
		assertEquals("在吗[赞]", ((android.widget.TextView) row.findViewById(R.id.chat_content)).getText().toString());

		// image
		ui.onClick(ui.findViewById(R.id.btn_add));
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		ui.onImageSelected(bmp);
		// The image send is asynchronous. peek leaves the intent in the queue, so the next get
		// returns it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent img = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.onStartCommand(img, 0, 1);
		line = b.read();
		// Images go out with stype 1 and voice below with stype 3.
		assertTrue(line.contains("\"stype\":1"));

		// voice
		View rec = ui.findViewById(R.id.btn_record);
		// Both events are passed to onTouch with the record button held for just over two seconds
		// of real time in between.
		ui.onTouch(rec, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(2100);
		ui.onTouch(rec, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent voice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.onStartCommand(voice, 0, 1);
		line = b.read();
		assertTrue(line.contains("\"stype\":3"));

		// group message: 1001 to group 2001 reaches 1002 (and 1003 if online)
		Client c = new Client(chat.port());
		c.send("LOGIN k3");
		assertEquals("LOGIN OK", c.read());
		// A group message sent by 1002's socket must reach the 1003 socket that logged in just
		// before.
		b.send("BROADCAST {\"code\":\"0\",\"content\":{\"ctype\":1,\"sid\":1002,\"rid\":2001,\"stype\":0,\"message\":\"大家好\",\"time\":1}}");
		line = c.read();
		assertTrue(line.contains("大家好"));

		// history again
		ac.pause().stop().destroy();
		ActivityController<ChatUI> ac2 = Robolectric.buildActivity(ChatUI.class, intent).create();
		final ChatUI ui2 = ac2.get();
		waitFor(() -> ui2.chatList != null && ui2.chatList.getRefreshableView().getAdapter() != null);
		assertTrue(ui2.adapter.getCount() >= 5);

		// other login
		Client a2 = new Client(chat.port());
		// Logging in again with k1, the device user's own key, must make the service report a
		// login on another device.
		a2.send("LOGIN k1");
		assertEquals("LOGIN OK", a2.read());
		waitFor(() -> "您的账户在另一设备上登陆。".equals(ShadowToast.getTextOfLatestToast()));

		// password changed
		App.getConfig().edit().putString("user.secKey", "old").commit();
		service.onStartCommand(new Intent().putExtra("login", true), 0, 1);
		waitFor(() -> "密码已修改，请重新登录。".equals(ShadowToast.getTextOfLatestToast()));

		// logout
		service.onStartCommand(new Intent().putExtra("logout", true), 0, 1);
		waitFor(() -> !((org.apache.mina.core.session.IoSession) field(service, "session")).isConnected());
	}
}
