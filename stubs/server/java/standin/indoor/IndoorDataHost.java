// Stand-in data host for the indoor-location library: a small loopback server with an in-memory data set (not the real service).
package standin.indoor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.thrift.TException;

/**
 * The library's data host (com.selletor.ServerUrls): https /login with its csrftoken cookie, the Thrift
 * LocationGroupService at /v3/server/resource and UserPositionService at /v3/server/user, plain http
 * /static/v3/base.local/... files, and /v3/server/datarun_upload, which stores each uploaded file and answers
 * SUCCESS. The library reaches the https and the http URLs at the same host:port (its data_host setting), so
 * one loopback port takes both: a connection that opens with a TLS handshake goes to the https side. The
 * certificate is {@link #KEY_STORE}'s, for 127.0.0.1.
 * Start: {@code java standin.indoor.IndoorDataHost [port [work dir]]}.
 */
public class IndoorDataHost {

	/** The data set's one account. It is the one the app's IndoorLocationManagerWrapper logs in with. */
	static final Map<String, String> ACCOUNTS = Map.of("YOUR_USERNAME", "YOUR_PASSWORD");
	private static final String STATIC = "/static/v3/base.local/";
	/**
	 * The certificate, which clients trust through javax.net.ssl.trustStore (password {@value #STORE_PASSWORD}, type
	 * PKCS12); made once with {@code keytool -genkeypair -alias host -keyalg RSA -keysize 2048 -validity 36500
	 * -dname CN=127.0.0.1 -ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12}.
	 */
	public static final Path KEY_STORE = Paths.get("stubs/server/indoor-host.p12");
	public static final String STORE_PASSWORD = "standin";

	final IndoorDataSet data;
	final IndoorServices services;
	private final Path workDir;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket front;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in data host");
		t.setDaemon(true);
		return t;
	});

	public IndoorDataHost(int port, Path workDir) throws IOException, TException {
		this.workDir = workDir;
		Files.createDirectories(workDir.resolve("uploads"));
		data = new IndoorDataSet(System.currentTimeMillis());
		services = new IndoorServices(data);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this::handle);
			server.setExecutor(threads);
			server.start();
		}
		front = new ServerSocket(port, 50, loopback);
		threads.execute(this::accept);
	}

	/** The value for the library's data_host setting: this host's address and port. */
	public String host() {
		return "127.0.0.1:" + front.getLocalPort();
	}

	/** Where uploaded data runs are stored. */
	public Path uploads() {
		return workDir.resolve("uploads");
	}

	public void stop() throws IOException {
		front.close();
		http.stop(0);
		https.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		Path dir = Paths.get(args.length > 1 ? args[1] : "target/indoor-data-host");
		IndoorDataHost host = new IndoorDataHost(port, dir);
		System.out.println("data_host=" + host.host());
	}

	/** The host's key and self-signed certificate for 127.0.0.1 and localhost, from {@link #KEY_STORE}. */
	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(KEY_STORE.toFile())) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, STORE_PASSWORD.toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, STORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Hands each connection to the https side when it opens with a TLS record (0x16), else to the http side. */
	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				threads.execute(() -> {
					try (client; InputStream in = client.getInputStream()) {
						int first = in.read();
						if (first < 0) return;
						HttpServer side = first == 0x16 ? https : http;
						try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), side.getAddress().getPort())) {
							inner.getOutputStream().write(first);
							threads.execute(() -> pipe(inner, client));
							pipe(client, inner);
						}
					} catch (IOException e) {
						// The connection ended.
					}
				});
			} catch (IOException e) {
				// Closed by stop().
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// Either side closed.
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> cookies = cookies(ex.getRequestHeaders().getFirst("Cookie"));
			boolean loggedIn = cookies.containsKey("sessionid") && sessions.contains(cookies.get("sessionid"));
			if (path.equals("/login")) {
				login(ex, method, body, cookies);
			} else if (path.equals("/v3/server/resource") && method.equals("POST")) {
				thrift(ex, services.locationGroups(body, loggedIn));
			} else if (path.equals("/v3/server/user") && method.equals("POST")) {
				thrift(ex, services.userPositions(body));
			} else if (path.startsWith(STATIC) && method.equals("GET")) {
				byte[] file = data.files.get(path.substring(STATIC.length()));
				if (!loggedIn) {
					reply(ex, 403, "text/plain", "Log in first");
				} else if (file == null) {
					reply(ex, 404, "text/plain", "No such resource");
				} else {
					ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
							.format(Instant.ofEpochMilli(data.version).atOffset(ZoneOffset.UTC)));
					send(ex, 200, "application/octet-stream", file);
				}
			} else if (path.equals("/v3/server/datarun_upload") && method.equals("POST")) {
				upload(ex, body);
			} else {
				reply(ex, 404, "text/plain", "Not found: " + method + " " + path);
			}
		} catch (TException e) {
			reply(ex, 400, "text/plain", "Bad Thrift request: " + e);
		}
	}

	/** GET: the form and a fresh csrftoken cookie. POST: checks the token and the account, then opens a session. */
	private void login(HttpExchange ex, String method, byte[] body, Map<String, String> cookies) throws IOException {
		if (method.equals("GET")) {
			String token = token();
			ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + token + "; Path=/");
			reply(ex, 200, "text/html", "<html><body><form method=\"post\" action=\"/login\">"
					+ "<input type=\"hidden\" name=\"csrfmiddlewaretoken\" value=\"" + token + "\">"
					+ "<input name=\"username\"><input name=\"password\" type=\"password\">"
					+ "<input type=\"submit\" value=\"Log in\"></form></body></html>");
			return;
		}
		Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
		String csrf = cookies.get("csrftoken");
		if (csrf == null || !csrf.equals(form.get("csrfmiddlewaretoken"))) {
			reply(ex, 403, "text/html", "<html><body>Login failed: the form's token does not match its cookie</body></html>");
			return;
		}
		String password = ACCOUNTS.get(form.get("username"));
		if (password == null || !password.equals(form.get("password"))) {
			reply(ex, 200, "text/html", "<html><body>Login failed: wrong user name or password</body></html>");
			return;
		}
		String session = token();
		sessions.add(session);
		ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
		ex.getResponseHeaders().set("Location", "/");
		reply(ex, 302, "text/html", "<html><body>Logged in as " + form.get("username") + "</body></html>");
	}

	/** Stores the multipart field "file" under its file name in {@link #uploads()}. */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			reply(ex, 400, "text/plain", "Not a multipart upload");
			return;
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String headers = part.substring(0, end);
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) continue;
			String name = Paths.get(m.group(1)).getFileName().toString();
			String content = part.substring(end + 4, part.length() - 2);
			// Written beside it and moved in whole, so that a reader never sees the file half written
			Path partial = Files.write(uploads().resolve(name + ".part"), content.getBytes(StandardCharsets.ISO_8859_1));
			Files.move(partial, uploads().resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
					java.nio.file.StandardCopyOption.ATOMIC_MOVE);
			reply(ex, 200, "text/plain", "SUCCESS\n");
			return;
		}
		reply(ex, 400, "text/plain", "No file in the upload");
	}

	private static void thrift(HttpExchange ex, byte[] reply) throws IOException {
		send(ex, 200, "application/x-thrift", reply);
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	private static Map<String, String> cookies(String header) {
		Map<String, String> map = new HashMap<>();
		if (header == null) return map;
		for (String pair : header.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		return map;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
