/*
 * Part of the backend stand-in (see StubServer): the schools. The catalogue is "schools" of the data
 * file (a school's kind, introduction and pictures) joined with its entry in "dschools" (name,
 * place, batch, code, majors); "schoolPlans" holds a school's plans by year, province, batch and
 * subject. Answers the school list, a school's detail (with whether the user follows it), its
 * tables ("xlist": majors, plans, histories), its plan by major (PlansUI) and its majors'
 * admissions (HistorysUI, on the histories list with isProfessional=1), follows and unfollows
 * (kept in "attentions" as {uid, type, id}), the school's topics on the comment URLs (a request
 * with a school goes here, the rest to the news comments) and their replies, and the schools'
 * pictures.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class SchoolEndpoints {

	/** A one-pixel PNG, the stand-in for every school picture. */
	private static final byte[] PICTURE = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTjsDAAI1AWaKkkQyAAAAAElFTkSuQmCC");

	private final StubServer server;
	private int lastId = 7000;

	SchoolEndpoints(StubServer server) {
		this.server = server;
		server.on("/gk/api/school/list.do", this::list);
		server.on("/gk/api/school/info.do", this::info);
		server.on("/gk/api/school/xlist.do", this::xlist);
		server.on("/gk/api/dplan/dplanlist.do", this::plans);
		server.on("/gk/www/img/", r -> pictureNames().contains(r.path.substring("/gk/www/img/".length())) ? PICTURE : null);
		server.on("/u/support/attentionSchool", r -> attention(r, r.params.containsKey("cancel")));
		server.on("/gk/api/attention/add.do", r -> attention(r, false));
		server.on("/gk/api/attention/cancel.do", r -> attention(r, true));
		server.on("/gk/api/comment/replies.do", this::replies);
		// The comment URLs are shared with the news: what concerns a school is answered here.
		StubServer.Endpoint[] previous = new StubServer.Endpoint[6];
		previous[0] = server.on("/gk/api/comment/list.do", r -> r.get("sid").isEmpty() ? previous[0].answer(r) : topics(r));
		previous[1] = server.on("/gk/api/comment/add.do", r -> r.get("topic.school.id").isEmpty() ? previous[1].answer(r) : addTopic(r));
		previous[2] = server.on("/gk/api/comment/great.do", r -> topic(r.get("id")) == null ? previous[2].answer(r) : great(r));
		previous[3] = server.on("/gk/api/comment/delete/", r -> {
			String[] p = r.path.substring("/gk/api/comment/delete/".length()).split("/");
			return p.length != 3 || topic(p[2]) == null ? previous[3].answer(r) : deleteTopic(p[0], p[1], p[2]);
		});
		previous[5] = server.on("/gk/api/comment/reply.do", r -> topic(r.get("reply.topic.id")) == null ? previous[5].answer(r) : reply(r));
		previous[4] = server.on("/gk/api/dhistories/list.do", r -> "1".equals(r.get("isProfessional")) && !r.get("yxdh").isEmpty() ? majorHistories(r) : previous[4].answer(r));
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private static JsonObject list(JsonArray list) {
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		result.addProperty("total", list.size());
		return result;
	}

	private static String klmc(String kldm) {
		return "1".equals(kldm) ? "文史" : "理工";
	}

	private String batchName(String pcdm) {
		JsonObject batch = server.find("batches", "id", pcdm);
		return batch == null ? "" : str(batch, "name");
	}

	private String provinceName(String ppid) {
		JsonObject province = server.find("provinces", "id", ppid);
		return province == null ? "" : str(province, "name");
	}

	private List<String> pictureNames() {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : server.array("schools"))
			for (JsonElement pic : e.getAsJsonObject().getAsJsonArray("pics"))
				names.add(pic.getAsString());
		return names;
	}

	/** The school's entry in "dschools" (by its id), or null. */
	private JsonObject dschool(String schoolId) {
		return server.find("dschools", "sid", schoolId);
	}

	/** A school as the list and the school screens read it; its batch code (times) is 1 本一 to 4 专科. */
	private JsonObject row(JsonObject info) {
		JsonObject d = dschool(str(info, "school_id"));
		JsonObject row = new JsonObject();
		row.addProperty("id", str(info, "school_id"));
		row.addProperty("school_id", str(info, "school_id"));
		row.addProperty("yxdh", str(d, "xxzsdm"));
		row.addProperty("name", str(d, "name"));
		row.addProperty("times", String.valueOf(Integer.parseInt(str(d, "pcdm")) - 1));
		row.addProperty("location", str(d, "pname"));
		row.addProperty("properties", str(info, "properties"));
		for (String field : new String[] { "point", "t985", "t211" })
			row.addProperty(field, str(d, field));
		return row;
	}

	/** page, size; province, type (1 985, 2 211), stype (kind), times and keyword filter when given. */
	private synchronized Object list(StubServer.Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement e : server.array("schools")) {
			JsonObject row = row(e.getAsJsonObject());
			String type = r.get("type");
			if (!r.get("province").isEmpty() && !r.get("province").equals(str(dschool(str(row, "id")), "ppid"))
					|| !type.isEmpty() && !("1".equals(type) && "0".equals(str(row, "t985")) || "2".equals(type) && "0".equals(str(row, "t211")))
					|| !r.get("stype").isEmpty() && !r.get("stype").equals(str(row, "properties"))
					|| !r.get("times").isEmpty() && !r.get("times").equals(str(row, "times"))
					|| !str(row, "name").contains(r.get("keyword")))
				continue;
			all.add(row);
		}
		return StubServer.page(all, r);
	}

	private boolean follows(String uid, String schoolId) {
		for (JsonElement e : server.array("attentions")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "uid").equals(uid) && str(a, "type").equals("school") && str(a, "id").equals(schoolId))
				return true;
		}
		return false;
	}

	/** school_id; a logged-in user's uid and secKey give "attention". */
	private synchronized Object info(StubServer.Request r) {
		JsonObject info = server.find("schools", "school_id", r.get("school_id"));
		if (info == null)
			return StubServer.result(404, "没有该院校");
		JsonObject detail = row(info);
		detail.addProperty("descr", str(info, "descr"));
		JsonArray pics = new JsonArray();
		for (JsonElement pic : info.getAsJsonArray("pics"))
			pics.add(server.url() + "/gk/www/img/" + pic.getAsString());
		detail.add("pics", pics);
		JsonObject user = server.user(r, "uid", "secKey");
		detail.addProperty("attention", user != null && follows(str(user, "id"), r.get("school_id")));
		JsonArray list = new JsonArray();
		list.add(detail);
		return list(list);
	}

	/** uid, secKey, id (the school): follows it, or with cancel unfollows it. */
	private synchronized Object attention(StubServer.Request r, boolean cancel) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return NewsEndpoints.ajax(false, "请先登录");
		if (server.find("schools", "school_id", r.get("id")) == null)
			return NewsEndpoints.ajax(false, "没有该院校");
		String uid = str(user, "id");
		JsonArray attentions = server.array("attentions");
		for (int i = attentions.size() - 1; i >= 0; i--) {
			JsonObject a = attentions.get(i).getAsJsonObject();
			if (str(a, "uid").equals(uid) && str(a, "type").equals("school") && str(a, "id").equals(r.get("id")))
				attentions.remove(i);
		}
		if (cancel)
			return NewsEndpoints.ajax(true, "已取消关注");
		JsonObject a = new JsonObject();
		a.addProperty("uid", uid);
		a.addProperty("type", "school");
		a.addProperty("id", r.get("id"));
		attentions.add(a);
		return NewsEndpoints.ajax(true, "关注成功");
	}

	/** The plan entries of the school with the code yxdh, each with its major's row. */
	private JsonArray planRows(String yxdh) {
		JsonArray rows = new JsonArray();
		JsonObject d = server.find("dschools", "xxzsdm", yxdh);
		for (JsonElement e : server.array("schoolPlans")) {
			JsonObject plan = e.getAsJsonObject();
			if (d == null || !str(plan, "yxdh").equals(yxdh))
				continue;
			for (JsonElement m : d.getAsJsonArray("majors")) {
				JsonObject major = m.getAsJsonObject();
				if (!plan.getAsJsonObject("jh").has(str(major, "id")))
					continue;
				JsonObject row = new JsonObject();
				row.addProperty("id", str(major, "id"));
				row.addProperty("zymc", str(major, "mc"));
				row.addProperty("zyzsdm", str(major, "dm"));
				row.addProperty("zydh", str(major, "dm"));
				row.addProperty("xznx", str(major, "xz"));
				row.addProperty("zyxf", str(major, "xf"));
				row.addProperty("klmc", klmc(str(plan, "kldm")));
				row.addProperty("pcmc", batchName(str(plan, "pcdm")));
				row.addProperty("zyjhs", str(plan.getAsJsonObject("jh"), str(major, "id")));
				row.addProperty("jhrs", str(plan.getAsJsonObject("jh"), str(major, "id")));
				for (String field : new String[] { "year", "ppid", "pcdm", "kldm" })
					row.addProperty(field, str(plan, field));
				rows.add(row);
			}
		}
		return rows;
	}

	/** PlansUI: page, size, yxdh, year, kldm; ptid (batch), ppid (province) and keyword filter when given. */
	private synchronized Object plans(StubServer.Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement e : planRows(r.get("yxdh"))) {
			JsonObject row = e.getAsJsonObject();
			if (str(row, "year").equals(r.get("year")) && str(row, "kldm").equals(r.get("kldm"))
					&& (r.get("ptid").isEmpty() || str(row, "pcdm").equals(r.get("ptid")))
					&& (r.get("ppid").isEmpty() || str(row, "ppid").equals(r.get("ppid")))
					&& str(row, "zymc").contains(r.get("keyword")))
				all.add(row);
		}
		return StubServer.page(all, r);
	}

	/** The admission rows of the school's majors, one per major and year. */
	private JsonArray historyRows(JsonObject d) {
		JsonArray rows = new JsonArray();
		for (JsonElement m : d.getAsJsonArray("majors")) {
			JsonObject major = m.getAsJsonObject();
			for (String year : major.getAsJsonObject("fs").keySet()) {
				JsonArray fs = major.getAsJsonObject("fs").getAsJsonArray(year);
				JsonObject row = new JsonObject();
				row.addProperty("zymc", str(major, "mc"));
				row.addProperty("yxdh", str(d, "xxzsdm"));
				row.addProperty("yxmc", str(d, "name"));
				row.addProperty("location", str(d, "pname"));
				row.addProperty("kldm", str(d, "kldm"));
				row.addProperty("kl", klmc(str(d, "kldm")));
				row.addProperty("pcdm", str(d, "pcdm"));
				row.addProperty("zypcmc", batchName(str(d, "pcdm")));
				row.addProperty("year", year);
				row.addProperty("p1", fs.get(0).getAsString());
				row.addProperty("p2", fs.get(1).getAsString());
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * HistorysUI: the majors of the school with the code yxdh, for the subject kldm and the year;
	 * pcdm (batch) and province filter when given. numType and num (the search screen's score
	 * query) don't narrow a school's own table.
	 */
	private synchronized Object majorHistories(StubServer.Request r) {
		JsonArray all = new JsonArray();
		JsonObject d = server.find("dschools", "xxzsdm", r.get("yxdh"));
		if (d != null && str(d, "kldm").equals(r.get("kldm"))
				&& (r.get("pcdm").isEmpty() || str(d, "pcdm").equals(r.get("pcdm")))
				&& (r.get("province").isEmpty() || str(d, "ppid").equals(r.get("province"))))
			for (JsonElement e : historyRows(d))
				if (str(e.getAsJsonObject(), "year").equals(r.get("year")))
					all.add(e);
		return StubServer.page(all, r);
	}

	/**
	 * A school's tables by "pathSegment": professionals (its majors), plans (year and location,
	 * the province's name, when given) and histories (year, location, project 文科/理科 and times,
	 * the batch code 1 本一 to 4 专科, when given).
	 */
	private synchronized Object xlist(StubServer.Request r) {
		JsonObject d = dschool(r.get("school_id"));
		JsonArray all = new JsonArray();
		if (d == null)
			return list(all);
		switch (r.get("pathSegment")) {
		case "professionals":
			for (JsonElement m : d.getAsJsonArray("majors")) {
				JsonObject major = m.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("id", str(major, "id"));
				row.addProperty("zymc", str(major, "mc"));
				row.addProperty("zyzsdm", str(major, "dm"));
				row.addProperty("klmc", klmc(str(d, "kldm")));
				row.addProperty("xznx", str(major, "xz"));
				row.addProperty("zyxf", str(major, "xf"));
				all.add(row);
			}
			break;
		case "plans":
			for (JsonElement e : planRows(str(d, "xxzsdm"))) {
				JsonObject row = e.getAsJsonObject();
				if ((r.get("year").isEmpty() || str(row, "year").equals(r.get("year")))
						&& (r.get("location").isEmpty() || provinceName(str(row, "ppid")).equals(r.get("location"))))
					all.add(row);
			}
			break;
		case "histories":
			String kldm = "文科".equals(r.get("project")) ? "1" : "理科".equals(r.get("project")) ? "5" : r.get("project");
			for (JsonElement e : historyRows(d)) {
				JsonObject row = e.getAsJsonObject();
				if ((r.get("year").isEmpty() || str(row, "year").equals(r.get("year")))
						&& (r.get("location").isEmpty() || str(row, "location").equals(r.get("location")))
						&& (kldm.isEmpty() || str(row, "kldm").equals(kldm))
						&& (r.get("times").isEmpty() || str(row, "pcdm").equals(String.valueOf(Integer.parseInt(r.get("times")) + 1))))
					all.add(row);
			}
			break;
		}
		return list(all);
	}

	private JsonObject topic(String id) {
		return server.find("schoolTopics", "id", id);
	}

	private int replyCount(String tid) {
		int n = 0;
		for (JsonElement e : server.array("topicReplies"))
			if (str(e.getAsJsonObject(), "tid").equals(tid))
				n++;
		return n;
	}

	/** A topic or reply with its author's name and head picture. */
	private JsonObject withAuthor(JsonObject c) {
		JsonObject item = c.deepCopy();
		JsonObject author = server.find("users", "id", str(c, "uid"));
		item.addProperty("name", author == null ? "" : str(author, "nick"));
		item.addProperty("headpic", author == null ? "" : str(author, "headpic"));
		return item;
	}

	private boolean liked(String uid, String id) {
		for (JsonElement e : server.array("commentGreats"))
			if (str(e.getAsJsonObject(), "uid").equals(uid) && str(e.getAsJsonObject(), "id").equals(id))
				return true;
		return false;
	}

	/** sid, page, size: the school's topics, newest first, with their reply counts. */
	private synchronized Object topics(StubServer.Request r) {
		JsonArray all = new JsonArray();
		JsonArray stored = server.array("schoolTopics");
		for (int i = stored.size() - 1; i >= 0; i--) {
			JsonObject t = stored.get(i).getAsJsonObject();
			if (!str(t, "sid").equals(r.get("sid")))
				continue;
			JsonObject item = withAuthor(t);
			item.addProperty("has", liked(r.get("uid"), str(t, "id")));
			item.addProperty("replies", String.valueOf(replyCount(str(t, "id"))));
			all.add(item);
		}
		JsonObject result = NewsEndpoints.ajax(true, "ok");
		result.add("json", StubServer.page(all, r).get("list"));
		return result;
	}

	/** secKey, topic.user.id, topic.school.id, topic.content */
	private synchronized Object addTopic(StubServer.Request r) {
		JsonObject user = server.user(r, "topic.user.id", "secKey");
		if (user == null)
			return NewsEndpoints.ajax(false, "请先登录");
		if (server.find("schools", "school_id", r.get("topic.school.id")) == null)
			return NewsEndpoints.ajax(false, "没有该院校");
		JsonObject t = new JsonObject();
		String id = nextId();
		t.addProperty("id", id);
		t.addProperty("tid", id);
		t.addProperty("sid", r.get("topic.school.id"));
		t.addProperty("uid", str(user, "id"));
		t.addProperty("content", r.get("topic.content"));
		t.addProperty("time", now());
		t.addProperty("great", "0");
		server.array("schoolTopics").add(t);
		return NewsEndpoints.ajax(true, "发布成功");
	}

	/** id, uid, sec: one like per user. */
	private synchronized Object great(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "sec");
		if (user == null)
			return NewsEndpoints.ajax(false, "请先登录");
		if (liked(str(user, "id"), r.get("id")))
			return NewsEndpoints.ajax(false, "已经赞过了");
		JsonObject like = new JsonObject();
		like.addProperty("uid", str(user, "id"));
		like.addProperty("id", r.get("id"));
		server.array("commentGreats").add(like);
		JsonObject t = topic(r.get("id"));
		t.addProperty("great", String.valueOf(t.get("great").getAsInt() + 1));
		return NewsEndpoints.ajax(true, "ok");
	}

	/** Only the author deletes a topic; its replies go with it. */
	private synchronized Object deleteTopic(String uid, String sec, String id) {
		JsonObject user = server.find("users", "id", uid);
		if (user == null || !str(user, "secKey").equals(sec) || sec.isEmpty())
			return NewsEndpoints.ajax(false, "请先登录");
		if (!str(topic(id), "uid").equals(uid))
			return NewsEndpoints.ajax(false, "只能删除自己的话题");
		server.array("schoolTopics").remove(topic(id));
		JsonArray replies = server.array("topicReplies");
		for (int i = replies.size() - 1; i >= 0; i--)
			if (str(replies.get(i).getAsJsonObject(), "tid").equals(id))
				replies.remove(i);
		return NewsEndpoints.ajax(true, "删除成功");
	}

	/** secKey, reply.user.id, reply.topic.id, reply.content */
	private synchronized Object reply(StubServer.Request r) {
		JsonObject user = server.user(r, "reply.user.id", "secKey");
		if (user == null)
			return NewsEndpoints.ajax(false, "请先登录");
		JsonObject reply = new JsonObject();
		reply.addProperty("id", nextId());
		reply.addProperty("tid", r.get("reply.topic.id"));
		reply.addProperty("uid", str(user, "id"));
		reply.addProperty("content", r.get("reply.content"));
		reply.addProperty("time", now());
		server.array("topicReplies").add(reply);
		return NewsEndpoints.ajax(true, "回复成功");
	}

	/** tid, page, size: a topic's replies, oldest first. */
	private synchronized Object replies(StubServer.Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement e : server.array("topicReplies"))
			if (str(e.getAsJsonObject(), "tid").equals(r.get("tid")))
				all.add(withAuthor(e.getAsJsonObject()));
		JsonObject result = NewsEndpoints.ajax(true, "ok");
		result.add("json", StubServer.page(all, r).get("list"));
		return result;
	}
}
