/*
 * Robolectric tests of HttpHelper against a StubServer whose address goes in gaokao.server. The
 * URLs name other hosts, and the tests expect that server to answer them. They cover the static
 * GET and POST, multipart upload followed by a download of the stored file, three ways a 404 is
 * reported, and a GET answer served again after the server has stopped.
 */
package com.wl.android.framework.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Query fields for one user's list: uid, plus page 1 of size 10.
	 */
	static List<KeyValue> uid(String uid) {
		return Arrays.asList(new KeyValue("uid", uid), new KeyValue("page", "1"), new KeyValue("size", "10"));
	}

	@Test
	public void getAndPostReturnTheServersBody() throws Exception {
		// a device without Wi-Fi
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
		// Even with no Wi-Fi entry, GET still returns the body: user 1001 has two friends.
		String got = HttpHelper.GET("https://api.service.example:9443/chat/friend/list", uid("1001"));
		assertEquals(2, new Gson().fromJson(got, JsonObject.class).getAsJsonArray("list").size());
		String posted = HttpHelper.POST("https://api.service.example:9443/chat/group/mygroups", uid("1003"));
		// The POST form gets the same kind of body: user 1003 is in two groups.
		assertEquals(2, new Gson().fromJson(posted, JsonObject.class).getAsJsonArray("list").size());
	}

	@Test
	public void multipartPostBringsFieldsAndFile() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		byte[] bytes = { 1, 2, 3, 0, 13, 10, 45, 45, 9 };
		Files.write(photo.toPath(), bytes);
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("dir", "head");
		HttpHelper http = new HttpHelper();
		// The instance post sends the fields and the file as one multipart request. Its answer is
		// read afterwards through getStringFromInputStream, and then the connection is closed.
		http.post("http://203.0.113.10:8837/api/upload", fields, new FormFile(photo, "file", "image/jpeg"));
		String url = new Gson().fromJson(http.getStringFromInputStream(), JsonObject.class).getAsJsonArray("list").get(0).getAsString();
		http.close();
		assertTrue(url.endsWith("-head.jpg"));
		// The last path segment of the returned URL is the key under which the server keeps the
		// uploaded bytes.
		assertArrayEquals(bytes, server.files.get(url.substring(url.lastIndexOf('/') + 1)));

		File copy = new File(photo.getParentFile(), "copy.jpg");
		HttpHelper.download(url, copy);
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void non200AnswerFails() throws Exception {
		try {
			// The static form post reports a non-200 status as a SecurityException whose message
			// is just the code.
			HttpHelper.post("http://203.0.113.10:8080/gk/api/nothing.do", new HashMap<String, String>(), "utf-8");
			fail();
		} catch (SecurityException e) {
			assertEquals("404", e.getMessage());
		}
		try {
			// The multipart post, here with null fields and no files, throws a RuntimeException
			// whose message ends with the status.
			new HttpHelper().post("http://203.0.113.10:8080/gk/api/nothing.do", null, new FormFile[0]);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("404"));
		}
		// GET does not throw on a 404; it returns null.
		assertNull(HttpHelper.GET("http://203.0.113.10:8080/gk/api/nothing.do", uid("1001")));
	}

	@Test
	public void answerIsCachedForWhenTheServerIsGone() {
		String first = HttpHelper.GET("https://api.service.example:9443/chat/friend/list", uid("1002"));
		// With the server gone, the same GET with the same fields still returns the earlier body,
		// so GET keeps its answers.
		server.stop();
		assertEquals(first, HttpHelper.GET("https://api.service.example:9443/chat/friend/list", uid("1002")));
		// With these two extra arguments the kept answer is not used, and null comes back.
		assertNull(HttpHelper.GET("https://api.service.example:9443/chat/friend/list", uid("1002"), null, false));
	}
}
