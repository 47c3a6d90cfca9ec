/*
 * Part of the backend stand-in (see StubServer): enrolment plans and admission histories, from
 * the "dschools" catalogue of the data file (each school with its scores by year, its majors with
 * their plans and scores, and its art admissions), and the "provinces" and "batches" lists.
 * A school's year holds "sj" and "pj" (actual and average) as [score, score above the batch
 * line, rank]; a major's "jh" is its plan for [2014, 2013] and "fs" its [lowest score, score
 * above the batch line] by year.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PlanEndpoints {

	private final StubServer server;

	PlanEndpoints(StubServer server) {
		this.server = server;
		server.on("/gk/api/pprovince/pprovincelist.do", r -> list(server.array("provinces")));
		server.on("/gk/api/ptimes/ptimeslist.do", r -> list(server.array("batches")));
		server.on("/plan/schools", this::plans);
		server.on("/gk/api/dplan/dplanjihua.do", this::schoolInfo);
		server.on("/gk/api/dplan/zylist.do", this::schoolMajors);
		server.on("/gk/api/dplan/zydetails.do", this::majorDetail);
		server.on("/gk/api/dhistories/list.do", this::histories);
		server.on("/gk/api/dhistories/yxlqfs.do", this::scores);
		server.on("/gk/api/dhistories/yxlqqk.do", this::admissions);
		server.on("/gk/api/dhistories/zyluqklist.do", this::majorAdmissions);
		server.on("/gk/api/dhistories/artlq.do", this::artAdmissions);
	}

	private static JsonObject list(JsonArray list) {
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		result.addProperty("total", list.size());
		return result;
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	private String batchName(String pcdm) {
		JsonObject batch = server.find("batches", "id", pcdm);
		return batch == null ? "" : str(batch, "name");
	}

	private static String klmc(String kldm) {
		return "1".equals(kldm) ? "文史" : "理工";
	}

	/** Whether the school matches the request's fields that are set: subject, batch and province. */
	private static boolean matches(JsonObject school, StubServer.Request r, String batchField, String provinceField) {
		return str(school, "kldm").equals(r.get("kldm"))
				&& (r.get(batchField).isEmpty() || str(school, "pcdm").equals(r.get(batchField)))
				&& (r.get(provinceField).isEmpty() || str(school, "ppid").equals(r.get(provinceField)));
	}

	private JsonObject school(String field, String value) {
		for (JsonElement e : server.array("dschools"))
			if (str(e.getAsJsonObject(), field).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** The plan row of a school (without major fields) as DPlanUI and SchoolDPlanUI read it. */
	private JsonObject planRow(JsonObject school) {
		JsonObject row = new JsonObject();
		row.addProperty("sid", str(school, "sid"));
		row.addProperty("name", str(school, "name"));
		row.addProperty("xxzsdm", str(school, "xxzsdm"));
		row.addProperty("pcdm", str(school, "pcdm"));
		row.addProperty("tname", batchName(str(school, "pcdm")));
		row.addProperty("pname", str(school, "pname"));
		row.addProperty("klmc", klmc(str(school, "kldm")));
		return row;
	}

	/** DPlanUI: plans by school ("mode" school, two years' totals) or by major, filtered and paged. */
	private Object plans(StubServer.Request r) {
		JsonArray all = new JsonArray();
		String keyword = r.get("keyword");
		for (JsonElement e : server.array("dschools")) {
			JsonObject school = e.getAsJsonObject();
			if (!matches(school, r, "ptid", "ppid"))
				continue;
			if ("school".equals(r.get("mode"))) {
				if (!str(school, "name").contains(keyword))
					continue;
				int plan1 = 0, plan2 = 0;
				for (JsonElement m : school.getAsJsonArray("majors")) {
					plan1 += m.getAsJsonObject().getAsJsonArray("jh").get(0).getAsInt();
					plan2 += m.getAsJsonObject().getAsJsonArray("jh").get(1).getAsInt();
				}
				JsonObject row = planRow(school);
				row.addProperty("id", str(school, "sid"));
				row.addProperty("zyjhs1", String.valueOf(plan1));
				row.addProperty("zyjhs2", String.valueOf(plan2));
				all.add(row);
			} else {
				for (JsonElement m : school.getAsJsonArray("majors")) {
					JsonObject major = m.getAsJsonObject();
					if (str(major, "mc").contains(keyword) || str(school, "name").contains(keyword))
						all.add(majorRow(school, major));
				}
			}
		}
		return StubServer.page(all, r);
	}

	private JsonObject majorRow(JsonObject school, JsonObject major) {
		JsonObject row = planRow(school);
		row.addProperty("id", str(major, "id"));
		row.addProperty("zyzsdm", str(major, "dm"));
		row.addProperty("zymc", str(major, "mc"));
		row.addProperty("zyjhs", major.getAsJsonArray("jh").get(0).getAsString());
		row.addProperty("xznx", str(major, "xz"));
		row.addProperty("zyxf", str(major, "xf"));
		return row;
	}

	/** SchoolDPlanUI: the school's place, batch, 211/985 and total value score ("id" is the school). */
	private Object schoolInfo(StubServer.Request r) {
		JsonObject school = school("sid", r.get("id"));
		if (school == null)
			return StubServer.result(404, "没有该院校");
		JsonObject info = planRow(school);
		info.addProperty("id", str(school, "sid"));
		info.addProperty("sname", str(school, "name"));
		for (String field : new String[] { "t211", "t985", "point" })
			info.add(field, school.get(field));
		JsonArray list = new JsonArray();
		list.add(info);
		return list(list);
	}

	/** SchoolDPlanUI: the school's plan by major for the user's subject. */
	private Object schoolMajors(StubServer.Request r) {
		JsonObject school = school("sid", r.get("id"));
		JsonArray list = new JsonArray();
		if (school != null && str(school, "kldm").equals(r.get("kldm")))
			for (JsonElement m : school.getAsJsonArray("majors")) {
				JsonObject row = majorRow(school, m.getAsJsonObject());
				row.addProperty("klmc", klmc(str(school, "kldm")));
				list.add(row);
			}
		return list(list);
	}

	/** MajorDetailUI: one major's plan ("id" is the major). */
	private Object majorDetail(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("dschools"))
			for (JsonElement m : e.getAsJsonObject().getAsJsonArray("majors"))
				if (str(m.getAsJsonObject(), "id").equals(r.get("id")))
					list.add(majorRow(e.getAsJsonObject(), m.getAsJsonObject()));
		return list(list);
	}

	/** The history row of a school in one year, as DHistoryUI lists it. */
	private JsonObject historyRow(JsonObject school, String year) {
		JsonObject row = new JsonObject();
		row.addProperty("yxdh", str(school, "xxzsdm"));
		row.addProperty("yxmc", str(school, "name"));
		row.addProperty("location", str(school, "pname"));
		row.addProperty("kldm", str(school, "kldm"));
		row.addProperty("kl", klmc(str(school, "kldm")));
		row.addProperty("pcdm", str(school, "pcdm"));
		row.addProperty("pcmc", batchName(str(school, "pcdm")));
		row.addProperty("zypcmc", batchName(str(school, "pcdm")));
		row.addProperty("year", year);
		return row;
	}

	/**
	 * DHistoryUI and DHistoryUIBack: without "query", schools by name keyword; "school", the
	 * schools of a year whose line difference or score ("typeId" 1 or 3) is at most "score", or
	 * whose rank (2) is at least it, with actual or average values ("typeType" 1 or 2); "major",
	 * the majors named by the keyword whose lowest score or line difference is at most "score".
	 */
	private Object histories(StubServer.Request r) {
		JsonArray all = new JsonArray();
		String query = r.get("query");
		String year = r.get("year").isEmpty() ? "2014" : r.get("year");
		int typeId = r.getInt("typeId", 1);
		int score = r.getInt("score", 0);
		for (JsonElement e : server.array("dschools")) {
			JsonObject school = e.getAsJsonObject();
			if (!matches(school, r, "pcdm", "province"))
				continue;
			if (query.isEmpty()) {
				if (str(school, "name").contains(r.get("keyword")))
					all.add(historyRow(school, "2014"));
			} else if ("school".equals(query)) {
				JsonObject y = school.getAsJsonObject("years").getAsJsonObject(year);
				if (y == null)
					continue;
				JsonArray v = y.getAsJsonArray("2".equals(r.get("typeType")) ? "pj" : "sj");
				int value = typeId == 2 ? v.get(2).getAsInt() : typeId == 3 ? v.get(0).getAsInt() : v.get(1).getAsInt();
				if (typeId == 2 ? value < score : value > score)
					continue;
				JsonObject row = historyRow(school, year);
				row.addProperty("p1", v.get(1).getAsString());
				row.addProperty("p2", v.get(2).getAsString());
				row.addProperty("p3", v.get(0).getAsString());
				all.add(row);
			} else {
				for (JsonElement m : school.getAsJsonArray("majors")) {
					JsonObject major = m.getAsJsonObject();
					JsonArray fs = major.getAsJsonObject("fs").getAsJsonArray(year);
					if (fs == null || !str(major, "mc").contains(r.get("keyword")) || fs.get(typeId == 3 ? 0 : 1).getAsInt() > score)
						continue;
					JsonObject row = historyRow(school, year);
					row.addProperty("zymc", str(major, "mc"));
					row.addProperty("p1", fs.get(0).getAsString());
					row.addProperty("p2", fs.get(1).getAsString());
					all.add(row);
				}
			}
		}
		return StubServer.page(all, r);
	}

	/** The school that "yxdh" names, when it has the requested subject (and batch, when given). */
	private JsonObject historySchool(StubServer.Request r) {
		JsonObject school = school("xxzsdm", r.get("yxdh"));
		return school != null && str(school, "kldm").equals(r.get("kldm"))
				&& (r.get("pcdm").isEmpty() || str(school, "pcdm").equals(r.get("pcdm"))) ? school : null;
	}

	/** DHistoryAFragment: the school's actual and average scores, line differences and ranks by year. */
	private Object scores(StubServer.Request r) {
		JsonArray list = new JsonArray();
		JsonObject school = historySchool(r);
		if (school != null)
			for (String year : school.getAsJsonObject("years").keySet()) {
				JsonObject y = school.getAsJsonObject("years").getAsJsonObject(year);
				JsonArray sj = y.getAsJsonArray("sj"), pj = y.getAsJsonArray("pj");
				JsonObject row = new JsonObject();
				row.addProperty("year", year);
				row.addProperty("sjlqfs", sj.get(0).getAsString() + ".0");
				row.addProperty("lqpjf", pj.get(0).getAsString() + ".0");
				row.addProperty("sjlqfsxc", sj.get(1).getAsString() + ".0");
				row.addProperty("lqpjfxc", pj.get(1).getAsString() + ".0");
				row.addProperty("wc", sj.get(2).getAsString());
				row.addProperty("pjwc", pj.get(2).getAsString());
				list.add(row);
			}
		return list(list);
	}

	/** DHistoryBFragment: the school's plan, admitted, first-choice and call-for-choice numbers by year. */
	private Object admissions(StubServer.Request r) {
		JsonArray list = new JsonArray();
		JsonObject school = historySchool(r);
		if (school != null)
			for (String year : school.getAsJsonObject("years").keySet()) {
				JsonObject y = school.getAsJsonObject("years").getAsJsonObject(year).deepCopy();
				y.remove("sj");
				y.remove("pj");
				y.addProperty("year", year);
				list.add(y);
			}
		return list(list);
	}

	/** DHistoryCFragment: each major's lowest score and line difference by year; "ext" names the years. */
	private Object majorAdmissions(StubServer.Request r) {
		JsonArray list = new JsonArray();
		JsonObject school = historySchool(r);
		JsonObject result = list(list);
		if (school == null)
			return result;
		result.addProperty("ext", String.join(",", school.getAsJsonObject("years").keySet()));
		for (JsonElement m : school.getAsJsonArray("majors")) {
			JsonObject major = m.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("zymc", str(major, "mc"));
			for (String year : major.getAsJsonObject("fs").keySet()) {
				JsonArray fs = major.getAsJsonObject("fs").getAsJsonArray(year);
				row.addProperty("min_" + year, fs.get(0).getAsString());
				row.addProperty("xc_" + year, fs.get(1).getAsString() + ".0");
			}
			list.add(row);
		}
		result.addProperty("total", list.size());
		return result;
	}

	/** DHistoryDFragment: the school's art admissions by province. */
	private Object artAdmissions(StubServer.Request r) {
		JsonObject school = historySchool(r);
		return list(school != null && school.has("art") ? school.getAsJsonArray("art") : new JsonArray());
	}
}
