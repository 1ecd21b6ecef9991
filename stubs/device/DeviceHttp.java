// Plain stand-in for the people-counting device (used to run and try the HMI on machines without a device); not part of the product.
package device;

import control.Debug;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The web server of the device stand-in: static files from {@link DeviceFiles}, the upload and
 * download CGIs, and Basic authentication when the device's web server password is active.
 */
public class DeviceHttp {

	private static final String UPLOAD_CGI = "/cgi-bin/UploadFilePost.cgi";
	private static final String DOWNLOAD_CGI = "/cgi-bin/DownloadFileGet.cgi";
	private static final String UPLOAD_FAILED = "Upload failed!";

	private final DeviceFiles files;
	private final Supplier<String[]> credentials;
	private final int port;
	private HttpServer server = null;
	private ExecutorService executor = null;

	/**
	 * @param credentials	gives {user, password} when the web server asks for authentication, else null; asked on every request
	 */
	public DeviceHttp(DeviceFiles files, Supplier<String[]> credentials, int port) {
		this.files = files;
		this.credentials = credentials;
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				Debug.traceError("DeviceHttp: " + e);
				answer(exchange, 500, "Internal error");
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** frees the port at once */
	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Debug.traceStatement("DeviceHttp: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		if (!authorized(exchange)) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"APC\"");
			answer(exchange, 401, "Authorization required");
		} else if (path.equals("/")) {
			answer(exchange, 200, "<html><body>People counter</body></html>");
		} else if (path.equals(UPLOAD_CGI) && exchange.getRequestMethod().equals("POST")) {
			upload(exchange, query.get("FileName"));
		} else if (path.equals(DOWNLOAD_CGI)) {
			String devicePath = DeviceFiles.downloadPath(String.valueOf(query.get("file")));
			send(exchange, devicePath == null ? null : files.get(devicePath));
		} else if (path.startsWith("/Counter/") || path.startsWith("/docs/")) {
			send(exchange, files.get(path));
		} else {
			send(exchange, null);
		}
	}

	private boolean authorized(HttpExchange exchange) {
		String[] userPw = credentials.get();
		if (userPw == null) {
			return true;
		}
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(userPw[0] + ":" + userPw[1]).getBytes(StandardCharsets.ISO_8859_1));
		return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
	}

	/** stores the part "File" of a multipart/form-data upload under the device path of the given id */
	private void upload(HttpExchange exchange, String id) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String devicePath = DeviceFiles.uploadPath(String.valueOf(id));
		byte[] data = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		if (devicePath == null) {
			answer(exchange, 200, UPLOAD_FAILED + "__Unknown FileName '" + id + "'.");
		} else if (data == null) {
			answer(exchange, 200, UPLOAD_FAILED + "__No file part in the request.");
		} else {
			files.put(devicePath, data);
			answer(exchange, 200, "Upload successful.__" + data.length + " bytes stored.");
		}
	}

	/** the content of the part named "File" of a multipart body, or null */
	private static byte[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			return null;
		}
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		while (pos >= 0) {
			int headersStart = pos + first.length + 2;
			if (headersStart > body.length || body[pos + first.length] == '-') {
				return null;	// closing delimiter
			}
			int headersEnd = indexOf(body, headerEnd, headersStart);
			int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (next < 0) {
				return null;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			if (headers.matches("(?is).*content-disposition:[^\r\n]*[; ]name=\"File\".*")) {
				return Arrays.copyOfRange(body, headersEnd + 4, next);
			}
			pos = next + 2;
		}
		return null;
	}

	/** index of pattern in data from position from, or -1 */
	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i + pattern.length <= data.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	/** sends a file, or 404 when it is null */
	private static void send(HttpExchange exchange, byte[] data) throws IOException {
		if (data == null) {
			answer(exchange, 404, "File not found");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
