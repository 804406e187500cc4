// Stands in for Naveza, the membership register of the Slovenian alpine association
// (https://api.example/remote/exchange.cfc, SOAP rpc/encoded). It keeps a small register of
// societies and members: getTransferData searches it with the request's filter, uploadTransferData
// validates new members or membership renewals and, unless the transfer id ends in "_preveri",
// stores them (AKCIJA 2 cancels an earlier upload).
package naveza;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import loopback.Loopback;

public class NavezaServer {

	/** The address stubs/hosts gives the server's host name, and the port the app calls. */
	public static final String HOST = "127.0.18.3";
	public static final int PORT = 443;
	public static final String SECURITY_CODE = "SECURITY_CODE_PLACEHOLDER";
	private static final List<String> MEMBERSHIPS = Arrays.asList("A", "A+", "B", "B1", "D", "IN", "P+O", "S+Š");
	private static final Pattern CLAUSE = Pattern.compile("\\[(\\w+)\\]\\s*(=|LIKE)\\s*'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);
	private static HttpsServer server;
	/** Society authorisation tokens with the society's code and name. */
	public static final Map<String, String[]> SOCIETIES = new LinkedHashMap<>();
	/** The register: one map of field names (upper case) to values per member. */
	public static final List<Map<String, String>> MEMBERS = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		SOCIETIES.clear();
		MEMBERS.clear();
		SOCIETIES.put("PD-KRANJ-7F3C", new String[] {"0301", "PD Kranj"});
		MEMBERS.add(member(1001L, "PD-KRANJ-7F3C", "Janez", "Novak", "1970-05-12", "PZS-000123", "A 2025"));
		MEMBERS.add(member(1002L, "PD-KRANJ-7F3C", "Ana", "Novak", "1975-02-03", "PZS-000124", "B 2025"));
		server = Loopback.https(HOST, PORT);
		server.createContext("/remote/exchange.cfc", NavezaServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static Map<String, String> member(long id, String token, String name, String surname, String born, String card, String membership) {
		Map<String, String> member = new LinkedHashMap<>();
		member.put("ID", String.valueOf(id));
		member.put("AVTORIZACIJA", token);
		member.put("SIFRADRUSTVA", SOCIETIES.get(token)[0]);
		member.put("NAZIVDRUSTVA", SOCIETIES.get(token)[1]);
		member.put("IME", name);
		member.put("PRIIMEK", surname);
		member.put("DATUMROJSTVA", born);
		member.put("STIZKAZNICE", card);
		member.put("CLANARINA", membership);
		member.put("ZADNJACLANARINA", membership);
		return member;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			Element call = firstElement(document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0));
			Map<String, String> params = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String action = call.getLocalName();
			if (!SECURITY_CODE.equals(params.get("securityCode"))) {
				throw new IllegalArgumentException("Napačna varnostna koda");
			}
			String result;
			if (action.equals("getTransferData") && "PZS_clanarine_DB".equals(params.get("transferId"))) {
				result = find(params.get("dataFilter"));
			} else if (action.equals("uploadTransferData")) {
				result = upload(params.get("transferId"), parse(params.get("dataValue")));
			} else {
				throw new IllegalArgumentException("Neznana akcija " + action + " za " + params.get("transferId"));
			}
			answer = "<ns1:" + action + "Response xmlns:ns1=\"http://remote.pzs\"><" + action + "Return>" + escape(result)
					+ "</" + action + "Return></ns1:" + action + "Response>";
		} catch (Exception e) {
			code = 500;
			answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
		}
		Loopback.reply(exchange, code, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ answer + "</soapenv:Body></soapenv:Envelope>");
	}

	/** The members matching every clause of a filter such as [AVTORIZACIJA] = 'x' and [priimek] LIKE '%Nov%'. */
	private static synchronized String find(String filter) {
		Matcher clause = CLAUSE.matcher(filter);
		List<String[]> clauses = new ArrayList<>();
		while (clause.find()) {
			clauses.add(new String[] {clause.group(1).toUpperCase(), clause.group(2).toUpperCase(), clause.group(3).replace("''", "'")});
		}
		if (clauses.isEmpty() || !clauses.get(0)[0].equals("AVTORIZACIJA") || !SOCIETIES.containsKey(clauses.get(0)[2])) {
			return "<DATA><FIELD><ERROR>Neveljavna avtorizacija</ERROR></FIELD></DATA>";
		}
		StringBuilder data = new StringBuilder("<DATA>");
		for (Map<String, String> member : MEMBERS) {
			boolean matches = true;
			for (String[] c : clauses) {
				String value = member.getOrDefault(c[0], "").toLowerCase();
				String wanted = c[2].toLowerCase();
				matches &= c[1].equals("=") ? value.equals(wanted) : value.contains(wanted.replace("%", ""));
			}
			if (matches) {
				data.append(fields(member));
			}
		}
		return data.append("</DATA>").toString();
	}

	/** Checks every record; stores them all only when all are valid and the transfer is not a check. */
	private static synchronized String upload(String transferId, List<Map<String, String>> records) {
		boolean check = transferId.endsWith("_preveri");
		boolean create = transferId.startsWith("PZS_pristopneIzjave_DB");
		if (!create && !transferId.startsWith("PZS_clanarine_DB")) {
			throw new IllegalArgumentException("Neznan prenos " + transferId);
		}
		List<String> messages = new ArrayList<>();
		for (Map<String, String> record : records) {
			messages.add(create ? checkNew(record) : checkRenewal(record));
		}
		boolean valid = messages.stream().allMatch(String::isEmpty);
		if (valid && !check) {
			for (Map<String, String> record : records) {
				if (create) {
					storeNew(record);
				} else {
					storeRenewal(record);
				}
			}
		}
		StringBuilder data = new StringBuilder("<DATA>");
		for (String message : messages) {
			data.append("<FIELD><VALIDATED>").append(message.isEmpty() ? 1 : 0).append("</VALIDATED><IMPORTED>")
					.append(valid && !check ? 1 : 0).append("</IMPORTED><MESSAGE>").append(escape(message)).append("</MESSAGE></FIELD>");
		}
		return data.append("</DATA>").toString();
	}

	private static String checkNew(Map<String, String> r) {
		if (!SOCIETIES.containsKey(r.get("AVTORIZACIJA"))) {
			return "Neveljavna avtorizacija";
		}
		Map<String, String> existing = byField("PRISTOPNAIZJAVA", r.get("SIFRA"));
		if ("2".equals(r.get("AKCIJA"))) {
			return existing == null ? "Pristopna izjava " + r.get("SIFRA") + " ne obstaja" : "";
		}
		if (existing != null) {
			return "Pristopna izjava " + r.get("SIFRA") + " že obstaja";
		}
		if (blank(r.get("IME")) || blank(r.get("PRIIMEK")) || blank(r.get("SIFRA")) || !String.valueOf(r.get("DATUMROJSTVA")).matches("\\d{4}-\\d{2}-\\d{2}")) {
			return "Manjkajo podatki člana (ime, priimek, datum rojstva, šifra)";
		}
		return MEMBERSHIPS.contains(r.get("CLANARINA")) ? "" : "Neznana članarina " + r.get("CLANARINA");
	}

	private static String checkRenewal(Map<String, String> r) {
		if (!SOCIETIES.containsKey(r.get("AVTORIZACIJA"))) {
			return "Neveljavna avtorizacija";
		}
		if (byField("ID", r.get("ID")) == null) {
			return "Član " + r.get("ID") + " ne obstaja";
		}
		return "2".equals(r.get("AKCIJA")) || MEMBERSHIPS.contains(r.get("CLANARINA")) ? "" : "Neznana članarina " + r.get("CLANARINA");
	}

	private static void storeNew(Map<String, String> r) {
		if ("2".equals(r.get("AKCIJA"))) {
			MEMBERS.remove(byField("PRISTOPNAIZJAVA", r.get("SIFRA")));
			return;
		}
		long id = 1000;
		for (Map<String, String> m : MEMBERS) {
			id = Math.max(id, Long.parseLong(m.get("ID")));
		}
		Map<String, String> member = member(id + 1, r.get("AVTORIZACIJA"), r.get("IME"), r.get("PRIIMEK"), r.get("DATUMROJSTVA"), "", paid(r));
		for (String field : new String[] {"EMAIL", "NASLOV", "POSTA", "NAZIVPOSTE", "DRZAVA", "NOSILNICLANDRUZINE", "VEZAVANANOSILNEGAID"}) {
			member.put(field, r.getOrDefault(field, ""));
		}
		member.put("PRISTOPNAIZJAVA", r.get("SIFRA"));
		MEMBERS.add(member);
	}

	private static void storeRenewal(Map<String, String> r) {
		Map<String, String> member = byField("ID", r.get("ID"));
		if ("2".equals(r.get("AKCIJA"))) {
			member.put("CLANARINA", member.get("ZADNJACLANARINA"));
		} else {
			member.put("ZADNJACLANARINA", member.get("CLANARINA"));
			member.put("CLANARINA", paid(r));
		}
		member.put("SIFRA", r.get("SIFRA"));
	}

	/** The membership with the year it covers: a sale after 15 November pays for the next year. */
	private static String paid(Map<String, String> r) {
		LocalDate sold = blank(r.get("DATUMPRODAJE")) ? LocalDate.now() : LocalDate.parse(r.get("DATUMPRODAJE"));
		return r.get("CLANARINA") + " " + (sold.isAfter(LocalDate.of(sold.getYear(), 11, 15)) ? sold.getYear() + 1 : sold.getYear());
	}

	private static Map<String, String> byField(String field, String value) {
		for (Map<String, String> m : MEMBERS) {
			if (value != null && value.equals(m.get(field))) {
				return m;
			}
		}
		return null;
	}

	private static List<Map<String, String>> parse(String data) throws Exception {
		List<Map<String, String>> records = new ArrayList<>();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
		for (Node field = document.getDocumentElement().getFirstChild(); field != null; field = field.getNextSibling()) {
			if (!(field instanceof Element)) {
				continue;
			}
			Map<String, String> record = new LinkedHashMap<>();
			for (Node n = field.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					record.put(n.getNodeName().toUpperCase(), n.getTextContent());
				}
			}
			records.add(record);
		}
		return records;
	}

	private static String fields(Map<String, String> member) {
		StringBuilder field = new StringBuilder("<FIELD>");
		for (Map.Entry<String, String> e : member.entrySet()) {
			field.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		return field.append("</FIELD>").toString();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("Prazno telo SOAP");
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
