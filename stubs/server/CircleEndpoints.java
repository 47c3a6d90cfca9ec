/*
 * Part of the backend stand-in (see StubServer): the exam season and the higher-school circle.
 * "examPosts" is the exam-season list (date rows have isDate); a state a user adds goes to the top
 * of it and to "examStates" as new, which the add-state screen lists until it clears them.
 * "circleReplies" are replies between users (uid wrote to "to"), "circleMessages" the private
 * messages (from, to, time in ms), "circleResponders" the quick-answer posts (each with the expert
 * who answers it, "eid") and "roadRecommends" the teachers' recommendations by type.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CircleEndpoints {

	private final StubServer server;

	CircleEndpoints(StubServer server) {
		this.server = server;
		server.on("/exam/list", r -> StubServer.page(server.array("examPosts"), r));
		server.on("/u/exam/state/add", this::addState);
		server.on("/u/exam/state", this::states);
		server.on("/u/exam/state/clear", this::clearStates);
		server.on("/u/circle/replies2me", r -> replies(r, "to"));
		server.on("/u/circle/replies4me", r -> replies(r, "uid"));
		server.on("/u/msg/groups", this::conversations);
		server.on("/u/msg/list", this::messages);
		server.on("/u/msg/send", this::send);
		server.on("/support/responder/list", this::responders);
		server.on("/support/road/list", r -> StubServer.page(filter("roadRecommends", "type", r.get("type")), r));
	}

	private JsonArray filter(String array, String field, String value) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array(array))
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				list.add(e);
		return list;
	}

	private static JsonObject denied() {
		return StubServer.result(401, "请先登录");
	}

	/** uid, sec, title, content, time, type, pic */
	private Object addState(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "sec");
		if (user == null)
			return denied();
		if (r.get("title").isEmpty())
			return StubServer.result(400, "请输入标题");
		JsonObject state = new JsonObject();
		state.addProperty("id", String.valueOf(9000 + server.array("examStates").size() + server.array("examPosts").size()));
		state.addProperty("title", r.get("title"));
		state.addProperty("content", r.get("content"));
		state.addProperty("beginTime", r.get("time"));
		if (!r.get("pic").isEmpty())
			state.addProperty("pic", r.get("pic"));
		JsonArray posts = new JsonArray();
		posts.add(state.deepCopy());
		posts.addAll(server.array("examPosts"));
		server.data.add("examPosts", posts);
		state.addProperty("uid", r.get("uid"));
		state.addProperty("type", r.get("type"));
		state.addProperty("isNew", true);
		server.array("examStates").add(state);
		return StubServer.result(200, "添加成功");
	}

	/** The user's new states. */
	private Object states(StubServer.Request r) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		JsonArray list = new JsonArray();
		for (JsonElement e : filter("examStates", "uid", r.get("uid")))
			if (e.getAsJsonObject().get("isNew").getAsBoolean())
				list.add(e);
		return StubServer.page(list, r);
	}

	private Object clearStates(StubServer.Request r) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		for (JsonElement e : filter("examStates", "uid", r.get("uid")))
			e.getAsJsonObject().addProperty("isNew", false);
		return StubServer.result(200, "ok");
	}

	/** An item of the circle's lists, about the user "uid" with their nick and head picture. */
	private JsonObject about(String uid, JsonObject from) {
		JsonObject item = from.deepCopy();
		JsonObject user = server.find("users", "id", uid);
		item.addProperty("uid", uid);
		item.addProperty("uname", user == null ? uid : user.get("nick").getAsString());
		item.addProperty("headpic", user == null ? "" : user.get("headpic").getAsString());
		return item;
	}

	/** Replies to the user (field "to") or by the user (field "uid"), in the data's order. */
	private Object replies(StubServer.Request r, String field) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		JsonArray list = new JsonArray();
		for (JsonElement e : filter("circleReplies", field, r.get("uid")))
			list.add(about(e.getAsJsonObject().get(field.equals("to") ? "uid" : "to").getAsString(), e.getAsJsonObject()));
		return StubServer.page(list, r);
	}

	private List<JsonObject> between(String a, String b) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.array("circleMessages")) {
			JsonObject m = e.getAsJsonObject();
			String from = m.get("from").getAsString(), to = m.get("to").getAsString();
			if ((from.equals(a) && (b == null || to.equals(b))) || (to.equals(a) && (b == null || from.equals(b))))
				list.add(m);
		}
		list.sort((x, y) -> Long.compare(x.get("time").getAsLong(), y.get("time").getAsLong()));
		return list;
	}

	/** The user's conversations: one per other user, with the last message, latest first. */
	private Object conversations(StubServer.Request r) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
		for (JsonObject m : between(r.get("uid"), null)) {
			String other = m.get("from").getAsString().equals(r.get("uid")) ? m.get("to").getAsString() : m.get("from").getAsString();
			last.remove(other);
			last.put(other, m);
		}
		List<String> others = new ArrayList<String>(last.keySet());
		JsonArray list = new JsonArray();
		for (int i = others.size() - 1; i >= 0; i--) {
			JsonObject m = last.get(others.get(i));
			JsonObject item = new JsonObject();
			item.addProperty("id", others.get(i));
			item.add("content", m.get("content"));
			item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.get("time").getAsLong())));
			list.add(about(others.get(i), item));
		}
		return StubServer.page(list, r);
	}

	/**
	 * The quick-answer posts (type 5), with their authors and, beside the post's own fields, the
	 * name, area, certifications and types of the expert who answers it ("eid"), which the expert
	 * Q&A's live tab shows and books (a booking of the post goes to that expert).
	 */
	private Object responders(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("circleResponders")) {
			JsonObject item = about(e.getAsJsonObject().get("uid").getAsString(), e.getAsJsonObject());
			JsonObject expert = server.find("experts", "id", item.get("eid").getAsString());
			for (String field : new String[] { "name", "location", "c1", "c2", "c3", "c4", "type" })
				item.add(field, expert.get(field));
			list.add(item);
		}
		return StubServer.page(list, r);
	}

	/** uid, sec, fid: the messages between the two, oldest first. */
	private Object messages(StubServer.Request r) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		JsonArray list = new JsonArray();
		for (JsonObject m : between(r.get("uid"), r.get("fid")))
			list.add(m);
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		return result;
	}

	/** uid, sec, to, content, time */
	private Object send(StubServer.Request r) {
		if (server.user(r, "uid", "sec") == null)
			return denied();
		if (r.get("content").trim().isEmpty() || server.find("users", "id", r.get("to")) == null)
			return StubServer.result(400, "发送失败");
		JsonObject m = new JsonObject();
		m.addProperty("from", r.get("uid"));
		m.addProperty("to", r.get("to"));
		m.addProperty("content", r.get("content"));
		m.addProperty("time", r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) : System.currentTimeMillis());
		server.array("circleMessages").add(m);
		return StubServer.result(200, "发送成功");
	}
}
