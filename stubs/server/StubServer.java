/*
 * Stand-in for the app's backend (the Consts.URL service, the https://api.*.example:9443 hosts
 * and the image upload hosts), which can't be had here. One small HTTP server on this machine:
 * it loads its catalogue and registered users from the JSON file it is given, keeps its state in
 * memory and computes each answer from that state, in the JSON shapes the app's parsing code reads.
 * The app reaches it through the system property gaokao.server (see HttpHelper.url).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** What a request brings: its path, its query and form fields, and the files of a multipart body. */
	public static class Request {
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** Answers one path: a JsonElement or String is sent as JSON, byte[] as a file, null as 404. */
	public interface Endpoint {
		Object answer(Request request) throws Exception;
	}

	public final JsonObject data;
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer http;

	public StubServer(File dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		new AccountEndpoints(this);
		new ChatEndpoints(this);
		new GroupEndpoints(this);
		new ContactsEndpoints(this);
		new NewsEndpoints(this);
		new PlanEndpoints(this);
		new EnrollEndpoints(this);
		new UserCentreEndpoints(this);
		new SchoolEndpoints(this);
		new ExpertEndpoints(this);
		new CircleEndpoints(this);
		on("/api/upload", this::upload);
		on("/files/", r -> files.get(r.path.substring("/files/".length())));
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers an endpoint; a path ending in '/' answers every path below it. Returns the one it replaces. */
	public Endpoint on(String path, Endpoint endpoint) {
		return endpoints.put(path, endpoint);
	}

	public static JsonObject result(int status, String msg) {
		JsonObject result = new JsonObject();
		result.addProperty("status", status);
		result.addProperty("msg", msg);
		return result;
	}

	/** One page ("page" from 1, "size") of a list, as {"status":200,"list":[...],"total":n}. */
	public static JsonObject page(JsonArray all, Request request) {
		int size = request.getInt("size", 10);
		int from = (Math.max(request.getInt("page", 1), 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++)
			list.add(all.get(i));
		JsonObject result = result(200, "ok");
		result.add("list", list);
		result.addProperty("total", all.size());
		return result;
	}

	public JsonArray array(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	/** The element of the named array whose field has the value, or null. */
	public JsonObject find(String array, String field, String value) {
		for (JsonElement e : array(array)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** The user that the request's uid (or user.id) and secKey name, or null when they don't match. */
	public JsonObject user(Request request, String idField, String secKeyField) {
		JsonObject user = find("users", "id", request.get(idField));
		return user != null && user.has("secKey") && user.get("secKey").getAsString().equals(request.get(secKeyField)) ? user : null;
	}

	private Object upload(Request request) {
		JsonArray urls = new JsonArray();
		for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
			String name = UUID.randomUUID() + "-" + file.getKey();
			files.put(name, file.getValue());
			urls.add(url() + "/files/" + name);
		}
		JsonObject result = result(200, "上传成功");
		result.add("list", urls);
		return result;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Request request = new Request();
		request.path = exchange.getRequestURI().getPath();
		form(exchange.getRequestURI().getRawQuery(), request);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		else
			form(new String(body, StandardCharsets.UTF_8), request);
		Object answer;
		try {
			Endpoint endpoint = endpoints.get(request.path);
			for (String path : endpoints.keySet())
				if (endpoint == null && path.endsWith("/") && request.path.startsWith(path))
					endpoint = endpoints.get(path);
			answer = endpoint == null ? null : endpoint.answer(request);
		} catch (Exception e) {
			byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, text.length);
			exchange.getResponseBody().write(text);
			exchange.close();
			return;
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer
				: answer instanceof JsonElement ? new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8)
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void form(String text, Request request) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				request.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body into fields and files (by their file names). */
	private static void multipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename != null)
				request.files.put(URLDecoder.decode(filename, StandardCharsets.UTF_8), content);
			else if (name != null)
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0)
			i = headers.indexOf(";" + name + "=\"");
		if (i < 0)
			return null;
		int from = i + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** Starts the server on a free port with the given data file and prints its address. */
	public static void main(String[] args) throws IOException {
		System.out.println(new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json")).url());
	}
}
