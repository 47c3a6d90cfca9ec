package com.norrilia.android.plam;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.ChatServer;
import server.StubServer;

/**
 * The start (README): the backend and chat stand-ins on free ports with the data file, gaokao.server
 * and gaokao.chat pointing the app at them, and PlamApp created by Robolectric; prints what PlamApp loaded for the
 * first registered user.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static StubServer server;
	static ChatServer chat;

	@BeforeClass
	public static void startServers() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
		chat = new ChatServer(server);
		System.setProperty("gaokao.chat", "127.0.0.1:" + chat.port());
	}

	@AfterClass
	public static void stopServers() {
		chat.stop();
		server.stop();
	}

	/** Logs in through the server's login endpoint and saves the user as the app does. */
	public static UserInfo login(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		String json = HttpUtil.submit(Consts.URL.API_USER_LOGIN, params, "utf-8");
		UserInfo user = new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("json"), UserInfo.class);
		PlamApp.getInstance().saveUser(user);
		return user;
	}

	@Test
	public void start() throws Exception {
		PlamApp app = PlamApp.getInstance();
		System.out.println("backend stand-in: " + server.url());
		System.out.println("PlamApp started, image loader ready: " + ImageLoader.getInstance().isInited());
		UserInfo user = login("13800000001", "123456");
		System.out.println("logged in: " + user.nick + " (" + user.phone + ")");
		app.refreshFriends();
		app.refreshGroups();
		for (int i = 0; i < 100 && (PlamApp.friends.isEmpty() || PlamApp.groups.isEmpty()); i++)
			Thread.sleep(50);
		for (Contact friend : PlamApp.friends)
			System.out.println("friend: " + friend.nick);
		for (Contact group : PlamApp.groups)
			System.out.println("group: " + group.name);
	}
}
