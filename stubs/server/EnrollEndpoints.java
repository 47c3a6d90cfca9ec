/*
 * Part of the backend stand-in (see StubServer): the simulated application's recommendations and
 * pickers, computed from the "enrollSchools" catalogue of the data file (each school with its
 * batch "pc", province, type and its lowest admitted score "lines" by subject, "1" arts and "5"
 * sciences; each major with its score above the school's line "add" and its admitted count).
 * For the score "point" sent, a school or major line L is "Low" (保) when L <= point, "Medium" (稳)
 * when point < L <= point + 20 and "High" (冲) when point + 20 < L <= point + 50; lines above
 * point + 50 are not recommended. The admission batches with their lines are PlanEndpoints'
 * "batches" list.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EnrollEndpoints {

	static final int PAGE_SIZE = 10;

	private final StubServer server;

	EnrollEndpoints(StubServer server) {
		this.server = server;
		server.on("/test-enroll/university", this::universities);
		server.on("/test-enroll/major", this::majors);
		server.on("/test-enroll/majorLqrs", this::schoolMajors);
		server.on("/test-enroll/majors", this::catalogue);
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	private static int point(StubServer.Request r) {
		return r.getInt("point", 0);
	}

	/** The line of a school (or, with the major's "add", of a major) for the subject, or null. */
	private static Integer line(JsonObject school, JsonObject major, String kl) {
		JsonElement line = school.getAsJsonObject("lines").get(kl);
		if (line == null)
			return null;
		return line.getAsInt() + (major == null ? 0 : major.get("add").getAsInt());
	}

	/** Whether the line falls in the band ("High", "Medium", "Low", or any of them when empty). */
	private static boolean inBand(int line, int point, String band) {
		switch (band) {
		case "Low":
			return line <= point;
		case "Medium":
			return line > point && line <= point + 20;
		case "High":
			return line > point + 20 && line <= point + 50;
		default:
			return line <= point + 50;
		}
	}

	/** The schools of the request's batch, province ("pid") and type ("subject") when they are set. */
	private List<JsonObject> schools(StubServer.Request r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.array("enrollSchools")) {
			JsonObject s = e.getAsJsonObject();
			if ((r.get("pc").isEmpty() || str(s, "pc").equals(r.get("pc")))
					&& (r.get("pid").isEmpty() || str(s, "pid").equals(r.get("pid")))
					&& (r.get("subject").isEmpty() || str(s, "type").equals(r.get("subject"))))
				list.add(s);
		}
		return list;
	}

	private String batchName(String pc) {
		JsonObject batch = server.find("batches", "id", pc);
		return batch == null ? pc : str(batch, "name");
	}

	/** Rows sorted by their "point" (descending unless sortDesc is "false"), one page ("pageNo"). */
	private static JsonObject page(List<JsonObject> rows, StubServer.Request r) {
		Comparator<JsonObject> byPoint = Comparator.comparingInt(o -> o.get("point").getAsInt());
		rows.sort("false".equals(r.get("sortDesc")) ? byPoint : byPoint.reversed());
		int from = (Math.max(r.getInt("pageNo", 1), 1) - 1) * PAGE_SIZE;
		JsonArray list = new JsonArray();
		for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++)
			list.add(rows.get(i));
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		result.addProperty("total", rows.size());
		return result;
	}

	/** Schools for the subject ("kl") and score in the band ("cqb"), matching the keyword ("key"). */
	private Object universities(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : schools(r)) {
			Integer line = line(s, null, r.get("kl"));
			if (line == null || !inBand(line, point(r), r.get("cqb")) || !str(s, "yxmc").contains(r.get("key")))
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", str(s, "yxdh"));
			row.addProperty("name", str(s, "yxmc"));
			row.addProperty("times", batchName(str(s, "pc")));
			row.addProperty("location", str(s, "pname"));
			row.addProperty("point", String.valueOf(line));
			row.addProperty("t211", str(s, "t211"));
			row.addProperty("t985", str(s, "t985"));
			rows.add(row);
		}
		return page(rows, r);
	}

	private static JsonObject majorRow(JsonObject school, JsonObject major, int line) {
		JsonObject row = new JsonObject();
		row.addProperty("zymc", str(major, "zymc"));
		row.addProperty("zyzsdm", str(major, "zyzsdm"));
		row.addProperty("yxmc", str(school, "yxmc"));
		row.addProperty("yxdh", str(school, "yxdh"));
		row.addProperty("point", String.valueOf(line));
		row.addProperty("lqrs", str(major, "lqrs"));
		return row;
	}

	/** Majors for the subject and score (any band), matching the keyword. */
	private Object majors(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : schools(r))
			for (JsonElement e : s.getAsJsonArray("majors")) {
				JsonObject m = e.getAsJsonObject();
				Integer line = line(s, m, r.get("kl"));
				if (line != null && inBand(line, point(r), "") && str(m, "zymc").contains(r.get("key")))
					rows.add(majorRow(s, m, line));
			}
		return page(rows, r);
	}

	/** The majors of one school ("yxdh") with their lines for the subject and admitted counts. */
	private Object schoolMajors(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonObject s = server.find("enrollSchools", "yxdh", r.get("yxdh"));
		if (s != null)
			for (JsonElement e : s.getAsJsonArray("majors")) {
				Integer line = line(s, e.getAsJsonObject(), r.get("kl"));
				if (line != null)
					rows.add(majorRow(s, e.getAsJsonObject(), line));
			}
		return page(rows, r);
	}

	/** The majors taught at "type" 1 undergraduate (schools not in batch 5) or 2 vocational level, by name. */
	private Object catalogue(StubServer.Request r) {
		Map<String, JsonObject> byName = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : server.array("enrollSchools")) {
			JsonObject s = e.getAsJsonObject();
			if ("5".equals(str(s, "pc")) != "2".equals(r.get("type")))
				continue;
			for (JsonElement m : s.getAsJsonArray("majors")) {
				String name = str(m.getAsJsonObject(), "zymc");
				if (name.contains(r.get("key")) && !byName.containsKey(name)) {
					JsonObject row = new JsonObject();
					row.addProperty("zymc", name);
					row.addProperty("zyzsdm", str(m.getAsJsonObject(), "zyzsdm"));
					byName.put(name, row);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject row : byName.values())
			list.add(row);
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		result.addProperty("total", list.size());
		return result;
	}
}
