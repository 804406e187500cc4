// Stands in for the Jira issue service that takes crash reports (http://jira.company.example/
// createSPLAUTO, or createSPLAUTODEVTEST for debug builds). It reads the multipart form, refuses a
// form without reporter, summary or description, and files each report as a new issue of the
// project named by the path, answering with the issue's key.
package jira;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loopback.Loopback;

public class JiraServer {

	private static final String[] PROJECTS = {"/createSPLAUTO", "/createSPLAUTODEVTEST"};
	/** Filed issues by key, each with its form fields. */
	public static final Map<String, Map<String, String>> ISSUES = Collections.synchronizedMap(new LinkedHashMap<>());

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		for (String project : PROJECTS) {
			Loopback.serve(80, project, JiraServer::handle);
		}
	}

	public static void stop() {
		for (String project : PROJECTS) {
			Loopback.unserve(80, project);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String project = exchange.getRequestURI().getPath().substring("/create".length());
		Matcher boundary = Pattern.compile("multipart/form-data;\\s*boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find() || !project.matches("SPLAUTO(DEVTEST)?")) {
			Loopback.reply(exchange, 400, "text/plain", "multipart form expected");
			return;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
			Matcher name = Pattern.compile("(?s)Content-Disposition: form-data; name=\"([^\"]+)\".*?\r\n\r\n(.*)\r\n").matcher(part);
			if (name.find()) {
				fields.put(name.group(1), name.group(2));
			}
		}
		for (String required : new String[] {"reporter", "summary", "description"}) {
			if (fields.getOrDefault(required, "").trim().isEmpty()) {
				Loopback.reply(exchange, 400, "text/plain", required + " missing");
				return;
			}
		}
		String key;
		synchronized (ISSUES) {
			key = project + "-" + (ISSUES.size() + 1);
			ISSUES.put(key, fields);
		}
		Loopback.reply(exchange, 201, "application/json", "{\"key\":\"" + key + "\"}");
	}
}
