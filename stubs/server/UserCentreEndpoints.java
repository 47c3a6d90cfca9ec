/*
 * Part of the backend stand-in (see StubServer): the user centre. A user's orders ("indents", listed
 * by status and paged; no endpoint pays an order), the daily sign-in and the beans it earns
 * ("signRecords": one record a day, the beans are the sum of the user's records, redeeming adds a
 * negative one for the award's cost from "signAwards"), the sign-in rules ("signRules"), the
 * user's courses ("courses": the days that have one, a day's or all courses paged, adding one), the
 * certifications ("attestations": one per user and page, 1 identity to 4 professional, stored as
 * submitted and pending review), the user's follows ("attentions", {uid, type, id}, which the school
 * page writes for schools): experts and majors as stored, schools with their row from the "schools" and
 * "dschools" catalogues.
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
		server.on("/u/course/timetable", this::timetable);
		server.on("/u/course/list", this::courses);
		server.on("/u/course/add", this::addCourse);
		server.on("/u/attestation/info", this::attestations);
		server.on("/u/attestation/submit", this::attest);
		server.on("/u/attention/experts", r -> attentions(r, "expert"));
		server.on("/u/attention/schools", r -> attentions(r, "school"));
		server.on("/u/attention/majors", r -> attentions(r, "major"));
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

	/** A date as yyyy-MM-dd, also from the app's unpadded day ("2026-12-5"); null when it is none. */
	static String day(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(date));
		} catch (Exception e) {
			return null;
		}
	}

	private Object timetable(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		JsonArray dates = new JsonArray();
		for (JsonElement e : mine("courses", user))
			if (!dates.contains(e.getAsJsonObject().get("date")))
				dates.add(e.getAsJsonObject().get("date"));
		return list(dates);
	}

	private Object courses(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		String date = day(r.get("date"));
		JsonArray list = new JsonArray();
		for (JsonElement e : mine("courses", user))
			if (date == null || e.getAsJsonObject().get("date").getAsString().equals(date))
				list.add(e);
		return StubServer.page(list, r);
	}

	private synchronized Object addCourse(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		String date = day(r.get("date"));
		if (r.get("name").isEmpty() || date == null)
			return StubServer.result(400, "请输入课程名称和日期");
		JsonObject course = new JsonObject();
		course.addProperty("id", "" + (8000 + server.array("courses").size() + 1));
		course.addProperty("uid", user.get("id").getAsString());
		course.addProperty("name", r.get("name"));
		course.addProperty("date", date);
		course.addProperty("time", r.get("time"));
		course.addProperty("teacher", user.get("name").getAsString());
		server.array("courses").add(course);
		JsonObject result = StubServer.result(200, "添加成功");
		result.add("json", course);
		return result;
	}

	private Object attestations(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		return list(mine("attestations", user));
	}

	private synchronized Object attest(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		int page = r.getInt("page", 0);
		if (page < 1 || page > 4 || r.get("images").isEmpty() || page == 1 && (r.get("name").isEmpty() || r.get("number").isEmpty()))
			return StubServer.result(400, "请填写完整的认证信息");
		JsonArray all = server.array("attestations");
		for (JsonElement e : mine("attestations", user))
			if (e.getAsJsonObject().get("page").getAsInt() == page)
				all.remove(e);
		JsonObject a = new JsonObject();
		a.addProperty("uid", user.get("id").getAsString());
		a.addProperty("page", page);
		a.addProperty("state", 0);
		if (page == 1) {
			a.addProperty("name", r.get("name"));
			a.addProperty("number", r.get("number"));
		}
		JsonArray images = new JsonArray();
		for (String image : r.get("images").split(","))
			images.add(image);
		a.add("images", images);
		all.add(a);
		return StubServer.result(200, "提交成功，请等待审核");
	}

	private static String str(JsonObject o, String field) {
		return o != null && o.has(field) ? o.get(field).getAsString() : "";
	}

	/** A major of "dschools" by its id, or null. */
	private JsonObject major(String id) {
		for (JsonElement d : server.array("dschools"))
			for (JsonElement m : d.getAsJsonObject().getAsJsonArray("majors"))
				if (str(m.getAsJsonObject(), "id").equals(id))
					return m.getAsJsonObject();
		return null;
	}

	/**
	 * The user's follows of one type, paged: an expert's with its name and picture, a school's with its
	 * name, batch, area, kind, score, 985/211, a major's with its name, years of study and degree.
	 */
	private synchronized Object attentions(StubServer.Request r, String type) {
		JsonObject user = server.user(r, "uid", "secKey");
		if (user == null)
			return StubServer.result(401, "请先登录");
		JsonArray list = new JsonArray();
		for (JsonElement e : mine("attentions", user)) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			if (!str(a, "type").equals(type))
				continue;
			if (type.equals("expert")) {
				JsonObject expert = server.find("experts", "id", str(a, "id"));
				if (expert == null)
					continue;
				a.addProperty("name", str(expert, "name"));
				a.addProperty("pic", str(expert, "headpic"));
			}
			if (type.equals("major")) {
				JsonObject major = major(str(a, "id"));
				if (major == null)
					continue;
				a.addProperty("code", str(a, "id"));
				a.addProperty("name", str(major, "mc"));
				a.addProperty("xz", str(major, "xz"));
				a.addProperty("xw", str(major, "xw"));
			}
			if (type.equals("school")) {
				JsonObject info = server.find("schools", "school_id", str(a, "id"));
				JsonObject d = server.find("dschools", "sid", str(a, "id"));
				if (info == null || d == null)
					continue;
				a.addProperty("name", str(d, "name"));
				a.addProperty("times", d.has("pcdm") ? String.valueOf(d.get("pcdm").getAsInt() - 1) : "");
				a.addProperty("location", str(d, "pname"));
				a.addProperty("properties", str(info, "properties"));
				for (String field : new String[] { "point", "t985", "t211" })
					a.addProperty(field, str(d, field));
			}
			list.add(a);
		}
		return StubServer.page(list, r);
	}
}
