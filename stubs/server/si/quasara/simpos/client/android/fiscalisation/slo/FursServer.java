/*
 * start opens two HTTPS servers on the key from server.p12: one demands a client certificate
 * trusted by the test CA and passes invoice and business-premise requests to FursHandler, the
 * other asks for none and hands out certificate packs, cached per tax number in PACKS. FursHandler
 * checks the posted JWS against the client certificate, then the tax number and required fields,
 * and records premises and invoices in the shared static collections. It answers with status 200
 * and a token that sign makes with the server key, with any failure carried as an Error object.
 * certificatePack builds each client certificate through der and signs it with the CA key.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import loopback.Loopback;

/**
 * Stands in for the tax office's (FURS) test cash-register service, blagajne-test.fu.gov.si:9002
 * (POST /v1/cash_registers/invoices and /invoices/register: a JWS-signed JSON token over TLS with
 * the client certificate), and for the certificate store camanager.example:443 (POST
 * /rest/json/claimCertificate, on 127.0.0.2 as stubs/hosts says). It checks the client certificate against the test CA
 * stubs/certs/furs-ca.pem and the JWS signature against that certificate, keeps the registered
 * business premises, gives each accepted invoice a new EOR and answers with a token signed by its
 * own key (stubs/certs/server.p12); the store answers with a new PKCS#12 for the posted tax number.
 */
public class FursServer {

	private static final String CERTS = "stubs/certs/";
	private static final char[] SERVER_PASSWORD = "changeit".toCharArray();

	/** Registered business premises as "taxNumber/premiseId": the service's records, kept while the JVM runs. */
	public static final Set<String> PREMISES = ConcurrentHashMap.newKeySet();
	/** Each accepted invoice (its JSON as received) by the EOR given for it. */
	public static final Map<String, JsonObject> INVOICES = new ConcurrentHashMap<>();
	/** The certificate store's current certificate pack (JSON) per tax number. */
	private static final Map<Long, String> PACKS = new ConcurrentHashMap<>();

	private static HttpsServer furs;
	private static HttpsServer store;

	public static void main(final String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (furs != null) {
			return;
		}
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(CERTS + "server.p12"), SERVER_PASSWORD);
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, SERVER_PASSWORD);
		final KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("furs-ca", caCertificate());
		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		final SSLContext fursContext = SSLContext.getInstance("TLS");
		fursContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		final SSLContext storeContext = SSLContext.getInstance("TLS");
		storeContext.init(kmf.getKeyManagers(), null, null);

		furs = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9002), 0);
		furs.setHttpsConfigurator(new HttpsConfigurator(fursContext) {
			@Override
			public void configure(final HttpsParameters params) {
				final SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
				parameters.setNeedClientAuth(true);
				params.setSSLParameters(parameters);
			}
		});
		furs.createContext("/v1/cash_registers/invoices", new FursHandler("Invoice", keys));
		furs.createContext("/v1/cash_registers/invoices/register", new FursHandler("BusinessPremise", keys));
		furs.start();

		store = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
		store.setHttpsConfigurator(new HttpsConfigurator(storeContext));
		store.createContext("/rest/json/claimCertificate", exchange -> {
			final long taxNumber = JsonParser.parseString(read(exchange)).getAsJsonObject().get("taxNumber").getAsLong();
			Loopback.reply(exchange, 200, "application/json", PACKS.computeIfAbsent(taxNumber, FursServer::certificatePack));
		});
		store.start();
	}

	public static synchronized void stop() {
		if (furs != null) {
			furs.stop(0);
			store.stop(0);
			furs = null;
			store = null;
		}
	}

	/** Takes a business-premise or invoice request, checks it and answers with a signed token. */
	private static class FursHandler implements HttpHandler {
		private final String kind;
		private final KeyStore keys;

		FursHandler(final String kind, final KeyStore keys) {
			this.kind = kind;
			this.keys = keys;
		}

		@Override
		public void handle(final HttpExchange exchange) throws IOException {
			final JsonObject answer = new JsonObject();
			final JsonObject header = new JsonObject();
			header.addProperty("MessageID", UUID.randomUUID().toString());
			header.addProperty("DateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			answer.add("Header", header);
			try {
				final X509Certificate client = (X509Certificate) ((HttpsExchange) exchange).getSSLSession().getPeerCertificates()[0];
				final String[] jws = JsonParser.parseString(read(exchange)).getAsJsonObject().get("token").getAsString().split("\\.");
				final JsonObject jwsHeader = json(jws[0]);
				final Signature signature = Signature.getInstance("SHA256withRSA");
				signature.initVerify(client);
				signature.update((jws[0] + "." + jws[1]).getBytes(StandardCharsets.US_ASCII));
				if (!signature.verify(Base64.getUrlDecoder().decode(jws[2])) || !"RS256".equals(jwsHeader.get("alg").getAsString())
						|| !client.getSerialNumber().equals(jwsHeader.get("serial").getAsBigInteger())) {
					error(answer, "S002", "Podpis sporočila ni veljaven");
				} else {
					final JsonObject request = json(jws[1]).getAsJsonObject(kind + "Request");
					header.add("RefMessageID", request.getAsJsonObject("Header").get("MessageID"));
					final JsonObject data = request.getAsJsonObject(kind);
					final long taxNumber = data.get("TaxNumber").getAsLong();
					if (!client.getSubjectX500Principal().getName().contains(String.valueOf(taxNumber))) {
						error(answer, "S004", "Davčna številka ni enaka davčni številki iz potrdila");
					} else if (kind.equals("BusinessPremise")) {
						final String premise = taxNumber + "/" + data.get("BusinessPremiseID").getAsString();
						if (!data.has("BPIdentifier") || !data.has("ValidityDate")) {
							error(answer, "S001", "Sporočilo ni v skladu s shemo");
						} else if (data.has("ClosingTag")) {
							PREMISES.remove(premise);
						} else {
							PREMISES.add(premise);
						}
					} else {
						final JsonObject id = data.getAsJsonObject("InvoiceIdentifier");
						if (!data.has("IssueDateTime") || !data.has("InvoiceAmount") || !data.has("TaxesPerSeller")
								|| !data.get("ProtectedID").getAsString().matches("[0-9a-f]{32}")) {
							error(answer, "S001", "Sporočilo ni v skladu s shemo");
						} else if (!PREMISES.contains(taxNumber + "/" + id.get("BusinessPremiseID").getAsString())) {
							error(answer, "S006", "Poslovni prostor ni prijavljen");
						} else {
							final String eor = UUID.randomUUID().toString();
							INVOICES.put(eor, data);
							answer.addProperty("UniqueInvoiceID", eor);
							System.out.println("(FURS stand-in) invoice " + id.get("BusinessPremiseID").getAsString() + "-"
									+ id.get("ElectronicDeviceID").getAsString() + "-" + id.get("InvoiceNumber").getAsString()
									+ " ZOI " + data.get("ProtectedID").getAsString() + " EOR " + eor);
						}
					}
				}
			} catch (final RuntimeException | java.security.GeneralSecurityException e) {
				error(answer, "S001", "Sporočilo ni v skladu s shemo: " + e);
			}
			final JsonObject payload = new JsonObject();
			payload.add(kind + "Response", answer);
			Loopback.log(exchange, 200, payload.toString());
			reply(exchange, "{\"token\":\"" + sign(payload) + "\"}");
		}

		/** The answer as a compact JWS, signed like the service's own with the server's key. */
		private String sign(final JsonObject payload) {
			try {
				final String alias = keys.aliases().nextElement();
				final X509Certificate certificate = (X509Certificate) keys.getCertificate(alias);
				final JsonObject header = new JsonObject();
				header.addProperty("alg", "RS256");
				header.addProperty("subject_name", certificate.getSubjectX500Principal().getName());
				header.addProperty("issuer_name", certificate.getIssuerX500Principal().getName());
				header.addProperty("serial", certificate.getSerialNumber());
				final Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
				final String signed = base64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
						+ base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
				final Signature signature = Signature.getInstance("SHA256withRSA");
				signature.initSign((PrivateKey) keys.getKey(alias, SERVER_PASSWORD));
				signature.update(signed.getBytes(StandardCharsets.US_ASCII));
				return signed + "." + base64.encodeToString(signature.sign());
			} catch (final java.security.GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void error(final JsonObject answer, final String code, final String message) {
		final JsonObject error = new JsonObject();
		error.addProperty("ErrorCode", code);
		error.addProperty("ErrorMessage", message);
		answer.add("Error", error);
	}

	private static JsonObject json(final String base64) {
		return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String read(final HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(final HttpExchange exchange, final String json) throws IOException {
		final byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static X509Certificate caCertificate() throws Exception {
		try (FileInputStream in = new FileInputStream(CERTS + "furs-ca.pem")) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	/**
	 * A certificate pack as the store hands it out: a new key and certificate for the tax number,
	 * issued by the test CA, in a PKCS#12 file with its password.
	 */
	private static String certificatePack(final long taxNumber) {
		try {
			final X509Certificate ca = caCertificate();
			final String pem = new String(Files.readAllBytes(new File(CERTS + "furs-ca.key").toPath()), StandardCharsets.US_ASCII);
			final PrivateKey caKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
					Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			final KeyPair pair = generator.generateKeyPair();

			final SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			final long now = System.currentTimeMillis();
			final byte[] algorithm = der(0x30, new byte[] {6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0});
			final byte[] tbs = der(0x30,
					der(0xa0, der(0x02, new byte[] {2})),
					der(0x02, new BigInteger(64, new SecureRandom()).toByteArray()),
					algorithm,
					ca.getSubjectX500Principal().getEncoded(),
					der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
							der(0x17, utc.format(new Date(now + 5 * 365 * 86400000L)).getBytes(StandardCharsets.US_ASCII))),
					new X500Principal("CN=TESTNO-" + taxNumber + "-1, OU=" + taxNumber + ", O=Davcni zavezanec, C=SI").getEncoded(),
					pair.getPublic().getEncoded());
			final Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(caKey);
			signature.update(tbs);
			final byte[] signed = signature.sign();
			final byte[] bits = new byte[signed.length + 1];
			System.arraycopy(signed, 0, bits, 1, signed.length);
			final Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bits))));

			final String password = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
			final KeyStore p12 = KeyStore.getInstance("PKCS12");
			p12.load(null, null);
			p12.setKeyEntry("furs", pair.getPrivate(), password.toCharArray(), new Certificate[] {certificate, ca});
			final ByteArrayOutputStream file = new ByteArrayOutputStream();
			p12.store(file, password.toCharArray());
			final JsonObject pack = new JsonObject();
			pack.addProperty("certFile", Base64.getEncoder().withoutPadding().encodeToString(file.toByteArray()));
			pack.addProperty("password", password);
			return pack.toString();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One DER element: tag, length, the parts one after the other. */
	private static byte[] der(final int tag, final byte[]... parts) {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (final byte[] part : parts) {
			body.writeBytes(part);
		}
		final int length = body.size();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (length > 255) {
			out.write(0x82);
			out.write(length >> 8);
		} else if (length > 127) {
			out.write(0x81);
		}
		out.write(length);
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}
}
