/*
 * Part of the backend stand-in (see StubServer): friends and class groups.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ChatEndpoints {

	private final StubServer server;

	ChatEndpoints(StubServer server) {
		this.server = server;
		server.on("/chat/friend/list", this::friends);
		server.on("/chat/group/mygroups", this::groups);
	}

	/** A user as a contact: uid, name, nick and head picture. */
	JsonObject contact(JsonObject user) {
		JsonObject contact = new JsonObject();
		contact.add("uid", user.get("id"));
		for (String field : new String[] { "name", "nick", "headpic", "signature" })
			if (user.has(field))
				contact.add(field, user.get(field));
		return contact;
	}

	/** The friends of uid: each pair in "friends" that holds uid gives the other user. */
	private Object friends(StubServer.Request request) {
		String uid = request.get("uid");
		JsonArray list = new JsonArray();
		for (JsonElement pair : server.array("friends")) {
			JsonArray p = pair.getAsJsonArray();
			for (int i = 0; i < 2; i++)
				if (p.get(i).getAsString().equals(uid)) {
					JsonObject friend = server.find("users", "id", p.get(1 - i).getAsString());
					if (friend != null)
						list.add(contact(friend));
				}
		}
		return StubServer.page(list, request);
	}

	/** The groups whose members hold uid. */
	private Object groups(StubServer.Request request) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("groups")) {
			JsonObject group = e.getAsJsonObject();
			if (group.getAsJsonArray("members").contains(new JsonPrimitive(request.get("uid")))) {
				JsonObject contact = group.deepCopy();
				contact.remove("members");
				list.add(contact);
			}
		}
		return StubServer.page(list, request);
	}
}
