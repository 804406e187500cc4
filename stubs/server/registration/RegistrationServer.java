// Stands in for the registration (licence) server (https://registration.example/rest/json/). It
// asks for the basic-auth credentials with a 401 first, reads and checks each request as the server
// does, keeps what it was sent, and refuses every request that passes the checks: it registers no
// company and approves no licence, so it never issues a token.
package registration;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import loopback.Loopback;

public class RegistrationServer {

	private static final String PATH = "/rest/json/";
	/** Registration requests (InitData) that passed the checks and were refused. */
	public static final List<JsonObject> REGISTRATIONS = new CopyOnWriteArrayList<>();
	/** Acquire requests as tokenId/deviceId/versionName, all refused. */
	public static final List<String> ACQUIRES = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		Loopback.serve(443, PATH + "initRegistration", RegistrationServer::handle);
		Loopback.serve(443, PATH + "acquireWithValidation/", RegistrationServer::handle);
	}

	public static void stop() {
		Loopback.unserve(443, PATH + "initRegistration");
		Loopback.unserve(443, PATH + "acquireWithValidation/");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		try {
			if (!Loopback.authorized(exchange, "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER")) {
				return;
			}
			if (method.equals("initRegistration") && "POST".equals(exchange.getRequestMethod())) {
				JsonObject data = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
				String error = check(data);
				if (error != null) {
					Loopback.reply(exchange, 400, "text/plain", error);
					return;
				}
				REGISTRATIONS.add(data);
				Loopback.reply(exchange, 403, "text/plain", "registration refused: " + data);
			} else if (method.matches("acquireWithValidation/[^/]*/[^/]+/[^/]+") && "GET".equals(exchange.getRequestMethod())) {
				String[] parts = method.split("/", -1);
				ACQUIRES.add(parts[1] + "/" + parts[2] + "/" + parts[3]);
				Loopback.reply(exchange, 404, "text/plain", "no approved registration " + parts[1]);
			} else {
				Loopback.reply(exchange, 400, "text/plain", "bad request " + method);
			}
		} catch (RuntimeException e) {
			Loopback.reply(exchange, 400, "text/plain", String.valueOf(e));
		}
	}

	/** A registration needs a tax number, a well-formed e-mail, a phone, a receipt header and an origin country. */
	private static String check(JsonObject data) {
		JsonObject company = data.has("companyInfo") ? data.getAsJsonObject("companyInfo") : new JsonObject();
		if (text(company, "vatId").isEmpty()) {
			return "vatId missing";
		}
		if (!text(company, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return "email malformed";
		}
		if (!text(company, "phone").matches("[+0-9()\\-\\s]{9,}")) {
			return "phone malformed";
		}
		if (text(data, "header").trim().isEmpty()) {
			return "header missing";
		}
		return text(data, "originCountry").isEmpty() ? "originCountry missing" : null;
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
