/*
 * Stand-in for the chat server that CoreService connects to (im-server.example:6000 in the code,
 * gaokao.chat here): a small MINA server on this machine that speaks the app's own text protocol
 * (MessageCodec, one UTF-8 line per message). It checks logins against the users that the backend
 * stand-in (StubServer) has logged in, and relays each BROADCAST to the logged-in user it is
 * addressed to, or for a group message (ctype 1) to the other members of the group in the data
 * file's "groups". It keeps only who is logged in on which connection; nothing else is stored.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zx.andorid.im.net.codec.MessageCodec;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer extends IoHandlerAdapter {

	private final StubServer server;
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	/** The connection of each logged-in user, by user id. */
	private final Map<String, IoSession> online = new ConcurrentHashMap<String, IoSession>();

	public ChatServer(StubServer server) throws IOException {
		this.server = server;
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodec()));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
	}

	public int port() {
		return acceptor.getLocalAddress().getPort();
	}

	public void stop() {
		acceptor.dispose(true);
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		String line = message.toString();
		if (line.startsWith("LOGIN ")) {
			login(session, line.substring(6).trim());
		} else if (line.startsWith("BROADCAST ")) {
			if (session.getAttribute("uid") != null)
				broadcast(session, line.substring(10));
		} else if (line.equals("QUIT")) {
			leave(session);
			session.write("QUIT OK");
			session.closeOnFlush();
		}
	}

	/** The secKey must be one the backend gave at a login; an older connection of the same user is told. */
	private void login(IoSession session, String secKey) {
		JsonObject user = server.find("users", "secKey", secKey);
		if (user == null) {
			session.write("LOGIN FAIL");
			return;
		}
		String uid = user.get("id").getAsString();
		IoSession older = online.put(uid, session);
		if (older != null && older != session)
			older.write("LOGIN OTHERLOGIN");
		session.setAttribute("uid", uid);
		session.write("LOGIN OK");
	}

	/** content.ctype 0: to the user content.rid; 1: to the members of the group content.rid but the sender. */
	private void broadcast(IoSession session, String json) {
		JsonObject content = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("content");
		String rid = content.get("rid").getAsString();
		String relay = "BROADCAST OK " + json;
		if (content.get("ctype").getAsInt() == 1) {
			JsonObject group = server.find("groups", "gid", rid);
			if (group != null)
				for (JsonElement member : group.getAsJsonArray("members"))
					if (!member.getAsString().equals(session.getAttribute("uid")))
						send(member.getAsString(), relay);
		} else {
			send(rid, relay);
		}
	}

	private void send(String uid, String line) {
		IoSession target = online.get(uid);
		if (target != null)
			target.write(line);
	}

	private void leave(IoSession session) {
		Object uid = session.getAttribute("uid");
		if (uid != null)
			online.remove(uid, session);
	}

	@Override
	public void sessionClosed(IoSession session) {
		leave(session);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.closeNow();
	}
}
