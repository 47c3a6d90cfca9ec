/*
 * Part of the backend stand-in (see StubServer): experts and Q&A. The "experts" catalogue of the data
 * file (each with its province "pid", tags, type "ctype", role "rid", video and course flags, lesson
 * mode "cway" and day "ctime", visits and comments) is listed filtered and sorted; the "expertTags"
 * are its tags; the "supports" posts ("fid" "1" expert analysis, "0" questions) carry their
 * "supportComments"; the circle's quick-answer posts ("circleResponders") are posts too. Comments,
 * praises, collections and bookings ("appointments": phone consultations "atype" 1 and tutoring
 * "atype" 2, appointment requests only) and "reports" are kept in memory, per logged-in user
 * (user.id, user.secKey).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ExpertEndpoints {

	static final int PAGE_SIZE = 10;

	private final StubServer server;
	final Set<String> praises = new HashSet<String>();
	final Set<String> collects = new HashSet<String>();
	final JsonArray appointments = new JsonArray();

	ExpertEndpoints(StubServer server) {
		this.server = server;
		server.data.add("appointments", appointments);
		server.on("/expert/list", this::experts);
		server.on("/expert/tags", r -> list(server.array("expertTags")));
		server.on("/support/list", this::supports);
		server.on("/support/detail", this::detail);
		server.on("/support/comment/list", this::comments);
		server.on("/support/comment/pub", this::comment);
		server.on("/u/support/collect", r -> toggle(r, collects, "收藏成功", "已取消收藏"));
		server.on("/u/support/praise", r -> toggle(r, praises, "点赞成功", "已取消点赞"));
		server.on("/u/apointment/pub", this::appoint);
		server.on("/u/support/report", this::report);
	}

	private static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private List<JsonObject> objects(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.array(name))
			list.add(e.getAsJsonObject());
		return list;
	}

	private static JsonObject list(JsonArray all) {
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", all);
		result.addProperty("total", all.size());
		return result;
	}

	/** One page ("pageNo" from 1) of the rows. */
	private static JsonObject page(List<JsonObject> rows, StubServer.Request r) {
		int from = (Math.max(r.getInt("pageNo", 1), 1) - 1) * PAGE_SIZE;
		JsonArray list = new JsonArray();
		for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++)
			list.add(rows.get(i));
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		result.addProperty("total", rows.size());
		return result;
	}

	/** A request field that is empty (no filter) or equal to the expert's field. */
	private static boolean matches(StubServer.Request r, String param, JsonObject o, String field) {
		return r.get(param).isEmpty() || r.get(param).equals(str(o, field));
	}

	private Object experts(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : objects("experts"))
			if (matches(r, "provinces", e, "pid") && matches(r, "ctype", e, "ctype") && matches(r, "rid", e, "rid")
					&& matches(r, "video", e, "video") && matches(r, "couse", e, "couse") && matches(r, "cway", e, "cway")
					&& matches(r, "ctime", e, "ctime") && str(e, "name").contains(r.get("name"))
					&& (r.get("tags").isEmpty() || ("," + str(e, "tags") + ",").contains("," + r.get("tags") + ",")))
				rows.add(e);
		Comparator<JsonObject> order = (a, b) -> 0;
		if ("0".equals(r.get("visitOrd")))
			order = Comparator.comparingInt((JsonObject o) -> o.get("visits").getAsInt()).reversed();
		if ("0".equals(r.get("commitOrd")))
			order = order.thenComparing(Comparator.comparingInt((JsonObject o) -> o.get("comments").getAsInt()).reversed());
		rows.sort(order);
		return page(rows, r);
	}

	private JsonObject withUser(JsonObject post, JsonObject user) {
		JsonObject o = post.deepCopy();
		String key = (user == null ? "" : str(user, "id")) + "/" + str(post, "id");
		if (user != null && praises.contains(key))
			o.addProperty("praise_id", "1");
		if (user != null && collects.contains(key))
			o.addProperty("ucid", "1");
		return o;
	}

	/** Posts of one kind ("fid"), whose title or content holds "key". */
	private Object supports(StubServer.Request r) {
		JsonObject user = server.user(r, "user.id", "user.secKey");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : objects("supports"))
			if (matches(r, "fid", p, "fid") && (str(p, "title").contains(r.get("key")) || str(p, "content").contains(r.get("key"))))
				rows.add(withUser(p, user));
		return page(rows, r);
	}

	/** A post, or a quick-answer post with its author's name and picture ("uid") and its time as a post has them. */
	private JsonObject post(String tid) {
		JsonObject post = server.find("supports", "id", tid), quick = server.find("circleResponders", "id", tid);
		if (post != null || quick == null)
			return post;
		post = quick.deepCopy();
		JsonObject author = server.find("users", "id", str(quick, "uid"));
		post.addProperty("uname", author == null ? str(quick, "uid") : str(author, "nick"));
		post.addProperty("uheadpic", author == null ? "" : str(author, "headpic"));
		post.addProperty("createTime", str(quick, "time"));
		return post;
	}

	private Object detail(StubServer.Request r) {
		JsonObject post = post(r.get("tid"));
		if (post == null)
			return StubServer.result(404, "帖子不存在");
		JsonObject result = StubServer.result(200, "ok");
		result.add("obj", withUser(post, server.user(r, "user.id", "user.secKey")));
		return result;
	}

	/** The post's comments ("tid"), newest first. */
	private Object comments(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : objects("supportComments"))
			if (str(c, "tid").equals(r.get("tid")))
				rows.add(0, c);
		return page(rows, r);
	}

	private Object comment(StubServer.Request r) {
		JsonObject user = server.user(r, "user.id", "user.secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		if (post(r.get("tid")) == null)
			return StubServer.result(404, "帖子不存在");
		if (r.get("content").trim().isEmpty())
			return StubServer.result(400, "评论内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(server.array("supportComments").size() + 1));
		c.addProperty("tid", r.get("tid"));
		c.addProperty("uid", str(user, "id"));
		c.addProperty("uname", str(user, "name"));
		c.addProperty("uheadpic", str(user, "headpic"));
		JsonObject to = server.find("users", "id", r.get("aid"));
		if (to != null)
			c.addProperty("aname", str(to, "name"));
		c.addProperty("content", r.get("content").trim());
		c.addProperty("rid", "0");
		c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		server.array("supportComments").add(c);
		return StubServer.result(200, "回复成功");
	}

	/** Adds the user's mark on the post ("tid"), or takes it away when "cancel" is sent. */
	private Object toggle(StubServer.Request r, Set<String> marks, String added, String removed) {
		JsonObject user = server.user(r, "user.id", "user.secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		if (post(r.get("tid")) == null)
			return StubServer.result(404, "帖子不存在");
		String key = str(user, "id") + "/" + r.get("tid");
		if (r.get("cancel").isEmpty()) {
			marks.add(key);
			return StubServer.result(200, added);
		}
		marks.remove(key);
		return StubServer.result(200, removed);
	}

	/**
	 * Stores a booking with an expert ("tid", or a quick-answer post, which books the expert who answers
	 * it): a phone consultation (name, 11-digit phone) or tutoring.
	 */
	private Object appoint(StubServer.Request r) {
		JsonObject user = server.user(r, "user.id", "user.secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		JsonObject post = server.find("circleResponders", "id", r.get("tid"));
		String expert = post == null ? r.get("tid") : str(post, "eid");
		if (server.find("experts", "id", expert) == null)
			return StubServer.result(404, "专家不存在");
		if ("1".equals(r.get("atype")) && (r.get("name").isEmpty() || !r.get("phone").matches("\\d{11}")))
			return StubServer.result(400, "请填写姓名和电话");
		if (!"1".equals(r.get("atype")) && !"2".equals(r.get("atype")))
			return StubServer.result(400, "预约类型有误");
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(appointments.size() + 1));
		a.addProperty("uid", str(user, "id"));
		a.addProperty("tid", expert);
		for (String field : new String[] { "atype", "name", "phone", "remark", "project", "address", "discuss", "teacher", "student", "online" })
			if (r.params.containsKey(field))
				a.addProperty(field, r.get(field));
		appointments.add(a);
		return StubServer.result(200, "预约成功，专家会尽快与你联系");
	}

	/** Stores a report of a post ("tid", a comment "cid" when given) with its reason. */
	private Object report(StubServer.Request r) {
		JsonObject user = server.user(r, "user.id", "user.secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		if (post(r.get("tid")) == null)
			return StubServer.result(404, "帖子不存在");
		JsonObject report = new JsonObject();
		report.addProperty("uid", str(user, "id"));
		for (String field : new String[] { "tid", "cid", "reason" })
			if (r.params.containsKey(field))
				report.addProperty(field, r.get(field));
		server.array("reports").add(report);
		return StubServer.result(200, "举报成功，我们会尽快处理");
	}
}
