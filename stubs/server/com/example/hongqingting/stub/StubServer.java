/*
 * Stand-in for the servers the app talks to, which cannot be had here. It replaces:
 * - the app's cloud DflyServer (http://cloud-server.example:8012/cloud/DflyServer; api.example, server.example and
 *   updates.example name the same server): school list, account check and binding, exemption requests, the update
 *   check with its apk download, the score export;
 * - its school server (the address bangdingschool hands out, http://school-server.example:8080/school/): login,
 *   plans, fences, check points, system flags, runs, photos, messages, ranking, sport data, teacher modules, GPS
 *   attendance, the QR check-in target (<address>qrAttendance?course=PE101&studentno=) and the teacher H5 home page;
 * - the SSO sign-in (https://sso.university.example and sso.campus.example: /oauth2.0/accessToken and /profile);
 * - the health-weather page (http://e.healthweather.cn/p/run?lat=..&lon=..).
 * Its own code, written from the app's callers; state in memory, seeded from stubs/stub-data.json (system property
 * stub.data). Hosts resolve to this machine through stubs/hosts (-Djdk.net.hosts.file); the HTTPS certificate is
 * made here into stub.tls.keystore (default target/stub-tls.p12), which the same JVM trusts as its trust store.
 */
package com.example.hongqingting.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	public static final int CLOUD_PORT = 8012;
	public static final int SSO_PORT = 443;
	public static final int WEATHER_PORT = 80;
	/** Name of the thread that holds the running servers; a copy of this class in another class loader stops it. */
	private static final String HOLDER = "stub-server-holder";

	private static StubServer running;

	private final StubState state;
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private Thread holder;

	private StubServer(StubState state) {
		this.state = state;
	}

	/** Starts the stand-in once per JVM and answers the running instance. */
	public static synchronized StubServer start() {
		if (running != null) {
			return running;
		}
		// A copy of this class loaded by another class loader (another Robolectric sandbox) holds the ports.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (HOLDER.equals(t.getName())) {
				t.interrupt();
				try {
					t.join(10000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		try {
			String data = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/stub-data.json"))), StandardCharsets.UTF_8);
			JSONObject version = JSON.parseObject(data).getJSONObject("version");
			StubServer s = new StubServer(new StubState(data, apk(version)));
			s.bind();
			running = s;
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	/** Stops all its ports. */
	public synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		pool.shutdownNow();
		if (holder != null && holder != Thread.currentThread()) {
			holder.interrupt();
		}
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	// ---------------------------------------------------------------- what tests observe

	/** Stored runs, each the uploadRunData fields plus "valid" ("1"/"0") and "received" (epoch s). */
	public List<Map<String, String>> runs() {
		synchronized (state) {
			return StubState.copy(state.runs);
		}
	}

	/** Uploaded photos by file name. */
	public Map<String, byte[]> photos() {
		synchronized (state) {
			return Collections.unmodifiableMap(new LinkedHashMap<>(state.photos));
		}
	}

	/** Exemption requests: id, studentno, schoolno, inserttime (epoch s), state ("0" pending, "1" granted). */
	public List<Map<String, String>> mianpaoRequests() {
		synchronized (state) {
			return StubState.copy(state.mianpao);
		}
	}

	/** Check-ins: kind ("gps", "qr"), studentno, name, atttype, scheduleid, location, time. */
	public List<Map<String, String>> checkins() {
		synchronized (state) {
			return StubState.copy(state.checkins);
		}
	}

	/** Accepted bangdingschool calls: schoolno, account, imei, brand, model, os, osversion, time. */
	public List<Map<String, String>> bindings() {
		synchronized (state) {
			return StubState.copy(state.bindings);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start();
		System.out.println("stub server: cloud :" + CLOUD_PORT + ", school " + s.state.school.getString("address")
				+ ", sso https :" + SSO_PORT + ", weather :" + WEATHER_PORT);
		s.holder.join();
	}

	// ---------------------------------------------------------------- HTTP

	private void bind() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		HttpServer cloud = HttpServer.create(new InetSocketAddress(lo, CLOUD_PORT), 0);
		cloud.createContext("/cloud/DflyServer", handler(this::cloud));
		cloud.createContext("/cloud/resultcollect/", handler(this::apkDownload));
		serve(cloud);

		URI address = URI.create(state.school.getString("address"));
		HttpServer school = HttpServer.create(new InetSocketAddress(lo, address.getPort()), 0);
		school.createContext(address.getPath(), handler(ex -> school(ex, address.getPath())));
		serve(school);

		HttpsServer sso = HttpsServer.create(new InetSocketAddress(lo, SSO_PORT), 0);
		sso.setHttpsConfigurator(new HttpsConfigurator(tls()));
		sso.createContext("/oauth2.0/", handler(this::sso));
		serve(sso);

		HttpServer weather = HttpServer.create(new InetSocketAddress(lo, WEATHER_PORT), 0);
		weather.createContext("/p/run", handler(this::weather));
		serve(weather);

		CountDownLatch forever = new CountDownLatch(1);
		holder = new Thread(() -> {
			try {
				forever.await();
			} catch (InterruptedException e) {
				stop();
			}
		}, HOLDER);
		holder.setDaemon(true);
		holder.start();
	}

	private void serve(HttpServer s) {
		s.setExecutor(pool);
		s.start();
		servers.add(s);
	}

	interface Route {
		void handle(HttpExchange ex) throws Exception;
	}

	private static HttpHandler handler(Route route) {
		return ex -> {
			try {
				route.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", "error");
			} finally {
				ex.close();
			}
		};
	}

	/** POST name=<url-encoded array>: the array's first item is the command. */
	private void cloud(HttpExchange ex) throws IOException {
		String name = form(new String(body(ex), StandardCharsets.UTF_8)).get("name");
		String reply = "failed";
		if (name != null) {
			List<String> a = new ArrayList<>();
			for (Object o : JSON.parseArray(name)) {
				a.add(o == null ? "" : String.valueOf(o));
			}
			reply = state.cloud(a);
		}
		send(ex, 200, "text/plain", reply);
	}

	private void apkDownload(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/cloud/resultcollect/".length());
		if (!file.equals(state.version.getString("apkname"))) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, state.apk.length);
		ex.getResponseBody().write(state.apk);
	}

	/** The path after the school address names the operation, with or without "Api/webserver/". */
	private void school(HttpExchange ex, String base) throws IOException {
		String op = ex.getRequestURI().getPath().substring(base.length());
		if (op.startsWith("Api/webserver/")) {
			op = op.substring("Api/webserver/".length());
		}
		switch (op) {
			case "qrAttendance":
				send(ex, 200, "text/plain", state.qrAttendance(form(ex.getRequestURI().getRawQuery())));
				return;
			case "h5/index": {
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				q.putAll(form(new String(body(ex), StandardCharsets.UTF_8)));
				send(ex, 200, "text/html", state.h5(q));
				return;
			}
			case "uploadPhoto":
				uploadPhoto(ex);
				return;
			default:
				byte[] b = body(ex);
				String text = new String(b, StandardCharsets.UTF_8).trim();
				JSONObject json = text.isEmpty() ? new JSONObject() : JSON.parseObject(text, Feature.OrderedField);
				String reply = state.school(op, json);
				if (reply == null) {
					send(ex, 404, "text/plain", "error");
				} else {
					send(ex, 200, "application/json", reply);
				}
		}
	}

	/** One photo per POST, as multipart/form-data (the app's Upload) or as the raw file bytes. */
	private void uploadPhoto(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] b = body(ex);
		String name = null;
		byte[] file = b;
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(b, delim, 0);
			while (at >= 0) {
				int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
				int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), at + delim.length);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(b, at, headEnd - at, StandardCharsets.UTF_8);
				int fn = head.indexOf("filename=\"");
				if (fn >= 0) {
					name = head.substring(fn + 10, head.indexOf('"', fn + 10));
					file = java.util.Arrays.copyOfRange(b, headEnd + 4, next);
					break;
				}
				at = next + 2;
			}
		}
		name = state.photo(name != null ? name : form(ex.getRequestURI().getRawQuery()).get("name"), file);
		send(ex, 200, "application/json", "{\"r\":\"1\",\"m\":" + JSON.toJSONString(name) + "}");
	}

	/** GET accessToken?grant_type=password&client_id=..&username=..&password=.., GET profile?access_token=.. */
	private void sso(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath();
		String reply = null;
		if (path.equals("/oauth2.0/accessToken") && "password".equals(q.get("grant_type"))) {
			reply = state.accessToken(q.getOrDefault("username", ""), q.getOrDefault("password", ""));
		} else if (path.equals("/oauth2.0/profile")) {
			reply = state.profile(q.getOrDefault("access_token", ""));
		}
		if (reply == null) {
			send(ex, 401, "application/json", "{\"error\":\"unauthorized\"}");
		} else {
			send(ex, 200, "application/json", reply);
		}
	}

	/** The health-weather page TaoBaoActivity opens, for the location it passes. */
	private void weather(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String lat = q.getOrDefault("lat", ""), lon = q.getOrDefault("lon", "");
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>运动气象</title></head><body>"
				+ "<h3>运动气象</h3><p id=\"location\">纬度 " + escape(lat) + "，经度 " + escape(lon) + "</p></body></html>";
		send(ex, 200, "text/html", html);
	}

	// ---------------------------------------------------------------- plumbing

	/** The request body; a gzip body (the app's HttpPostGzip and its HttpURLConnection twins) is unpacked. */
	private static byte[] body(HttpExchange ex) throws IOException {
		byte[] b;
		try (InputStream in = ex.getRequestBody()) {
			b = in.readAllBytes();
		}
		if (b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
				b = in.readAllBytes();
			}
		}
		return b;
	}

	/** Form or query text; a name given twice keeps its last non-empty value (the teacher QR GET repeats studentno). */
	private static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text == null) {
			return m;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!v.isEmpty() || !m.containsKey(k)) {
				m.put(k, v);
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The newer version's apk: a small zip made at start. */
	private static byte[] apk(JSONObject version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.example.hongqingting\" android:versionCode=\"" + version.getString("verCode")
					+ "\" android:versionName=\"" + version.getString("verName") + "\"/>\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** TLS for the sign-in hosts, from a PKCS12 store made with the JDK's keytool when it is missing. */
	private static SSLContext tls() throws Exception {
		File store = new File(System.getProperty("stub.tls.keystore", "target/stub-tls.p12"));
		char[] pass = "changeit".toCharArray();
		if (!store.exists()) {
			if (store.getAbsoluteFile().getParentFile() != null) {
				store.getAbsoluteFile().getParentFile().mkdirs();
			}
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=sso.university.example",
					"-ext", "SAN=dns:sso.university.example,dns:sso.campus.example", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
					.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed: " + out);
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
