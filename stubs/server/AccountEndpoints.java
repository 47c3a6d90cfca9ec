/*
 * Part of the backend stand-in (see StubServer): registered users, login, verification codes,
 * registration, password reset, the user's own data, feedback and the app's latest version.
 * Passwords are kept as the app sends them at registration and reset: signed, MD5(password +
 * "ofd.gkp") in upper-case hex. The seed users' plain passwords are signed the same way on start,
 * and login, which takes the password as typed, signs it before comparing.
 * A verification code is made per phone and kept in data "codes" (phone -> code), where a test
 * reads it as a user reads the SMS.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

class AccountEndpoints {

	/** The user fields that registration and the profile update take (as user.NAME). */
	private static final String[] PROFILE = { "name", "nick", "sex", "birth", "location", "project", "schoolName",
			"studentCode", "signature", "language", "headpic" };

	private final StubServer server;
	private final Random random = new Random();

	AccountEndpoints(StubServer server) {
		this.server = server;
		for (JsonElement user : server.array("users"))
			user.getAsJsonObject().addProperty("password", sign(user.getAsJsonObject().get("password").getAsString(), "ofd.gkp"));
		server.on("/gk/api/user/login.do", this::login);
		server.on("/gk/api/user/getcode.do", this::getcode);
		server.on("/gk/api/user/register.do", this::register);
		server.on("/gk/api/user/pass_forget.do", this::passForget);
		server.on("/gk/api/user/pass_update.do", this::passUpdate);
		server.on("/gk/api/user/getUser", this::getUser);
		server.on("/gk/api/user/update.do", this::update);
		server.on("/gk/api/feedback/add.do", this::feedback);
		server.on("/gk/api/app/version.do", r -> data(StubServer.result(200, "ok"), server.data.get("app")));
		server.on("/u/editor", this::editor);
	}

	/** The app's DialogUtils.sign: MD5 of text + key, upper-case hex. */
	static String sign(String text, String key) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((text + key).getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject data(JsonObject result, JsonElement data) {
		result.add("data", data);
		return result;
	}

	/** The user as the app sees it: without the password. */
	private static JsonObject visible(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}

	/** A new 6-digit code for the phone, kept until it is used. */
	private String newCode(String phone) {
		if (!server.data.has("codes"))
			server.data.add("codes", new JsonObject());
		String code = String.format("%06d", random.nextInt(1000000));
		server.data.getAsJsonObject("codes").addProperty(phone, code);
		return code;
	}

	/** True when the code is the one last sent to the phone; it is used up then. */
	private boolean useCode(String phone, String code) {
		JsonObject codes = server.data.getAsJsonObject("codes");
		if (codes == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(code))
			return false;
		codes.remove(phone);
		return true;
	}

	/**
	 * phone and password of a registered user: a new secKey, and the user without the password, as
	 * {"success","msg","json"}.
	 */
	private Object login(StubServer.Request request) {
		JsonObject user = server.find("users", "phone", request.get("phone"));
		if (user == null || !user.get("password").getAsString().equals(sign(request.get("password"), "ofd.gkp")))
			return ajax(false, "手机号或密码错误");
		user.addProperty("secKey", UUID.randomUUID().toString());
		JsonObject result = ajax(true, "登录成功");
		result.add("json", visible(user));
		return result;
	}

	/**
	 * Sends a registration code to a phone not yet registered. The answer carries what RegisterUI
	 * checks the typed code against: sign(sign(code, code), code), characters 3 to 12.
	 */
	private Object getcode(StubServer.Request request) {
		String phone = request.get("phone");
		if (phone.length() != 11)
			return StubServer.result(400, "手机号格式不正确");
		if (server.find("users", "phone", phone) != null)
			return StubServer.result(400, "该手机号已注册");
		String code = newCode(phone);
		return data(StubServer.result(200, "验证码已发送"), new JsonPrimitive(sign(sign(code, code), code).substring(3, 12)));
	}

	/** code, user.phone, user.password (signed) and the profile: a new user with the next id. */
	private Object register(StubServer.Request request) {
		String phone = request.get("user.phone");
		if (server.find("users", "phone", phone) != null)
			return StubServer.result(400, "该手机号已注册");
		if (!useCode(phone, request.get("code")))
			return StubServer.result(400, "验证码错误");
		if (request.get("user.password").isEmpty())
			return StubServer.result(400, "密码不能为空");
		int id = 1000;
		for (JsonElement e : server.array("users"))
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(id + 1));
		user.addProperty("phone", phone);
		user.addProperty("password", request.get("user.password"));
		for (String field : PROFILE)
			user.addProperty(field, request.get("user." + field));
		user.addProperty("nick", user.get("name").getAsString());
		server.array("users").add(user);
		return data(StubServer.result(200, "注册成功"), visible(user));
	}

	/** Forgotten password: sends a code to a registered phone. */
	private Object passForget(StubServer.Request request) {
		if (server.find("users", "phone", request.get("phone")) == null)
			return StubServer.result(400, "该手机号未注册");
		newCode(request.get("phone"));
		return StubServer.result(200, "验证码已发送");
	}

	/** code, phone and the new password (signed): the password is replaced; logins already made stay. */
	private Object passUpdate(StubServer.Request request) {
		JsonObject user = server.find("users", "phone", request.get("phone"));
		if (user == null)
			return StubServer.result(400, "该手机号未注册");
		if (!useCode(request.get("phone"), request.get("code")))
			return StubServer.result(400, "验证码错误");
		user.addProperty("password", request.get("password"));
		return StubServer.result(200, "密码修改成功");
	}

	/** The logged-in user (user.id, user.secKey), as {"success","msg","json"}. */
	private Object getUser(StubServer.Request request) {
		JsonObject user = server.user(request, "user.id", "user.secKey");
		JsonObject result = ajax(user != null, user != null ? "ok" : "请重新登录");
		if (user != null)
			result.add("json", visible(user));
		return result;
	}

	/** Stores the profile fields a logged-in user sends and answers the whole user. */
	private Object update(StubServer.Request request) {
		JsonObject user = server.user(request, "user.id", "user.secKey");
		if (user == null)
			return ajax(false, "请重新登录");
		for (String field : PROFILE)
			if (request.params.containsKey("user." + field))
				user.addProperty(field, request.get("user." + field));
		JsonObject result = ajax(true, "修改成功");
		result.add("json", visible(user));
		return result;
	}

	private static JsonObject ajax(boolean success, String msg) {
		JsonObject result = StubServer.result(success ? 200 : 401, msg);
		result.addProperty("success", success);
		return result;
	}

	/** fb.targetId and fb.content: kept in data "feedbacks". */
	private Object feedback(StubServer.Request request) {
		if (request.get("fb.content").trim().isEmpty())
			return StubServer.result(400, "反馈内容不能为空");
		JsonObject feedback = new JsonObject();
		feedback.addProperty("targetId", request.get("fb.targetId"));
		feedback.addProperty("content", request.get("fb.content"));
		server.array("feedbacks").add(feedback);
		return StubServer.result(200, "感谢你的反馈");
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
