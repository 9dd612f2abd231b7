// Stand-in for the TV station's backend server: answers the app's url_* endpoints (DES-wrapped JSON) from data files.
package com.tv.shidian.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP, DES, form/multipart parsing, data files and shared state. Handlers per area live in
 * DogHandlers, NewsHandlers, BaoHandlers and YaoHandlers.
 */
public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] KEY = "sdtv2026".getBytes(StandardCharsets.US_ASCII);

	interface Handler {
		JsonElement handle(Req r) throws Exception;
	}

	/** One uploaded file of a multipart request. */
	static class Part {
		final String filename;
		final byte[] data;

		Part(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** A decoded request: the JSON of the "data" field, its files, and the signed-in user (or null). */
	static class Req {
		JsonObject body = new JsonObject();
		Map<String, Part> files = new HashMap<>();
		JsonObject user;

		String s(String key) {
			return str(body, key);
		}
	}

	final File dataDir;
	final String host;
	private final HttpServer http;
	final Map<String, Handler> handlers = new HashMap<>();
	/** Pages whose {key}s are filled from the data object their query picks (null: not found). */
	final Map<String, Function<Map<String, String>, JsonObject>> pages = new HashMap<>();
	/** Every data/NAME.json, parsed, with {host} replaced; handlers change these in memory. */
	final Map<String, JsonElement> data = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final JsonArray users;
	private int seq = 5000;

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		File[] list = dataDir.listFiles();
		for (File f : list == null ? new File[0] : list) {
			if (f.getName().endsWith(".json")) {
				data.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseString(readText(f)));
			}
		}
		users = JsonParser.parseString(readText(new File(dataDir, "state/users.json"))).getAsJsonArray();
		handlers.put("user_login", r -> login(r, false));
		handlers.put("user_register", r -> login(r, true));
		DogHandlers.register(this);
		NewsHandlers.register(this);
		BaoHandlers.register(this);
		YaoHandlers.register(this);
		HomeHandlers.register(this);
		http.createContext("/", this::serve);
	}

	public static StubServer start(int port, File dataDir) throws IOException {
		StubServer s = new StubServer(port, dataDir);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StubServer s = start(port, dir);
		System.out.println("StubServer listening on " + s.host + " (data " + dir.getAbsolutePath() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String name = path.substring(1);
			File html = new File(dataDir, name + ".html");
			if (path.startsWith("/img/") && !name.contains("..")) {
				File f = new File(dataDir, name);
				send(ex, f.isFile() ? 200 : 404, "image/png", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
				return;
			}
			synchronized (this) {
				if (uploads.containsKey(path)) {
					String t = URLConnection.guessContentTypeFromName(path);
					send(ex, 200, t == null ? "application/octet-stream" : t, uploads.get(path));
					return;
				}
			}
			if (!name.isEmpty() && !name.contains("/") && html.isFile()) {
				String page = readText(html);
				if (pages.containsKey(name)) {
					Map<String, String> q = new HashMap<>();
					urlencoded(ex.getRequestURI().getRawQuery(), q);
					JsonObject o;
					synchronized (this) {
						o = pages.get(name).apply(q);
					}
					if (o == null) {
						send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
						return;
					}
					for (String k : o.keySet()) page = page.replace("{" + k + "}", str(o, k));
				}
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Handler h = handlers.get(name);
			if (h == null && data.containsKey(name)) {
				h = r -> data.get(name);
			}
			if (h == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = parse(ex, body);
			String answer;
			synchronized (this) {
				r.user = user("uid", r.s("uid"));
				answer = GSON.toJson(h.handle(r));
			}
			send(ex, 200, "text/plain; charset=utf-8", des(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** Reads form fields (query, urlencoded or multipart) and decodes the "data" field. */
	private static Req parse(HttpExchange ex, byte[] body) throws Exception {
		Req r = new Req();
		Map<String, String> fields = new HashMap<>();
		urlencoded(ex.getRequestURI().getRawQuery(), fields);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && m.find()) {
			multipart(body, m.group(1), fields, r.files);
		} else {
			urlencoded(new String(body, StandardCharsets.ISO_8859_1), fields);
		}
		String d = fields.get("data");
		if (d != null && !d.isEmpty()) {
			r.body = JsonParser.parseString(undes(d)).getAsJsonObject();
		}
		return r;
	}

	private static void urlencoded(String s, Map<String, String> fields) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] b, String boundary, Map<String, String> fields, Map<String, Part> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(b, delim, start);
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null && filename == null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else if (name != null) {
				files.put(name, new Part(filename, content));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- DES / MD5

	private static Cipher des(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "DES"));
		return c;
	}

	static String des(String text) throws Exception {
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String undes(String b64) throws Exception {
		byte[] raw = Base64.getMimeDecoder().decode(b64.trim().replace(' ', '+'));
		return new String(des(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- data helpers

	private String readText(File f) throws IOException {
		return Files.readString(f.toPath(), StandardCharsets.UTF_8).replace("{host}", host == null ? "" : host);
	}

	JsonObject obj(String name) {
		return data.get(name).getAsJsonObject();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		return toInt(str(o, key));
	}

	/** The number in s, 0 when there is none. */
	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether want ("" or "0" for any) is o's key. */
	static boolean any(JsonObject o, String key, String want) {
		return want.isEmpty() || want.equals("0") || str(o, key).equals(want);
	}

	/**
	 * One page of a list: "" , "0" and "1" are the first page. The answer's pageKey holds the page
	 * to ask for next (the same page again once the list is used up).
	 */
	static JsonObject page(JsonObject out, JsonArray all, String p, int size, String listKey, String pageKey) {
		int n = Math.max(1, toInt(p));
		JsonArray part = new JsonArray();
		for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) {
			part.add(all.get(i));
		}
		out.add(listKey, part);
		out.addProperty(pageKey, String.valueOf(part.size() > 0 ? n + 1 : n));
		return out;
	}

	static JsonObject result(String result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	synchronized int nextId() {
		return ++seq;
	}

	/**
	 * Keeps the request's files under /upload/dir: answers the URLs of the images myimg1, myimg2 ...
	 * in order, and puts each other file's URL into post under field(its name without "my").
	 */
	JsonArray keepFiles(Req r, String dir, JsonObject post, UnaryOperator<String> field) {
		Map<String, String> imgs = new TreeMap<>();
		for (Map.Entry<String, Part> e : r.files.entrySet()) {
			String k = e.getKey(), path = "/upload/" + dir + "/" + k + "_" + e.getValue().filename.replaceAll("[^\\w.]", "_");
			uploads.put(path, e.getValue().data);
			if (k.startsWith("myimg")) imgs.put(String.format("%3s", k.substring(5)), host + path);
			else post.addProperty(field.apply(k.replace("my", "")), host + path);
		}
		JsonArray img = new JsonArray();
		imgs.values().forEach(img::add);
		return img;
	}

	// ---------------------------------------------------------------- users

	/** The user whose key is v, or null. */
	JsonObject user(String key, String v) {
		for (JsonElement e : users) {
			if (!v.isEmpty() && str(e.getAsJsonObject(), key).equals(v)) return e.getAsJsonObject();
		}
		return null;
	}

	/** Changes the user's coins and writes a gold record ("consume" list, newest first). */
	static void addCoin(JsonObject user, int n, String content) {
		int coin = num(user, "coin") + n;
		user.addProperty("coin", coin);
		JsonObject rec = new JsonObject();
		rec.addProperty("dtime", now());
		rec.addProperty("content", content);
		rec.addProperty("num", (n > 0 ? "+" : "") + n);
		rec.addProperty("account", String.valueOf(coin));
		prepend(list(user, "consume"), rec);
	}

	static void prepend(JsonArray a, JsonElement e) {
		a.asList().add(0, e);
	}

	/** The user's own list under key, made when missing. */
	static JsonArray list(JsonObject user, String key) {
		if (!user.has(key)) user.add(key, new JsonArray());
		return user.getAsJsonArray(key);
	}

	private JsonElement login(Req r, boolean register) {
		String phone = r.s("phone").trim();
		if (!phone.matches("\\d{5,15}")) return result("0", "请输入正确的手机号");
		JsonObject user = user("phone", phone);
		if (register && user != null) return result("0", "该手机号已注册，请直接登录");
		if (!register && user == null) return result("0", "该手机号未注册");
		if (user == null) {
			user = new JsonObject();
			user.addProperty("uid", "u" + nextId());
			user.addProperty("phone", phone);
			user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
			user.addProperty("coin", 100);
			user.addProperty("image", host + "/img/avatar.png");
			users.add(user);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		for (String k : new String[] { "uid", "phone", "nickname", "coin", "image" }) {
			o.add(k, user.get(k));
		}
		return o;
	}
}
