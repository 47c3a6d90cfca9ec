/*
 * Part of the backend stand-in (see StubServer): the news list (by type, tag or "seek"), the news
 * categories, one news item with the user's collect state, collecting; a news item's comments:
 * list (with their reply counts), publish, reply, like and delete.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class NewsEndpoints {

	private final StubServer server;
	private int lastCommentId = 4100;

	NewsEndpoints(StubServer server) {
		this.server = server;
		server.on("/gk/api/pnews/list.do", this::list);
		server.on("/gk/api/pnews/tags.do", r -> StubServer.page(server.array("newsTags"), r));
		server.on("/gk/api/pnews/baseInfo", this::info);
		server.on("/news/collect", this::collect);
		server.on("/gk/api/comment/list.do", this::comments);
		server.on("/gk/api/comment/add.do", this::addComment);
		server.on("/gk/api/comment/great.do", this::great);
		server.on("/gk/api/comment/reply.do", this::reply);
		server.on("/gk/api/comment/delete.do", r -> delete(r.get("uid"), r.get("sec"), r.get("id")));
		// url_school_delete + "comment/delete/{uid}/{sec}/{id}"
		server.on("/gk/api/comment/delete/", r -> {
			String[] p = r.path.substring("/gk/api/comment/delete/".length()).split("/");
			return p.length == 3 ? delete(p[0], p[1], p[2]) : null;
		});
	}

	static JsonObject ajax(boolean success, String msg) {
		JsonObject result = new JsonObject();
		result.addProperty("success", success);
		result.addProperty("msg", msg);
		return result;
	}

	/** How many elements of the named array have the value in the field. */
	private int count(String array, String field, String value) {
		int n = 0;
		for (JsonElement e : server.array(array))
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				n++;
		return n;
	}

	/** page, size; newsType, newsTag, isHome=1 and isSeek=1 filter when given. */
	private synchronized Object list(StubServer.Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement e : server.array("news")) {
			JsonObject news = e.getAsJsonObject();
			if (!r.get("newsType").isEmpty() && !r.get("newsType").equals(news.get("newsType").getAsString())
					|| !r.get("newsTag").isEmpty() && !r.get("newsTag").equals(news.get("tagId").getAsString())
					|| "1".equals(r.get("isSeek")) && !"1".equals(news.get("isSeek").getAsString())
					|| "1".equals(r.get("isHome")) && !(news.has("isHome") && "1".equals(news.get("isHome").getAsString())))
				continue;
			JsonObject item = news.deepCopy();
			item.addProperty("comms", String.valueOf(count("newsComments", "nid", news.get("newsId").getAsString())));
			all.add(item);
		}
		return StubServer.page(all, r);
	}

	private boolean collected(String uid, String nid) {
		for (JsonElement e : server.array("newsCollects"))
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid) && e.getAsJsonObject().get("nid").getAsString().equals(nid))
				return true;
		return false;
	}

	/** nid; uid and sec of a logged-in user give hasCollect. */
	private synchronized Object info(StubServer.Request r) {
		JsonObject news = server.find("news", "newsId", r.get("nid"));
		if (news == null)
			return ajax(false, "没有该新闻");
		JsonObject user = server.user(r, "uid", "sec");
		JsonObject item = news.deepCopy();
		item.addProperty("comms", String.valueOf(count("newsComments", "nid", r.get("nid"))));
		item.addProperty("hasCollect", String.valueOf(user != null && collected(user.get("id").getAsString(), r.get("nid"))));
		JsonObject result = ajax(true, "ok");
		result.add("json", item);
		return result;
	}

	/** nid, uid, sec; cancel=true takes the collect back. */
	private synchronized Object collect(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "sec");
		if (user == null)
			return ajax(false, "请先登录");
		if (server.find("news", "newsId", r.get("nid")) == null)
			return ajax(false, "没有该新闻");
		String uid = user.get("id").getAsString();
		JsonArray collects = server.array("newsCollects");
		for (int i = collects.size() - 1; i >= 0; i--) {
			JsonObject c = collects.get(i).getAsJsonObject();
			if (c.get("uid").getAsString().equals(uid) && c.get("nid").getAsString().equals(r.get("nid")))
				collects.remove(i);
		}
		if ("true".equals(r.get("cancel")))
			return ajax(true, "已取消收藏");
		JsonObject c = new JsonObject();
		c.addProperty("uid", uid);
		c.addProperty("nid", r.get("nid"));
		collects.add(c);
		return ajax(true, "收藏成功");
	}

	private boolean liked(String uid, String id) {
		for (JsonElement e : server.array("commentGreats"))
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid) && e.getAsJsonObject().get("id").getAsString().equals(id))
				return true;
		return false;
	}

	/**
	 * nid, page, size: the news item's comments, newest first, with the author's name and head, and
	 * the number of replies where there are any.
	 */
	private synchronized Object comments(StubServer.Request r) {
		JsonArray all = new JsonArray();
		JsonArray stored = server.array("newsComments");
		for (int i = stored.size() - 1; i >= 0; i--) {
			JsonObject c = stored.get(i).getAsJsonObject();
			if (!c.get("nid").getAsString().equals(r.get("nid")))
				continue;
			JsonObject item = c.deepCopy();
			JsonObject author = server.find("users", "id", c.get("uid").getAsString());
			item.addProperty("name", author == null ? "" : author.get("nick").getAsString());
			item.addProperty("headpic", author == null ? "" : author.get("headpic").getAsString());
			item.addProperty("has", liked(r.get("uid"), c.get("id").getAsString()));
			int replies = count("newsReplies", "cid", c.get("id").getAsString());
			if (replies > 0)
				item.addProperty("replies", String.valueOf(replies));
			all.add(item);
		}
		JsonObject result = ajax(true, "ok");
		result.add("json", StubServer.page(all, r).get("list"));
		return result;
	}

	/** secKey, discuss.user.id, discuss.news.id, discuss.content */
	private synchronized Object addComment(StubServer.Request r) {
		JsonObject user = server.user(r, "discuss.user.id", "secKey");
		if (user == null)
			return ajax(false, "请先登录");
		if (server.find("news", "newsId", r.get("discuss.news.id")) == null)
			return ajax(false, "没有该新闻");
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(++lastCommentId));
		c.addProperty("nid", r.get("discuss.news.id"));
		c.addProperty("uid", user.get("id").getAsString());
		c.addProperty("content", r.get("discuss.content"));
		c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		c.addProperty("great", "0");
		server.array("newsComments").add(c);
		return ajax(true, "发布成功");
	}

	/** secKey, reply.user.id, reply.topic.id (the comment), reply.content */
	private synchronized Object reply(StubServer.Request r) {
		JsonObject user = server.user(r, "reply.user.id", "secKey");
		if (user == null)
			return ajax(false, "请先登录");
		if (server.find("newsComments", "id", r.get("reply.topic.id")) == null)
			return ajax(false, "评论不存在");
		JsonObject reply = new JsonObject();
		reply.addProperty("id", String.valueOf(++lastCommentId));
		reply.addProperty("cid", r.get("reply.topic.id"));
		reply.addProperty("uid", user.get("id").getAsString());
		reply.addProperty("content", r.get("reply.content"));
		reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		server.array("newsReplies").add(reply);
		return ajax(true, "回复成功");
	}

	/** id, uid, sec: one like per user. */
	private synchronized Object great(StubServer.Request r) {
		JsonObject user = server.user(r, "uid", "sec");
		if (user == null)
			return ajax(false, "请先登录");
		JsonObject c = server.find("newsComments", "id", r.get("id"));
		if (c == null)
			return ajax(false, "评论不存在");
		String uid = user.get("id").getAsString();
		if (liked(uid, r.get("id")))
			return ajax(false, "已经赞过了");
		JsonObject like = new JsonObject();
		like.addProperty("uid", uid);
		like.addProperty("id", r.get("id"));
		server.array("commentGreats").add(like);
		c.addProperty("great", String.valueOf(c.get("great").getAsInt() + 1));
		return ajax(true, "ok");
	}

	/** Only the author deletes a comment. */
	private synchronized Object delete(String uid, String sec, String id) {
		JsonObject user = server.find("users", "id", uid);
		if (user == null || !user.has("secKey") || !user.get("secKey").getAsString().equals(sec))
			return ajax(false, "请先登录");
		JsonObject c = server.find("newsComments", "id", id);
		if (c == null)
			return ajax(false, "评论不存在");
		if (!c.get("uid").getAsString().equals(uid))
			return ajax(false, "只能删除自己的评论");
		server.array("newsComments").remove(c);
		return ajax(true, "删除成功");
	}
}
