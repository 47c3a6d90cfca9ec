/*
 * Part of the backend stand-in (see StubServer): registered users, login and the user's own data.
 */
package server;

import com.google.gson.JsonObject;

import java.util.UUID;

class AccountEndpoints {

	private final StubServer server;

	AccountEndpoints(StubServer server) {
		this.server = server;
		server.on("/gk/api/user/login.do", this::login);
		server.on("/u/editor", this::editor);
	}

	/** phone and password of a registered user: a new secKey, and the user without the password. */
	private Object login(StubServer.Request request) {
		JsonObject user = server.find("users", "phone", request.get("phone"));
		if (user == null || !user.get("password").getAsString().equals(request.get("password")))
			return StubServer.result(400, "手机号或密码错误");
		user.addProperty("secKey", UUID.randomUUID().toString());
		JsonObject result = StubServer.result(200, "登录成功");
		JsonObject data = user.deepCopy();
		data.remove("password");
		result.add("data", data);
		return result;
	}

	/** operation=loc stores the position that a logged-in user sends. */
	private Object editor(StubServer.Request request) {
		JsonObject user = server.user(request, "user.id", "user.secKey");
		if (user == null)
			return StubServer.result(401, "请重新登录");
		if ("loc".equals(request.get("operation"))) {
			user.addProperty("longitude", request.get("user.longitude"));
			user.addProperty("latitude", request.get("user.latitude"));
			user.addProperty("location", request.get("user.location"));
		}
		return StubServer.result(200, "ok");
	}
}
