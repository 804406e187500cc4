// Stands in for the update server (https://updates.example/advantik/updatebyparts.cgi) and the
// report it takes in plain HTTP (http://updates.pos-vendor.example/reports/markslofiscal.cgi). It
// keeps customer accounts by tax number: each poll is answered from the account of the request's
// vatnumber (whether it exists, its debt, the features it may use), and a report marks the account
// as switched to the new ZDAVP2F export. Both ask for their basic-auth credentials with a 401 first.
package updates;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import loopback.Loopback;

public class UpdateServer {

	private static final String POLL = "/advantik/updatebyparts.cgi";
	private static final String REPORT = "/reports/markslofiscal.cgi";

	/** A customer account. */
	public static class Account {
		public volatile BigDecimal debt = BigDecimal.ZERO;
		public volatile boolean newExport;
		public volatile boolean newTls;
		/** The organisation unit name of the last report that marked the account, or null. */
		public volatile String markedAs;
	}

	/** Accounts by tax number (digits only). */
	public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		Loopback.serve(443, POLL, UpdateServer::poll);
		Loopback.serve(80, REPORT, UpdateServer::report);
	}

	public static void stop() {
		Loopback.unserve(443, POLL);
		Loopback.unserve(80, REPORT);
	}

	private static void poll(HttpExchange exchange) throws IOException {
		if (!Loopback.authorized(exchange, "USERNAME", "PASSWORD")) {
			return;
		}
		Map<String, String> query = Loopback.query(exchange);
		Account account = ACCOUNTS.get(query.getOrDefault("vatnumber", ""));
		if (!"SimposLite".equals(query.get("software"))) {
			Loopback.reply(exchange, 400, "text/plain", "unknown software " + query.get("software"));
			return;
		}
		String parts = "<parts vat_exists=\"0\"/>";
		if (account != null) {
			parts = "<parts vat_exists=\"1\" total_debt=\"" + account.debt.toPlainString() + "\" canGetNewZdavp2fExport=\""
				+ (account.newExport ? 1 : 0) + "\" newTlsEnabled=\"" + (account.newTls ? 1 : 0) + "\"/>";
		}
		Loopback.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + parts);
	}

	private static void report(HttpExchange exchange) throws IOException {
		if (!Loopback.authorized(exchange, "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER")) {
			return;
		}
		Map<String, String> query = Loopback.query(exchange);
		Account account = ACCOUNTS.get(query.getOrDefault("vatnumber", "").replaceAll("\\D", ""));
		if (account == null || !"true".equals(query.get("mark31"))) {
			Loopback.reply(exchange, 404, "text/plain", "no account " + query.get("vatnumber"));
			return;
		}
		account.markedAs = query.get("orgunitname");
		Loopback.reply(exchange, 200, "text/plain", "OK");
	}
}
