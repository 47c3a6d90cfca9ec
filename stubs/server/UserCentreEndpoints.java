/*
 * Part of the backend stand-in (see StubServer): the user centre. A user's orders ("indents", listed
 * by status and paged; no endpoint pays an order), the daily sign-in and the beans it earns
 * ("signRecords": one record a day, the beans are the sum of the user's records, redeeming adds a
 * negative one for the award's cost from "signAwards"), the sign-in rules ("signRules").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class UserCentreEndpoints {

	private final StubServer server;

	UserCentreEndpoints(StubServer server) {
		this.server = server;
		server.on("/u/indent/list", this::indents);
		server.on("/u/sign/in", this::signIn);
		server.on("/u/sign/list", this::signList);
		server.on("/u/sign/redeem", this::redeem);
		server.on("/u/sign/rules", r -> list(server.array("signRules")));
	}

	static JsonObject list(JsonArray all) {
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", all);
		return result;
	}

	/** The elements of the named array that belong to the user (field "uid"). */
	JsonArray mine(String array, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array(array))
			if (e.getAsJsonObject().get("uid").getAsString().equals(user.get("id").getAsString()))
				list.add(e);
		return list;
	}

	private Object indents(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		int status = r.getInt("status", -1);
		JsonArray list = new JsonArray();
		for (JsonElement e : mine("indents", user))
			if (status == -1 || e.getAsJsonObject().get("status").getAsInt() == status)
				list.add(e);
		return StubServer.page(list, r);
	}

	private int beans(JsonObject user) {
		int dou = 0;
		for (JsonElement e : mine("signRecords", user))
			dou += e.getAsJsonObject().get("dou").getAsInt();
		return dou;
	}

	private JsonObject record(JsonObject user, int type, String title, int dou) {
		JsonObject record = new JsonObject();
		record.addProperty("id", "" + (server.array("signRecords").size() + 1));
		record.addProperty("uid", user.get("id").getAsString());
		record.addProperty("type", type);
		record.addProperty("title", title);
		record.addProperty("dou", dou);
		record.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		server.array("signRecords").add(record);
		return record;
	}

	private Object signIn(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean signed = false;
		for (JsonElement e : mine("signRecords", user))
			signed |= e.getAsJsonObject().get("type").getAsInt() == 2 && e.getAsJsonObject().get("time").getAsString().equals(today);
		if (!signed)
			record(user, 2, "每日签到", 5);
		JsonObject result = StubServer.result(200, signed ? "今天已签到" : "签到成功");
		result.addProperty("dou", beans(user));
		return result;
	}

	private Object signList(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		int type = r.getInt("type", 1);
		JsonArray list = new JsonArray();
		for (JsonElement e : mine("signRecords", user))
			if (e.getAsJsonObject().get("type").getAsInt() == type)
				list.add(e);
		JsonObject result = StubServer.page(list, r);
		result.addProperty("dou", beans(user));
		return result;
	}

	private synchronized Object redeem(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		JsonObject award = server.find("signAwards", "id", r.get("awardId"));
		if (award == null)
			return StubServer.result(404, "兑换码不存在");
		int cost = award.get("cost").getAsInt();
		if (beans(user) < cost)
			return StubServer.result(400, "青豆不足");
		record(user, 5, "兑换" + award.get("name").getAsString(), -cost);
		JsonObject result = StubServer.result(200, "兑换成功");
		result.addProperty("dou", beans(user));
		return result;
	}
}
