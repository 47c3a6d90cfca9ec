/*
 * Robolectric tests of the PlamApp application object, with a new StubServer per test whose
 * address goes in gaokao.server. They check the folders and image loader prepared at start, a user
 * saved, read back and cleared, friends and groups loaded for a logged-in user, and a located
 * position reaching the server. Background work is waited for by polling up to 100 times with 50
 * ms sleeps, about 5 s; on timeout the loops just end and the asserts after them fail.
 */
package com.norrilia.android.plam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlamAppTest {

	StubServer server;
	PlamApp app;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
		// The cast holds only because the application Robolectric created from the manifest is a
		// PlamApp.
		app = (PlamApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		// given is static, so it is reset here; otherwise a position set by one test would be
		// reported in later ones.
		LocationClient.given = null;
	}

	@Test
	public void startMakesFoldersAndConfiguresImageLoader() {
		assertEquals(app, PlamApp.getInstance());
		// Each folder sits under gaokao/ in Robolectric's external storage directory.
		for (String dir : new String[] { "voice", "temp", "files", "images/cache" })
			assertTrue(dir, new File(Environment.getExternalStorageDirectory(), "gaokao/" + dir).isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(PlamApp.getImManager());
	}

	@Test
	public void savedUserLoadsBackAndLogsOut() {
		UserInfo user = new UserInfo();
		user.id = "u9";
		user.secKey = "key";
		user.nick = "小明";
		user.sex = "1";
		app.saveUser(user);
		assertTrue(app.isLoggedIn());
		UserInfo loaded = app.loadUser();
		assertEquals("u9", loaded.id);
		assertEquals("小明", loaded.nick);
		// The sex saved as the code "1" comes back from loadUser as the text "男".
		assertEquals("男", loaded.sex);
		// Saving null is the logout path: afterwards isLoggedIn is false and loadUser gives null.
		app.saveUser(null);
		assertFalse(app.isLoggedIn());
		assertNull(app.loadUser());
	}

	@Test
	public void loggedInUserLoadsFriendsAndGroups() throws Exception {
		// Needs gaokao.server set, which setUp does, because login posts to the server's login
		// endpoint.
		Start.login("13800000001", "123456");
		// The maps are static and outlive a test, so they are emptied so that the wait below sees
		// only what this refresh loads.
		PlamApp.friendsByUid.clear();
		PlamApp.groupsByGid.clear();
		app.refreshFriends();
		app.refreshGroups();
		// Waits until there are two friends, at least one group and two broadcasts, one per
		// refresh, or until 100 rounds of 50 ms have passed.
		for (int i = 0; i < 100 && (PlamApp.friendsByUid.size() < 2 || PlamApp.groupsByGid.isEmpty() || shadowOf(app).getBroadcastIntents().size() < 2); i++)
			Thread.sleep(50);
		assertEquals(2, PlamApp.friends.size());
		assertTrue(PlamApp.friendsByUid.containsKey("1002") && PlamApp.friendsByUid.containsKey("1003"));
		assertEquals(1, PlamApp.groups.size());
		assertEquals("高三一班", PlamApp.groupsByGid.get("2001").name);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the most recent broadcast is checked for this action.
		assertEquals("com.zx.android.ACTION_NOTICE_CG", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void locationOfLoggedInUserReachesServer() throws Exception {
		// This phone logs in as the user stored under id 1002, whose record is checked below.
		Start.login("13800000002", "654321");
		BDLocation location = new BDLocation();
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setAddrStr("北京市");
		// Set before initLocation, so the client's start hands this position to the app's listener
		// at once.
		LocationClient.given = location;
		app.initLocation();
		// The longitude is kept as text under the key "p.lontitude", so 116.4 reads back as
		// "116.4".
		assertEquals("116.4", app.getPreference("p.lontitude"));
		// The loop polls this record until the location the app posts in the background has
		// arrived.
		JsonObject user = server.find("users", "id", "1002");
		for (int i = 0; i < 100 && !user.has("location"); i++)
			Thread.sleep(50);
		assertEquals("北京市", user.get("location").getAsString());
		assertEquals("39.9", user.get("latitude").getAsString());
	}
}
