/*
 * Part of the backend stand-in (see StubServer): a class group's members, files and notices,
 * leaving and dismissing it, managers, invitations; a user's profile, friend requests and
 * deleting a friend; the pending requests a user has received ("requests").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

class GroupEndpoints {

	private final StubServer server;

	GroupEndpoints(StubServer server) {
		this.server = server;
		// Seed files carry their text; it is served under /files/ like an upload.
		for (JsonElement e : server.array("files")) {
			JsonObject file = e.getAsJsonObject();
			if (file.has("content")) {
				String path = file.get("path").getAsString();
				server.files.put(path.substring(path.lastIndexOf('/') + 1), file.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
			}
		}
		server.on("/chat/group/group_list_users", this::members);
		server.on("/chat/group/file_list", this::files);
		server.on("/chat/group/file_add", this::addFile);
		server.on("/chat/group/file_delete", this::deleteFile);
		server.on("/chat/group/dismiss", this::dismiss);
		server.on("/chat/group/quit", this::quit);
		server.on("/chat/group/set_manager", this::setManager);
		server.on("/chat/group/notice_list", this::notices);
		server.on("/chat/group/notice_add", this::addNotice);
		server.on("/chat/group/invite", this::invite);
		server.on("/chat/friend/info", this::info);
		server.on("/chat/friend/add", this::addFriend);
		server.on("/chat/friend/delete", this::deleteFriend);
		server.on("/chat/verify/list", this::requests);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	private static boolean has(JsonArray array, String value) {
		return array != null && array.contains(new JsonPrimitive(value));
	}

	private static JsonArray list(JsonObject group, String name) {
		if (!group.has(name))
			group.add(name, new JsonArray());
		return group.getAsJsonArray(name);
	}

	private boolean isManager(JsonObject group, String uid) {
		return group.get("owner").getAsString().equals(uid) || has(list(group, "managers"), uid);
	}

	private boolean areFriends(String a, String b) {
		for (JsonElement pair : server.array("friends")) {
			JsonArray p = pair.getAsJsonArray();
			if (p.get(0).getAsString().equals(a) && p.get(1).getAsString().equals(b) || p.get(0).getAsString().equals(b) && p.get(1).getAsString().equals(a))
				return true;
		}
		return false;
	}

	/** A request from one user to another, of vtype "1" (friend) or "2" (group invitation), or null. */
	private JsonObject request(String vtype, String from, String to, String gid) {
		for (JsonElement e : server.array("requests")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("vtype").getAsString().equals(vtype) && r.get("from").getAsString().equals(from) && r.get("to").getAsString().equals(to)
					&& (gid == null || gid.equals(r.get("gid").getAsString())))
				return r;
		}
		return null;
	}

	private static JsonObject data(JsonObject item) {
		JsonObject result = StubServer.result(200, "ok");
		JsonArray list = new JsonArray();
		list.add(item);
		result.add("list", list);
		return result;
	}

	/** The members of group "id" (or "gid"), the owner first: id, uid, name, nick, headpic, manager, gid; a page when "size" is given. */
	private Object members(StubServer.Request request) {
		String gid = request.get("id").isEmpty() ? request.get("gid") : request.get("id");
		JsonObject group = server.find("groups", "gid", gid);
		if (group == null)
			return StubServer.result(404, "班级不存在");
		String owner = group.get("owner").getAsString();
		JsonArray all = new JsonArray();
		for (int pass = 0; pass < 2; pass++)
			for (JsonElement m : list(group, "members")) {
				String id = m.getAsString();
				if (id.equals(owner) != (pass == 0))
					continue;
				JsonObject user = server.find("users", "id", id);
				if (user == null)
					continue;
				JsonObject member = new JsonObject();
				member.addProperty("id", id);
				member.addProperty("uid", id);
				for (String field : new String[] { "name", "nick", "headpic" })
					if (user.has(field))
						member.add(field, user.get(field));
				member.addProperty("manager", has(list(group, "managers"), id) ? "1" : "0");
				member.addProperty("gid", gid);
				all.add(member);
			}
		if (request.get("size").isEmpty()) {
			JsonObject result = StubServer.result(200, "ok");
			result.add("list", all);
			result.addProperty("total", all.size());
			return result;
		}
		return StubServer.page(all, request);
	}

	/** The files of group "id": id, uid, name, filetype, path. */
	private Object files(StubServer.Request request) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("files")) {
			JsonObject file = e.getAsJsonObject();
			if (file.get("gid").getAsString().equals(request.get("id"))) {
				JsonObject item = file.deepCopy();
				item.remove("content");
				list.add(item);
			}
		}
		JsonObject result = StubServer.result(200, "ok");
		result.add("list", list);
		return result;
	}

	/** A member registers an uploaded file (cfile.*) with the group. */
	private Object addFile(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("cfile.group.id"));
		String uid = request.get("cfile.user.id");
		if (group == null || !has(list(group, "members"), uid))
			return StubServer.result(403, "不是本班级成员");
		if (request.get("cfile.path").isEmpty())
			return StubServer.result(400, "文件地址为空");
		JsonObject file = new JsonObject();
		file.addProperty("id", newId("f"));
		file.addProperty("gid", group.get("gid").getAsString());
		file.addProperty("uid", uid);
		file.addProperty("name", request.get("cfile.name"));
		file.addProperty("filetype", request.get("cfile.filetype"));
		file.addProperty("path", request.get("cfile.path"));
		file.addProperty("size", request.get("cfile.normalSize"));
		server.array("files").add(file);
		return StubServer.result(200, "上传成功");
	}

	/** The uploader, or the owner or a manager of the file's group, deletes file "id". */
	private Object deleteFile(StubServer.Request request) {
		JsonObject file = server.find("files", "id", request.get("id"));
		if (file == null)
			return StubServer.result(404, "文件不存在");
		JsonObject group = server.find("groups", "gid", file.get("gid").getAsString());
		String uid = request.get("uid");
		if (!file.get("uid").getAsString().equals(uid) && (group == null || !isManager(group, uid)))
			return StubServer.result(403, "没有权限删除该文件");
		server.array("files").remove(file);
		return StubServer.result(200, "删除成功");
	}

	/** The owner dismisses the group; its notices and files go with it. */
	private Object dismiss(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		if (group == null)
			return StubServer.result(404, "班级不存在");
		if (!group.get("owner").getAsString().equals(request.get("uid")))
			return StubServer.result(403, "只有创建者可以解散班级");
		server.array("groups").remove(group);
		for (String name : new String[] { "notices", "files", "requests" })
			for (Iterator<JsonElement> it = server.array(name).iterator(); it.hasNext();) {
				JsonElement g = it.next().getAsJsonObject().get("gid");
				if (g != null && g.getAsString().equals(request.get("gid")))
					it.remove();
			}
		return StubServer.result(200, "班级已解散");
	}

	/** Member uid leaves the group: by itself ("operator" empty or uid), or removed by the owner or a manager (not another manager). */
	private Object quit(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		String uid = request.get("uid");
		String operator = request.get("operator").isEmpty() ? uid : request.get("operator");
		if (group == null || !has(list(group, "members"), uid))
			return StubServer.result(404, "不是本班级成员");
		if (group.get("owner").getAsString().equals(uid))
			return StubServer.result(400, "创建者不能退出班级，可以解散班级");
		boolean self = operator.equals(uid);
		if (!self && !(group.get("owner").getAsString().equals(operator) || isManager(group, operator) && !isManager(group, uid)))
			return StubServer.result(403, "没有权限");
		list(group, "members").remove(new JsonPrimitive(uid));
		list(group, "managers").remove(new JsonPrimitive(uid));
		return StubServer.result(200, self ? "已退出班级" : "已移出班级");
	}

	/** The owner makes member uid a manager ("manager" "1") or takes it back ("0"). */
	private Object setManager(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		String uid = request.get("uid");
		if (group == null || !has(list(group, "members"), uid))
			return StubServer.result(404, "不是本班级成员");
		if (!group.get("owner").getAsString().equals(request.get("operator")))
			return StubServer.result(403, "只有创建者可以设置管理员");
		JsonArray managers = list(group, "managers");
		managers.remove(new JsonPrimitive(uid));
		if ("1".equals(request.get("manager"))) {
			managers.add(uid);
			return StubServer.result(200, "已设为管理员");
		}
		return StubServer.result(200, "已取消管理员");
	}

	/** The notices of group "gid", pinned ones (level "0") first, then the newest first; a page. */
	private Object notices(StubServer.Request request) {
		JsonArray pinned = new JsonArray(), others = new JsonArray();
		JsonArray all = server.array("notices");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject notice = all.get(i).getAsJsonObject();
			if (notice.get("gid").getAsString().equals(request.get("gid")))
				("0".equals(notice.get("level").getAsString()) ? pinned : others).add(notice);
		}
		pinned.addAll(others);
		return StubServer.page(pinned, request);
	}

	/** The owner or a manager publishes a notice (groupNotice.*); title and content must not be empty. */
	private Object addNotice(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("groupNotice.group.id"));
		String uid = request.get("groupNotice.user.id");
		if (group == null)
			return StubServer.result(404, "班级不存在");
		if (!isManager(group, uid))
			return StubServer.result(403, "只有班主任和管理员可以发布公告");
		if (request.get("groupNotice.title").isEmpty() || request.get("groupNotice.content").isEmpty())
			return StubServer.result(400, "公告标题和内容不能为空");
		JsonObject user = server.find("users", "id", uid);
		JsonObject notice = new JsonObject();
		notice.addProperty("id", newId("n"));
		notice.addProperty("gid", group.get("gid").getAsString());
		notice.addProperty("uid", uid);
		notice.addProperty("uname", user == null ? "" : user.get("name").getAsString());
		notice.addProperty("title", request.get("groupNotice.title"));
		notice.addProperty("content", request.get("groupNotice.content"));
		notice.addProperty("level", "0".equals(request.get("groupNotice.level")) ? "0" : "1");
		notice.addProperty("time", now());
		server.array("notices").add(notice);
		return StubServer.result(200, "发布成功");
	}

	/** A member invites the users "fids" (comma separated) into group "gid": a pending request (vtype "2") for each who is not in it yet. */
	private Object invite(StubServer.Request request) {
		JsonObject group = server.find("groups", "gid", request.get("gid"));
		String uid = request.get("uid");
		if (group == null || !has(list(group, "members"), uid))
			return StubServer.result(403, "不是本班级成员");
		if (request.get("fids").isEmpty())
			return StubServer.result(400, "请选择要邀请的同学");
		int count = 0;
		for (String fid : request.get("fids").split(",")) {
			if (server.find("users", "id", fid) == null || has(list(group, "members"), fid))
				continue;
			if (request("2", uid, fid, group.get("gid").getAsString()) == null) {
				JsonObject r = new JsonObject();
				r.addProperty("vtype", "2");
				r.addProperty("from", uid);
				r.addProperty("to", fid);
				r.addProperty("gid", group.get("gid").getAsString());
				r.addProperty("time", now());
				server.array("requests").add(r);
			}
			count++;
		}
		return count == 0 ? StubServer.result(400, "选中的同学已在班级中") : StubServer.result(200, "邀请已发送");
	}

	/** The profile of user "fid" as seen by "uid"; its status is "0" when they are friends, "1" otherwise. */
	private Object info(StubServer.Request request) {
		JsonObject user = server.find("users", "id", request.get("fid"));
		if (user == null)
			return StubServer.result(404, "用户不存在");
		JsonObject info = new JsonObject();
		for (String field : new String[] { "name", "nick", "sex", "headpic", "signature", "project", "schoolName", "language" })
			if (user.has(field))
				info.add(field, user.get(field));
		info.addProperty("uid", request.get("fid"));
		info.addProperty("status", areFriends(request.get("uid"), request.get("fid")) ? "0" : "1");
		return data(info);
	}

	/** uid asks fid to be friends: a pending request (vtype "1"); already friends answers 201. */
	private Object addFriend(StubServer.Request request) {
		String uid = request.get("uid"), fid = request.get("fid");
		if (server.find("users", "id", fid) == null || server.find("users", "id", uid) == null)
			return StubServer.result(404, "用户不存在");
		if (uid.equals(fid))
			return StubServer.result(400, "不能添加自己为好友");
		if (areFriends(uid, fid))
			return StubServer.result(201, "已是好友");
		JsonObject r = request("1", uid, fid, null);
		if (r == null) {
			r = new JsonObject();
			r.addProperty("vtype", "1");
			r.addProperty("from", uid);
			r.addProperty("to", fid);
			server.array("requests").add(r);
		}
		r.addProperty("remark", request.get("remark"));
		r.addProperty("time", now());
		return StubServer.result(200, "好友请求已发送");
	}

	private Object deleteFriend(StubServer.Request request) {
		for (Iterator<JsonElement> it = server.array("friends").iterator(); it.hasNext();) {
			JsonArray p = it.next().getAsJsonArray();
			String a = p.get(0).getAsString(), b = p.get(1).getAsString();
			if (a.equals(request.get("uid")) && b.equals(request.get("fid")) || b.equals(request.get("uid")) && a.equals(request.get("fid"))) {
				it.remove();
				return StubServer.result(200, "已删除好友");
			}
		}
		return StubServer.result(400, "还不是好友");
	}

	/** The pending requests to uid, as contacts: uid and name of the sender, vtype, remark; gid and the group's name for an invitation. */
	private Object requests(StubServer.Request request) {
		JsonArray list = new JsonArray();
		JsonArray all = server.array("requests");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (!r.get("to").getAsString().equals(request.get("uid")))
				continue;
			JsonObject from = server.find("users", "id", r.get("from").getAsString());
			JsonObject contact = new JsonObject();
			contact.add("uid", r.get("from"));
			contact.add("vtype", r.get("vtype"));
			if (from != null) {
				contact.add("name", from.get("name"));
				contact.add("headpic", from.get("headpic"));
			}
			for (String field : new String[] { "remark", "time", "gid" })
				if (r.has(field))
					contact.add(field, r.get(field));
			if (r.has("gid")) {
				JsonObject group = server.find("groups", "gid", r.get("gid").getAsString());
				if (group != null)
					contact.add("gname", group.get("name"));
			}
			list.add(contact);
		}
		return StubServer.page(list, request);
	}
}
