// Stands in for the direct-order server (https://directorder.example:443/rest/json/), where a vendor
// orders paper rolls and other consumables. It keeps a small catalogue and numbers the orders it
// accepts; it asks for the Advantik basic-auth credentials with a 401 first, as the real proxy does.
package directorder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import loopback.Loopback;

public class DirectOrderServer {

	/** The address stubs/hosts gives the server's host name, and the port the app calls. */
	public static final String HOST = "127.0.18.1";
	public static final int PORT = 443;
	private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("YOUR_USERNAME:YOUR_PASSWORD".getBytes(StandardCharsets.UTF_8));
	private static HttpsServer server;
	/** Accepted orders as the client sent them, by order number. */
	public static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
	private static final Gson GSON = new GsonBuilder().setDateFormat("dd.MM.yyyy HH:mm:ss.SSS").create();

	/** The catalogue: id, name, description, net unit price, ordering step, metric. */
	private static final Object[][] CATALOGUE = {
		{1L, "Termo rola 57/40", "Termo papir za blagajne, 57 mm", "0.45", 10L, "kos"},
		{2L, "Termo rola 80/80", "Termo papir za blagajne, 80 mm", "1.20", 5L, "kos"},
		{3L, "Barvni trak ERC-38", "Trak za igličaste tiskalnike", "2.80", 1L, "kos"},
	};

	public static void main(String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		ORDERS.clear();
		server = Loopback.https(HOST, PORT);
		server.createContext("/rest/json/", DirectOrderServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/rest/json/".length());
		try {
			if (!AUTH.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"directorder\"");
				reply(exchange, 401, "unauthorized");
			} else if (path.startsWith("getAvailableProducts/") && "GET".equals(exchange.getRequestMethod())) {
				String taxNumber = path.substring("getAvailableProducts/".length());
				if (!taxNumber.matches("\\d{8}")) {
					reply(exchange, 404, "unknown customer " + taxNumber);
					return;
				}
				reply(exchange, 200, GSON.toJson(catalogue()));
			} else if (path.equals("placeOrder") && "POST".equals(exchange.getRequestMethod())) {
				JsonObject order = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
				String error = check(order);
				if (error != null) {
					reply(exchange, 400, error);
					return;
				}
				String number;
				synchronized (ORDERS) {
					number = String.format("DN-%05d", ORDERS.size() + 1);
					order.addProperty("orderNumber", number);
					ORDERS.put(number, order);
				}
				JsonObject response = new JsonObject();
				response.addProperty("orderNumber", number);
				reply(exchange, 200, GSON.toJson(response));
			} else {
				reply(exchange, 404, "no method " + path);
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, String.valueOf(e));
		}
	}

	private static List<Map<String, Object>> catalogue() {
		List<Map<String, Object>> products = new ArrayList<>();
		for (Object[] row : CATALOGUE) {
			Map<String, Object> product = new LinkedHashMap<>();
			product.put("id", row[0]);
			product.put("name", row[1]);
			product.put("description", row[2]);
			product.put("netUnitPriceAmount", new BigDecimal((String) row[3]));
			product.put("quantityMultiplier", row[4]);
			product.put("metric", row[5]);
			products.add(product);
		}
		return products;
	}

	/** An order needs a customer, at least one line, and each line a catalogue product in a multiple of its step. */
	private static String check(JsonObject order) {
		if (!order.has("vendorTaxNumber") || !order.get("vendorTaxNumber").getAsString().matches("\\d{8}")) {
			return "vendorTaxNumber missing";
		}
		JsonArray lines = order.has("lines") ? order.getAsJsonArray("lines") : new JsonArray();
		if (lines.size() == 0) {
			return "no lines";
		}
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			long id = line.getAsJsonObject("product").get("id").getAsLong();
			Object[] product = null;
			for (Object[] row : CATALOGUE) {
				if (row[0].equals(id)) {
					product = row;
				}
			}
			BigDecimal amount = line.getAsJsonObject("quantity").get("amount").getAsBigDecimal();
			if (product == null) {
				return "unknown product " + id;
			}
			if (amount.signum() <= 0 || amount.remainder(BigDecimal.valueOf((Long) product[4])).signum() != 0) {
				return "quantity " + amount + " of product " + id + " is not a multiple of " + product[4];
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		Loopback.reply(exchange, code, code == 200 ? "application/json" : "text/plain", body);
	}
}
