// Not a stand-in itself: lets the stand-in servers share this machine's ports (443 with the test
// CA's server key, 80 in plain HTTP), each on its own paths, as the real hosts each have their own
// address. A port is opened with its first path and closed with its last.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Loopback {

	private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
	private static final Map<Integer, Set<String>> PATHS = new HashMap<>();

	private Loopback() {
	}

	public static synchronized void serve(int port, String path, HttpHandler handler) throws Exception {
		HttpServer server = SERVERS.get(port);
		if (server == null) {
			server = port == 443 ? https("127.0.0.1", 443) : HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.start();
			SERVERS.put(port, server);
			PATHS.put(port, new HashSet<>());
		}
		if (PATHS.get(port).add(path)) {
			server.createContext(path, handler);
		}
	}

	public static synchronized void unserve(int port, String path) {
		Set<String> paths = PATHS.get(port);
		if (paths != null && paths.remove(path)) {
			SERVERS.get(port).removeContext(path);
			if (paths.isEmpty()) {
				SERVERS.remove(port).stop(0);
				PATHS.remove(port);
			}
		}
	}

	/** An HTTPS server on the address with the stand-ins' server key (stubs/certs/server.p12). */
	public static HttpsServer https(String host, int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/certs/server.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		return server;
	}

	/** Checks HTTP basic auth; without the right credentials answers 401 with a challenge, as the real servers do. */
	public static boolean authorized(HttpExchange exchange, String user, String password) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			return true;
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + exchange.getRequestURI().getPath() + "\"");
		reply(exchange, 401, "text/plain", "unauthorized");
		return false;
	}

	/** The decoded query parameters of the request. */
	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	/** Answers the request, and tells on standard output what came and what went back. */
	public static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		log(exchange, code, body);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
		if (code != 204) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	/** Tells on standard output what came (host, method, path) and what goes back (code, the start of the answer). */
	public static void log(HttpExchange exchange, int code, String answer) {
		System.out.println("[" + exchange.getRequestHeaders().getFirst("Host") + "] " + exchange.getRequestMethod() + " "
			+ exchange.getRequestURI() + " -> " + code + " " + answer.substring(0, Math.min(answer.length(), 200)));
	}
}
