// Stands in for the workstation reporting proxy (https://reporting-proxy.example/rest/json/
// workstationsData/report). It asks for the Advantik basic-auth credentials with a 401 first and
// keeps the latest data of each workstation by its uuid: the list report adds or replaces the base
// data, the report for one uuid adds its extended data.
package reporting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import loopback.Loopback;

public class ReportingServer {

	private static final String PATH = "/rest/json/workstationsData/report";
	/** Workstations by uuid, with the fields of all their reports. */
	public static final Map<String, JsonObject> WORKSTATIONS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		Loopback.serve(443, PATH, ReportingServer::handle);
	}

	public static void stop() {
		Loopback.unserve(443, PATH);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String uuid = exchange.getRequestURI().getPath().substring(PATH.length()).replaceFirst("^/", "");
		try {
			if (!Loopback.authorized(exchange, "YOUR_USERNAME", "YOUR_PASSWORD")) {
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod())) {
				Loopback.reply(exchange, 405, "text/plain", "POST only");
				return;
			}
			JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
			if (uuid.isEmpty()) {
				for (JsonElement workstation : body.getAsJsonArray()) {
					store(workstation.getAsJsonObject());
				}
			} else if (uuid.equals(body.getAsJsonObject().get("uuid").getAsString())) {
				store(body.getAsJsonObject());
			} else {
				Loopback.reply(exchange, 400, "text/plain", "uuid of the data is not " + uuid);
				return;
			}
			Loopback.reply(exchange, 204, "text/plain", "");
		} catch (RuntimeException e) {
			Loopback.reply(exchange, 400, "text/plain", String.valueOf(e));
		}
	}

	private static void store(JsonObject data) {
		String uuid = data.get("uuid").getAsString();
		if (uuid.isEmpty() || !data.has("taxNumber") || !data.has("type")) {
			throw new IllegalArgumentException("workstation without uuid, taxNumber or type");
		}
		JsonObject known = WORKSTATIONS.computeIfAbsent(uuid, key -> new JsonObject());
		for (Entry<String, JsonElement> field : data.entrySet()) {
			known.add(field.getKey(), field.getValue());
		}
		System.out.println("(reporting stand-in) workstation " + known);
	}
}
