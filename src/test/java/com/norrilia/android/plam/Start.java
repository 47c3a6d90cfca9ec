/*
 * Runs the app in Robolectric against local servers. startServers brings up a StubServer from
 * stubs/server/data.json and a ChatServer built on it once for the class, and publishes their
 * addresses in gaokao.server and gaokao.chat. The test then builds MainUI and calls show on the
 * home tab, then again after clicking the schools tab and the me tab. stopServers shuts both
 * servers down at the end. show calls settle first so background loads can land, then collects the
 * window's texts and draws it into a PNG. login is static and public so other tests can log in
 * through whichever server gaokao.server names.
 */
package com.norrilia.android.plam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrilia.android.gaokaoplam.MainUI;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.wl.android.framework.util.HttpUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import server.ChatServer;
import server.StubServer;

/**
 * The start (README): the backend and chat stand-ins on free ports with the data file, gaokao.server
 * and gaokao.chat pointing the app at them, PlamApp and the launcher MainUI created by Robolectric;
 * prints the texts on the screen of each tab and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static StubServer server;
	static ChatServer chat;

	@BeforeClass
	public static void startServers() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
		// ChatServer is given the StubServer, so the backend has to exist before the chat server
		// is made.
		chat = new ChatServer(server);
		System.setProperty("gaokao.chat", "127.0.0.1:" + chat.port());
	}

	@AfterClass
	public static void stopServers() {
		// Shut down in the reverse order of creation: the chat server goes before the server it
		// was built on.
		chat.stop();
		server.stop();
	}

	/** Logs in through the server's login endpoint and saves the user as the app does. */
	public static UserInfo login(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		String json = HttpUtil.submit(Consts.URL.API_USER_LOGIN, params, "utf-8");
		// The answer wraps the user in a "json" member, so the body is parsed to a JsonObject
		// first and only that member is mapped to UserInfo. If the member is missing, Gson gives
		// null and saveUser(null) is called, which the app treats as logged out.
		UserInfo user = new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("json"), UserInfo.class);
		PlamApp.getInstance().saveUser(user);
		return user;
	}

	/** Runs the main looper until the background loading has settled. */
	static void settle() throws InterruptedException {
		// Thirty rounds of advancing the main looper's clock 100 ms and sleeping 100 ms, about 3 s
		// in all. The sleep lets worker threads post their results, and the idle runs what they
		// posted. A single idle would miss callbacks posted later.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/**
	 * Depth-first walk that appends the non-empty text of each TextView (buttons included), one
	 * per line. The visibility check comes before the child loop, so an INVISIBLE or GONE group
	 * hides its whole subtree.
	 */
	static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	static void show(MainUI ui, String name) throws Exception {
		settle();
		View root = ui.getWindow().getDecorView();
		StringBuilder out = new StringBuilder();
		texts(root, out);
		System.out.println("== " + name + " ==\n" + out);
		// Sized from the laid-out decor view; createBitmap throws if either side is zero, so this
		// needs the activity to have been laid out by setup and settle.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream png = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("picture: " + file.getAbsolutePath());
	}

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + server.url() + ", chat stand-in: 127.0.0.1:" + chat.port());
		// setup() takes the activity through create, start, resume and visible, so the window has
		// a decor view to read.
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		show(ui, "home");
		// performClick runs the tab's listener right away; show then settles the looper before the
		// new tab is read.
		ui.findViewById(R.id.tab_school).performClick();
		show(ui, "schools");
		ui.findViewById(R.id.tab_my).performClick();
		show(ui, "me");
	}
}
