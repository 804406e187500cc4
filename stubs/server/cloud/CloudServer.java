// Stands in for the SimPOS cloud API (the LOCALHOST choice of the app's server preference,
// http://localhost:8080/<namespace>/api/v1/...). It keeps each tenant's POS records (sales
// intervals), their receipts, print events, Naveza requests and new customers as the workstation
// uploads them, answers which receipts it holds a FURS EOR for, and refuses a workstation token it
// does not know.
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import loopback.Loopback;

public class CloudServer {

	public static final int PORT = 8080;
	private static HttpServer server;
	/** Workstation tokens and the tenant namespace each belongs to. */
	public static final Map<String, String> TOKENS = new LinkedHashMap<>();
	/** Stored documents by their path below the namespace, e.g. "documents/posRecords/26-1-K1-1". */
	public static final Map<String, JsonObject> DOCUMENTS = new LinkedHashMap<>();
	private static long nextId = 1;
	private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	public static void main(String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		TOKENS.clear();
		DOCUMENTS.clear();
		TOKENS.put("ws-lipa-1", "lipa");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", CloudServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String namespace = TOKENS.get(authorization.replaceFirst("^Bearer ", ""));
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
		String prefix = "/" + namespace + "/api/v1/";
		if (namespace == null || !path.startsWith(prefix)) {
			reply(exchange, 401, "\"unauthorized\"");
			return;
		}
		String method = path.substring(prefix.length());
		String[] parts = method.split("/");
		JsonElement body = exchange.getRequestMethod().equals("GET") ? null
				: JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		synchronized (CloudServer.class) {
			if (method.equals("documents/posReceipts/getEors")) {
				reply(exchange, 200, new Gson().toJson(eors(namespace, exchange.getRequestURI().getRawQuery())));
			} else if (parts.length == 3 && method.startsWith("documents/posRecords/") && exchange.getRequestMethod().equals("PUT")) {
				reply(exchange, 200, answer(store(namespace, method, body.getAsJsonObject())));
			} else if (parts.length == 5 && method.endsWith("/interval/toTimestamp")) {
				JsonObject record = DOCUMENTS.get(namespace + "/documents/posRecords/" + parts[2]);
				if (record == null) {
					reply(exchange, 404, "\"no pos record " + parts[2] + "\"");
					return;
				}
				record.getAsJsonObject("interval").add("toTimestamp", body);
				reply(exchange, 200, answer(record));
			} else if (parts.length == 5 && method.startsWith("documents/posRecords/") && exchange.getRequestMethod().equals("PUT")) {
				if (!DOCUMENTS.containsKey(namespace + "/documents/posRecords/" + parts[2])) {
					reply(exchange, 404, "\"no pos record " + parts[2] + "\"");
					return;
				}
				JsonObject receipt = body.getAsJsonObject();
				JsonObject held = DOCUMENTS.get(namespace + "/" + method);
				// An EOR the cloud already holds for the receipt is kept when the workstation sends it without one.
				if (held != null && held.has("fiscalizationData") && held.getAsJsonObject("fiscalizationData").has("eor")
						&& !(receipt.has("fiscalizationData") && receipt.getAsJsonObject("fiscalizationData").has("eor"))) {
					receipt.add("fiscalizationData", held.get("fiscalizationData"));
				}
				reply(exchange, 200, answer(store(namespace, method, receipt)));
			} else if (parts.length == 6 && parts[5].equals("printEvents") && exchange.getRequestMethod().equals("POST")) {
				if (!DOCUMENTS.containsKey(namespace + "/" + method.substring(0, method.length() - "/printEvents".length()))) {
					reply(exchange, 404, "\"no receipt " + parts[4] + "\"");
					return;
				}
				reply(exchange, 200, answer(storeNew(namespace, method, body.getAsJsonObject())));
			} else if (method.equals("parties") && exchange.getRequestMethod().equals("POST")) {
				if (!body.getAsJsonObject().has("name") || body.getAsJsonObject().get("name").getAsString().trim().isEmpty()) {
					reply(exchange, 400, "\"party without name\"");
					return;
				}
				reply(exchange, 200, answer(storeNew(namespace, method, body.getAsJsonObject())));
			} else if (method.equals("navezaRequest") && exchange.getRequestMethod().equals("PUT")) {
				reply(exchange, 200, answer(storeNew(namespace, method, body.getAsJsonObject())));
			} else {
				reply(exchange, 404, "\"no method " + method + "\"");
			}
		}
	}

	private static JsonObject store(String namespace, String path, JsonObject document) {
		DOCUMENTS.put(namespace + "/" + path, document);
		return document;
	}

	/** Stores a new item of a collection under the next id. */
	private static JsonObject storeNew(String namespace, String path, JsonObject item) {
		long id = nextId++;
		item.addProperty("id", id);
		return store(namespace, path + "/" + id, item);
	}

	/** The EORs the tenant's receipts carry, for the receipt numbers asked for (n=...&n=...). */
	private static Map<String, String> eors(String namespace, String query) throws IOException {
		Map<String, String> eors = new LinkedHashMap<>();
		for (String param : query == null ? new String[0] : query.split("&")) {
			String number = URLDecoder.decode(param.substring(param.indexOf('=') + 1), StandardCharsets.UTF_8.name());
			for (Map.Entry<String, JsonObject> document : DOCUMENTS.entrySet()) {
				JsonObject receipt = document.getValue();
				if (document.getKey().startsWith(namespace + "/documents/posRecords/") && receipt.has("number")
						&& number.equals(receipt.get("number").getAsString()) && receipt.has("fiscalizationData")
						&& receipt.getAsJsonObject("fiscalizationData").has("eor")) {
					eors.put(number, receipt.getAsJsonObject("fiscalizationData").get("eor").getAsString());
				}
			}
		}
		return eors;
	}

	/** A stored document as the API answers it: timestamps and dates, kept as the epoch milliseconds the workstation sends, in ISO 8601 form. */
	private static String answer(JsonObject document) {
		JsonObject copy = document.deepCopy();
		formatTimestamps(copy);
		return copy.toString();
	}

	private static void formatTimestamps(JsonObject object) {
		for (Map.Entry<String, JsonElement> field : object.entrySet()) {
			JsonElement value = field.getValue();
			if (value.isJsonObject()) {
				formatTimestamps(value.getAsJsonObject());
			} else if (value.isJsonArray()) {
				value.getAsJsonArray().forEach(item -> {
					if (item.isJsonObject()) {
						formatTimestamps(item.getAsJsonObject());
					}
				});
			} else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
				String key = field.getKey().toLowerCase();
				if (key.endsWith("timestamp") || key.endsWith("date")) {
					field.setValue(new JsonPrimitive((key.endsWith("date") ? DAY : ISO).format(new Date(value.getAsLong()))));
				}
			}
		}
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		Loopback.reply(exchange, code, "application/json", body);
	}
}
