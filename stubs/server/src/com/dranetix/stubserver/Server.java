// A small local stand-in for the app's backend, for runs and tests here: it serves, on 127.0.0.1
// only, the requests the app sends, answering from the data of stubs/server/data.json copied into
// memory (the file itself is never written).
package com.dranetix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
	/** One request as received: method, path without the leading slash, raw query, headers, body. */
	public static final class Request {
		public final String method, path, query, body;
		public final Map<String, List<String>> headers;

		Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final double EARTH_RADIUS_M = 6371008.8;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JsonObject data;
	private final Map<String, JsonObject> records = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

	/** Starts on the port (0: any free one) with stubs/server/data.json under the working directory. */
	public static Server start(int port) throws IOException {
		return start(port, Path.of("stubs/server/data.json"));
	}

	public static Server start(int port, Path dataFile) throws IOException {
		return new Server(port, dataFile);
	}

	/** Arguments: [port, default 8089] [data file, default stubs/server/data.json]. */
	public static void main(String[] args) throws IOException {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				Path.of(args.length > 1 ? args[1] : "stubs/server/data.json"));
		System.out.println("Stub server on http://127.0.0.1:" + server.port());
	}

	private Server(int port, Path dataFile) throws IOException {
		data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			JsonElement bytes = r.remove("data");
			if (bytes != null) put(r, Base64.getMimeDecoder().decode(bytes.getAsString()));
			records.put(r.get("jnid").getAsString(), r);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Every request received so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** The record (contact, job, attachment, ...) held now under jnid, without its bytes; null if none. */
	public synchronized JsonObject record(String jnid) {
		JsonObject r = records.get(jnid);
		return r == null ? null : r.deepCopy();
	}

	/** The file bytes held for an attachment; null if none. */
	public synchronized byte[] file(String jnid) {
		return files.get(jnid);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] raw = ex.getRequestBody().readAllBytes();
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			requests.add(new Request(method, path, ex.getRequestURI().getRawQuery(),
					new HashMap<>(ex.getRequestHeaders()), new String(raw, StandardCharsets.UTF_8)));
			Reply reply;
			try {
				synchronized (this) {
					reply = route(ex, method, path, raw);
				}
			} catch (RuntimeException e) {
				reply = error(400, String.valueOf(e));
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			ex.getResponseBody().write(reply.body);
		} finally {
			ex.close();
		}
	}

	private Reply route(HttpExchange ex, String method, String path, byte[] raw) {
		String body = new String(raw, StandardCharsets.UTF_8);
		if (method.equals("POST") && path.equals("api1/auth")) {
			JsonObject b = object(body);
			return login(u -> text(u, "user").equals(text(b, "user")) && text(u, "pass").equals(text(b, "pass")));
		}
		if (method.equals("POST") && path.equals("api/admin/mobile/login")) {
			JsonObject b = object(body);
			return login(u -> !text(b, "googleJwtIdToken").isEmpty() && text(u, "contact").equals(text(b, "contactId")));
		}
		JsonObject user = session(ex);
		if (user == null) return error(401, "no valid session");
		if (method.equals("GET") && path.equals("api1/account")) {
			JsonObject c = records.get(text(user, "contact"));
			return json(200, obj("contact", obj("jnid", c.get("jnid"), "display_name", c.get("display_name"),
					"first_name", c.get("first_name"), "last_name", c.get("last_name"), "email", user.get("user"))));
		}
		if (method.equals("POST") && path.equals("api1/utility/records")) return json(200, search(object(body)));
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (method.equals("POST") && path.equals("files/multipartmobile")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
			if (!b.find()) return error(400, "not multipart");
			String[] part = part(new String(raw, StandardCharsets.ISO_8859_1), "--" + b.group(1), "files");
			if (part == null) return error(400, "no files part");
			if (!records.containsKey(q.get("related"))) return error(404, "no record " + q.get("related"));
			Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part[0]);
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part[0]);
			return json(200, attach(q.get("jnid"), q.get("related"), q.getOrDefault("type", "0"),
					q.getOrDefault("filename", name.find() ? name.group(1) : ""), q.get("description"), q.get("subtype"),
					q.getOrDefault("content_type", type.find() ? type.group(1) : "application/octet-stream"),
					q.get("sales_rep"), q.get("date"), part[1].getBytes(StandardCharsets.ISO_8859_1), user));
		}
		if (path.matches("(api1/)?files/[^/]+") && !method.equals("POST")) {
			String jnid = path.substring(path.lastIndexOf('/') + 1);
			JsonObject a = records.get(jnid);
			if (a == null || !files.containsKey(jnid)) return error(404, "no file " + jnid);
			if (method.equals("GET")) return new Reply(200, text(a, "content_type"), files.get(jnid));
			if (method.equals("DELETE")) {
				records.remove(jnid);
				files.remove(jnid);
				return json(200, obj("jnid", jnid, "deleted", true));
			}
			Map<String, String> f = form(body);
			if (f.containsKey("type")) a.add("record_type", new JsonPrimitive(Integer.parseInt(f.get("type"))));
			if (f.containsKey("type")) a.add("record_type_name", typeName(f.get("type")));
			if (f.containsKey("filename")) a.addProperty("filename", f.get("filename"));
			if (f.containsKey("description")) a.addProperty("description", f.get("description"));
			a.addProperty("date_updated", System.currentTimeMillis() / 1000);
			return json(200, a);
		}
		if (method.equals("POST") && body.trim().startsWith("{") && object(body).has("data")) {
			JsonObject b = object(body);
			String type = text(b, "content_type");
			return json(200, attach(null, text(b, "related"), text(b, "type"), text(b, "filename"), text(b, "description"),
					type.startsWith("image/") ? "image" : "document", type, text(b, "sales_rep"), text(b, "date_created"),
					Base64.getMimeDecoder().decode(text(b, "data")), user));
		}
		return error(404, "no route for " + method + " " + path);
	}

	private Reply login(java.util.function.Predicate<JsonObject> match) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!match.test(u)) continue;
			String token = UUID.randomUUID().toString();
			sessions.put(token, u);
			long now = System.currentTimeMillis();
			JsonElement last = u.has("last_login") ? u.get("last_login") : new JsonPrimitive(0);
			u.addProperty("last_login", now / 1000);
			return json(200, obj("last_login", last, "tz_offset", TimeZone.getDefault().getOffset(now) / 60000,
					"token", token, "csrf_token", UUID.randomUUID().toString(), "zone", text(data, "zone"), "status", "ok",
					"data", obj("accessToken", UUID.randomUUID().toString(), "expiresIn", 3600,
							"refreshToken", UUID.randomUUID().toString())));
		}
		return error(401, "unknown user");
	}

	/** The user of the session sent as cookie "zone=token" or as the header named by the zone. */
	private JsonObject session(HttpExchange ex) {
		String zone = text(data, "zone"), token = ex.getRequestHeaders().getFirst(zone);
		for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : cookie.split(";\\s*")) if (c.startsWith(zone + "=")) token = c.substring(zone.length() + 1);
		return token == null ? null : sessions.get(token);
	}

	private JsonObject attach(String jnid, String related, String type, String filename, String description,
			String subtype, String contentType, String salesRep, String date, byte[] bytes, JsonObject user) {
		long now = System.currentTimeMillis() / 1000, created = date == null || date.isEmpty() ? now : Long.parseLong(date);
		if (created > 99999999999L) created /= 1000;
		JsonObject parent = records.getOrDefault(related, obj("jnid", related));
		JsonObject a = obj("jnid", jnid == null || jnid.isEmpty() ? UUID.randomUUID().toString() : jnid,
				"type", "attachment", "subtype", subtype, "content_type", contentType, "filename", filename,
				"description", description, "record_type", Integer.parseInt(type), "record_type_name", typeName(type),
				"is_active", true, "is_archived", false, "date_created", created, "date_file_created", created,
				"date_updated", now, "created_by", user.get("contact"), "created_by_name", user.get("name"),
				"customer", null, "sales_rep", salesRep, "owners", List.of(obj("id", salesRep)),
				"primary", obj("id", related, "name", parent.get("display_name"), "number", parent.get("number"),
						"type", parent.get("type")),
				"related", List.of(obj("id", related, "name", parent.get("display_name"), "type", parent.get("type"))));
		put(a, bytes);
		records.put(a.get("jnid").getAsString(), a);
		return a;
	}

	private void put(JsonObject attachment, byte[] bytes) {
		files.put(attachment.get("jnid").getAsString(), bytes);
		attachment.addProperty("size", bytes.length);
	}

	private JsonElement typeName(String type) {
		JsonObject names = data.getAsJsonObject("file_types");
		return names.has(type) ? names.get(type) : new JsonPrimitive(type);
	}

	/** {count, results} of the records matching the body's filter (and query), with from/size/sort/fields. */
	private JsonObject search(JsonObject body) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject r : records.values()) {
			if ((!body.has("filter") || matches(body.get("filter"), r)) && (!body.has("query") || matches(body.get("query"), r)))
				hits.add(r);
		}
		if (body.has("sort")) hits.sort(order(body.get("sort")));
		int from = Math.min(hits.size(), body.has("from") ? body.get("from").getAsInt() : 0);
		int to = Math.min(hits.size(), body.has("size") ? from + body.get("size").getAsInt() : hits.size());
		JsonArray results = new JsonArray();
		for (JsonObject r : hits.subList(from, to)) {
			if (!body.has("fields")) {
				results.add(r.deepCopy());
				continue;
			}
			// Besides the asked fields, a record always carries its jnid and date_updated.
			JsonObject o = obj("jnid", r.get("jnid"), "date_updated", r.get("date_updated"));
			for (String f : body.get("fields").getAsString().split(","))
				if (r.has(f.trim())) o.add(f.trim(), r.get(f.trim()));
			results.add(o);
		}
		return obj("count", hits.size(), "results", results);
	}

	/** An array or a must/filter/bool/query object needs all its clauses; term(s) and geo_distance test a record. */
	private boolean matches(JsonElement node, JsonObject r) {
		if (node.isJsonArray()) {
			for (JsonElement e : node.getAsJsonArray()) if (!matches(e, r)) return false;
			return true;
		}
		for (Map.Entry<String, JsonElement> c : node.getAsJsonObject().entrySet()) {
			String k = c.getKey();
			boolean ok = List.of("must", "filter", "bool", "query").contains(k) ? matches(c.getValue(), r)
					: List.of("term", "terms").contains(k) ? terms(c.getValue().getAsJsonObject(), r)
					: k.equals("geo_distance") ? near(c.getValue().getAsJsonObject(), r) : unknown(k);
			if (!ok) return false;
		}
		return true;
	}

	private static boolean unknown(String clause) {
		throw new IllegalArgumentException("unknown filter clause " + clause);
	}

	private static boolean terms(JsonObject t, JsonObject r) {
		for (Map.Entry<String, JsonElement> f : t.entrySet()) {
			JsonArray wanted = f.getValue().isJsonArray() ? f.getValue().getAsJsonArray() : array(f.getValue());
			if (values(r, f.getKey()).stream().noneMatch(wanted::contains)) return false;
		}
		return true;
	}

	/** Great-circle distance from the given point to the record's point, within "distance" (m, km or mi). */
	private static boolean near(JsonObject g, JsonObject r) {
		Matcher d = Pattern.compile("([\\d.]+)\\s*(km|mi|m)?").matcher(g.get("distance").getAsString());
		if (!d.matches()) throw new IllegalArgumentException("bad distance " + g.get("distance"));
		double max = Double.parseDouble(d.group(1)) * ("km".equals(d.group(2)) ? 1000 : "mi".equals(d.group(2)) ? 1609.344 : 1);
		for (Map.Entry<String, JsonElement> f : g.entrySet()) {
			if (f.getKey().equals("distance")) continue;
			JsonObject p = f.getValue().getAsJsonObject();
			for (JsonElement v : values(r, f.getKey())) {
				if (!v.isJsonObject() || !v.getAsJsonObject().has("lat") || !v.getAsJsonObject().has("lon")) continue;
				double lat1 = Math.toRadians(p.get("lat").getAsDouble()), lat2 = Math.toRadians(v.getAsJsonObject().get("lat").getAsDouble());
				double dLat = lat2 - lat1, dLon = Math.toRadians(v.getAsJsonObject().get("lon").getAsDouble() - p.get("lon").getAsDouble());
				double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
				if (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))) <= max) return true;
			}
			return false;
		}
		return true;
	}

	/** Sort as ["f", {"f": "desc"}, {"f": {"order": "asc"}}] or one of those alone. */
	private static Comparator<JsonObject> order(JsonElement sort) {
		Comparator<JsonObject> c = (a, b) -> 0;
		for (JsonElement e : sort.isJsonArray() ? sort.getAsJsonArray() : array(sort)) {
			if (e.isJsonPrimitive()) {
				c = c.thenComparing(by(e.getAsString()));
				continue;
			}
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				JsonElement v = f.getValue().isJsonObject() ? f.getValue().getAsJsonObject().get("order") : f.getValue();
				c = c.thenComparing(v.getAsString().equals("desc") ? by(f.getKey()).reversed() : by(f.getKey()));
			}
		}
		return c;
	}

	private static Comparator<JsonObject> by(String field) {
		return Comparator.comparing(r -> {
			List<JsonElement> v = values(r, field);
			return v.isEmpty() || !v.get(0).isJsonPrimitive() ? null : v.get(0).getAsJsonPrimitive();
		}, Comparator.nullsLast((JsonPrimitive a, JsonPrimitive b) -> a.isNumber() && b.isNumber()
				? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString())));
	}

	/** The values at a dotted path, through arrays on the way ("related.id"). */
	private static List<JsonElement> values(JsonElement e, String path) {
		List<JsonElement> out = new ArrayList<>();
		collect(e, path.split("\\."), 0, out);
		return out;
	}

	private static void collect(JsonElement e, String[] keys, int i, List<JsonElement> out) {
		if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collect(x, keys, i, out);
		else if (i == keys.length) out.add(e);
		else if (e.isJsonObject() && e.getAsJsonObject().has(keys[i])) collect(e.getAsJsonObject().get(keys[i]), keys, i + 1, out);
	}

	/** Multipart part named name, as {headers, content} in ISO-8859-1 text; null if absent. */
	private static String[] part(String body, String delimiter, String name) {
		for (int i = body.indexOf(delimiter); i >= 0; ) {
			int end = body.indexOf("\r\n" + delimiter, i + delimiter.length());
			if (end < 0) return null;
			String part = body.substring(i + delimiter.length() + 2, end);
			int split = part.indexOf("\r\n\r\n");
			if (split >= 0 && Pattern.compile("(?i)name=\"" + Pattern.quote(name) + "\"").matcher(part.substring(0, split)).find())
				return new String[] {part.substring(0, split), part.substring(split + 4)};
			i = end + 2;
		}
		return null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> m = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) return m;
		for (String kv : encoded.split("&")) {
			String[] p = kv.split("=", 2);
			m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		return m;
	}

	private static JsonObject object(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonArray array(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** An object from key, value pairs; values are turned into JSON as they are. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	private static Reply json(int status, JsonElement body) {
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply error(int status, String message) {
		return json(status, obj("status", "error", "message", message));
	}
}
