/*
 * Part of the backend stand-in (see StubServer): searching users and class groups, a group's card
 * and asking to join it (a pending request of vtype "0" to its owner), creating a group, and
 * answering the pending requests a user has received ("requests": friend "1", join "0",
 * invitation "2") or clearing them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class ContactsEndpoints {

	private final StubServer server;

	ContactsEndpoints(StubServer server) {
		this.server = server;
		server.on("/chat/friend/search", this::searchUsers);
		server.on("/chat/group/search", this::searchGroups);
		server.on("/chat/group/info", this::groupInfo);
		server.on("/chat/group/join", this::join);
		server.on("/chat/group/create", this::create);
		server.on("/chat/verify/friend", this::verifyFriend);
		server.on("/chat/verify/group", this::verifyGroup);
		server.on("/chat/verify/clear", this::clear);
	}

	private static boolean contains(JsonObject o, String field, String keyword) {
		return o.has(field) && o.get(field).getAsString().contains(keyword);
	}

	private static JsonObject copy(JsonObject o, String... fields) {
		JsonObject c = new JsonObject();
		for (String field : fields)
			if (o.has(field))
				c.add(field, o.get(field));
		return c;
	}

	private static JsonArray members(JsonObject group) {
		if (!group.has("members"))
			group.add("members", new JsonArray());
		return group.getAsJsonArray("members");
	}

	private static boolean isManager(JsonObject group, String uid) {
		return group.get("owner").getAsString().equals(uid) || group.has("managers") && group.getAsJsonArray("managers").contains(new JsonPrimitive(uid));
	}

	private JsonObject addRequest(String vtype, String from, String to, String gid, String remark) {
		JsonObject r = new JsonObject();
		r.addProperty("vtype", vtype);
		r.addProperty("from", from);
		r.addProperty("to", to);
		if (gid != null)
			r.addProperty("gid", gid);
		r.addProperty("remark", remark);
		r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		server.array("requests").add(r);
		return r;
	}

	/** Removes the requests of vtype from "from" (any when null) to "to" about gid (any when null); how many went. */
	private int removeRequests(String vtype, String from, String to, String gid) {
		int n = 0;
		for (Iterator<JsonElement> it = server.array("requests").iterator(); it.hasNext();) {
			JsonObject r = it.next().getAsJsonObject();
			if (r.get("vtype").getAsString().equals(vtype) && (from == null || r.get("from").getAsString().equals(from)) && r.get("to").getAsString().equals(to)
					&& (gid == null || r.has("gid") && r.get("gid").getAsString().equals(gid))) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	/** Users other than uid whose phone, name, nick or school holds "name"; a page of contacts. */
	private Object searchUsers(StubServer.Request request) {
		String keyword = request.get("name");
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("id").getAsString().equals(request.get("uid")))
				continue;
			if (contains(user, "phone", keyword) || contains(user, "name", keyword) || contains(user, "nick", keyword) || contains(user, "schoolName", keyword)) {
				JsonObject contact = copy(user, "name", "nick", "headpic", "signature", "schoolName");
				contact.add("uid", user.get("id"));
				list.add(contact);
			}
		}
		return StubServer.page(list, request);
	}

	/** Groups whose name holds "name"; a page of gid, name, signature, headpic. */
	private Object searchGroups(StubServer.Request request) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("groups")) {
			JsonObject group = e.getAsJsonObject();
			if (contains(group, "name", request.get("name")))
				list.add(copy(group, "gid", "name", "signature", "headpic"));
		}
		return StubServer.page(list, request);
	}

	/** Group gid as uid sees it; status "0" when uid is a member, "1" when uid's join request is pending. */
	private Object groupInfo(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		if (group == null)
			return StubServer.result(404, "班级不存在");
		JsonObject info = copy(group, "gid", "name", "signature", "headpic", "owner");
		info.addProperty("count", members(group).size());
		String uid = request.get("uid");
		if (members(group).contains(new JsonPrimitive(uid)))
			info.addProperty("status", "0");
		else
			for (JsonElement e : server.array("requests")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("vtype").getAsString().equals("0") && r.get("from").getAsString().equals(uid) && r.get("gid").getAsString().equals(group.get("gid").getAsString()))
					info.addProperty("status", "1");
			}
		JsonObject result = StubServer.result(200, "ok");
		JsonArray list = new JsonArray();
		list.add(info);
		result.add("list", list);
		return result;
	}

	/** uid asks to join gid with a remark: a pending request to the owner. */
	private Object join(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		String uid = request.get("uid");
		if (group == null || server.find("users", "id", uid) == null)
			return StubServer.result(404, "班级不存在");
		if (members(group).contains(new JsonPrimitive(uid)))
			return StubServer.result(201, "已是班级成员");
		String owner = group.get("owner").getAsString();
		removeRequests("0", uid, owner, request.get("gid"));
		addRequest("0", uid, owner, request.get("gid"), request.get("remark"));
		return StubServer.result(200, "申请已发送，等待班主任验证");
	}

	/** uid creates a group (name, signature, headpic) as its owner and invites the users "fids" (comma separated). */
	private Object create(StubServer.Request request) {
		String uid = request.get("uid");
		if (server.find("users", "id", uid) == null)
			return StubServer.result(404, "用户不存在");
		if (request.get("name").isEmpty())
			return StubServer.result(400, "班级名称不能为空");
		int gid = 2000;
		for (JsonElement e : server.array("groups"))
			gid = Math.max(gid, e.getAsJsonObject().get("gid").getAsInt());
		JsonObject group = new JsonObject();
		group.addProperty("gid", String.valueOf(gid + 1));
		group.addProperty("name", request.get("name"));
		group.addProperty("signature", request.get("signature"));
		group.addProperty("headpic", request.get("headpic"));
		group.addProperty("owner", uid);
		members(group).add(uid);
		server.array("groups").add(group);
		for (String fid : request.get("fids").split(","))
			if (server.find("users", "id", fid) != null && !fid.equals(uid))
				addRequest("2", uid, fid, String.valueOf(gid + 1), "");
		return StubServer.result(200, "班级创建成功");
	}

	/** uid answers fid's friend request: status "0" makes them friends, "3" refuses. */
	private Object verifyFriend(StubServer.Request request) {
		String uid = request.get("uid"), fid = request.get("fid");
		if (removeRequests("1", fid, uid, null) == 0)
			return StubServer.result(404, "验证消息不存在");
		if (!"0".equals(request.get("status")))
			return StubServer.result(200, "已拒绝");
		JsonArray pair = new JsonArray();
		pair.add(fid);
		pair.add(uid);
		server.array("friends").add(pair);
		return StubServer.result(200, "已添加为好友");
	}

	/**
	 * operator answers about uid joining gid: uid's join request (the owner answers) or an invitation
	 * to uid (uid answers); status "2" makes uid a member, "3" refuses.
	 */
	private Object verifyGroup(StubServer.Request request) {
		String uid = request.get("uid"), gid = request.get("gid"), operator = request.get("operator");
		JsonObject group = server.find("groups", "gid", gid);
		if (group == null)
			return StubServer.result(404, "班级不存在");
		int n = isManager(group, operator) ? removeRequests("0", uid, operator, gid) : 0;
		if (uid.equals(operator))
			n += removeRequests("2", null, uid, gid);
		if (n == 0)
			return StubServer.result(404, "验证消息不存在");
		if (!"2".equals(request.get("status")))
			return StubServer.result(200, "已拒绝");
		if (!members(group).contains(new JsonPrimitive(uid)))
			members(group).add(uid);
		return StubServer.result(200, "已加入班级");
	}

	/** Removes every pending request to uid. */
	private Object clear(StubServer.Request request) {
		for (Iterator<JsonElement> it = server.array("requests").iterator(); it.hasNext();)
			if (it.next().getAsJsonObject().get("to").getAsString().equals(request.get("uid")))
				it.remove();
		return StubServer.result(200, "验证消息已清空");
	}
}
