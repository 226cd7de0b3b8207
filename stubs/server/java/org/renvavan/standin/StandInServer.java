package org.renvavan.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in, for the tests and the start command, for the network services the app calls: the
 * dealer back end (see DealerBackEnd) and Google's geocoding and directions web services (see
 * MapServices). The app keeps its URLs as written; start() points this JVM's standard proxy
 * properties here and makes https connections trust this server's own certificate.
 *
 * It acts as an HTTP/1.1 proxy that answers by itself: an absolute-form request
 * ("GET http://host/path?query HTTP/1.1") for an http URL, and "CONNECT host:443" followed by a
 * TLS handshake and an origin-form request for an https URL. One request per connection, each
 * connection on its own daemon thread, every answer JSON with "Connection: close".
 */
public final class StandInServer {

	/** The hosts the app calls, all named in the certificate. */
	static final String[] HOSTS = { "dealerlocator.example", "dealers.example", "backend.example",
			"api.example", "maps.googleapis.com" };

	private static ServerSocket serverSocket;
	private static SSLSocketFactory tlsServerFactory;

	private StandInServer() {
	}

	/**
	 * Starts the server once per class loader, on a free port of 127.0.0.1, and sets
	 * http.proxyHost/Port and https.proxyHost/Port to it. Later calls do nothing.
	 */
	public static synchronized void start() {
		if (serverSocket != null) {
			return;
		}
		DealerBackEnd.load();
		MapServices.load();

		HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in server");
		for (String host : HOSTS) {
			builder.addSubjectAlternativeName(host);
		}
		HeldCertificate certificate = builder.build();
		HandshakeCertificates serverSide = new HandshakeCertificates.Builder()
				.heldCertificate(certificate).build();
		HandshakeCertificates clientSide = new HandshakeCertificates.Builder()
				.addTrustedCertificate(certificate.certificate()).build();
		tlsServerFactory = serverSide.sslSocketFactory();

		final ServerSocket socket;
		try {
			socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in server could not bind a port", e);
		}
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept(socket);
			}
		}, "stand-in server");
		acceptor.setDaemon(true);
		acceptor.start();
		serverSocket = socket;

		HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.sslSocketFactory());
		String port = String.valueOf(socket.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
	}

	/** Every order stored so far, oldest first: all its query and form parameters, URL-decoded. */
	public static List<Map<String, String>> orders() {
		return DealerBackEnd.orders();
	}

	/** Every message stored so far, oldest first: all its query and form parameters, URL-decoded. */
	public static List<Map<String, String>> messages() {
		return DealerBackEnd.messages();
	}

	private static void accept(ServerSocket socket) {
		while (true) {
			final Socket connection;
			try {
				connection = socket.accept();
			} catch (IOException e) {
				return;
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(connection);
				}
			}, "stand-in connection");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private static void serve(Socket socket) {
		Socket connection = socket;
		try {
			socket.setSoTimeout(30000);
			// Read unbuffered until the TLS handshake, so no byte of it is taken by a buffer.
			InputStream in = socket.getInputStream();
			List<String> head = readHead(in);
			if (head == null) {
				return;
			}
			String tunnelHost = null;
			if (head.get(0).startsWith("CONNECT ")) {
				String[] parts = head.get(0).split(" ");
				tunnelHost = parts.length > 1 ? hostOf(parts[1]) : "";
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket tls = (SSLSocket) tlsServerFactory.createSocket(socket, tunnelHost,
						socket.getPort(), true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				connection = tls;
				in = new BufferedInputStream(tls.getInputStream());
				head = readHead(in);
				if (head == null) {
					return;
				}
			}
			Request request = Request.parse(head, in, tunnelHost);
			Answer answer = request == null ? Answer.error(400, "malformed request") : answer(request);
			write(connection.getOutputStream(), answer);
		} catch (IOException e) {
			// the client went away or the handshake failed: nothing to answer
		} finally {
			try {
				connection.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private static Answer answer(Request request) {
		try {
			Answer answer = MapServices.answer(request);
			if (answer == null) {
				answer = DealerBackEnd.answer(request);
			}
			return answer != null ? answer : Answer.error(404, "not found: " + request.host + request.path);
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			return Answer.error(500, "stand-in server error: " + e);
		}
	}

	/** Request line and header lines up to the blank line; null when the stream ends first. */
	private static List<String> readHead(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		while (true) {
			int b = in.read();
			if (b == -1) {
				return null;
			}
			if (b == '\n') {
				String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
				if (text.endsWith("\r")) {
					text = text.substring(0, text.length() - 1);
				}
				line.reset();
				if (text.isEmpty()) {
					if (lines.isEmpty()) {
						continue;
					}
					return lines;
				}
				lines.add(text);
			} else {
				line.write(b);
			}
		}
	}

	private static void write(OutputStream out, Answer answer) throws IOException {
		byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + answer.status + " " + reason(answer.status) + "\r\n"
				+ "Content-Type: application/json; charset=UTF-8\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		case 422:
			return "Unprocessable Entity";
		default:
			return "Internal Server Error";
		}
	}

	/** "host:port" or "host" to the host name, lower case. */
	static String hostOf(String authority) {
		int colon = authority.lastIndexOf(':');
		String host = colon < 0 ? authority : authority.substring(0, colon);
		return host.toLowerCase(Locale.ROOT);
	}

	/**
	 * Adds the parameters of a query or form text to the map, leniently: splits on "&" and the
	 * first "=", URL-decodes each part, and keeps the raw text of a part that does not decode. A
	 * later value replaces an earlier one of the same name.
	 */
	static void parseParameters(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			into.put(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** A JSON object from name, value, name, value, ... in that order. */
	static JSONObject json(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	/** Reads one of the data files put on the test class path under standin/. */
	static String readData(String file) {
		InputStream in = StandInServer.class.getResourceAsStream("/standin/" + file);
		if (in == null) {
			throw new IllegalStateException("missing stand-in data file standin/" + file);
		}
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				text.write(buffer, 0, n);
			}
			in.close();
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("could not read stand-in data file standin/" + file, e);
		}
	}

	/** One request as the services see it: method, host, path and all its parameters. */
	static final class Request {
		final String method;
		final String host;
		final String path;
		/** Query and form parameters merged, URL-decoded; form values win. */
		final Map<String, String> parameters = new LinkedHashMap<String, String>();

		private Request(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		/**
		 * The request line is split at its first and last space, since the app puts unencoded
		 * text, spaces included, in some query strings. Null for a request line that is not HTTP.
		 */
		static Request parse(List<String> head, InputStream in, String tunnelHost)
				throws IOException {
			String line = head.get(0);
			int first = line.indexOf(' ');
			int last = line.lastIndexOf(' ');
			if (first < 0 || last <= first || !line.substring(last + 1).startsWith("HTTP/")) {
				return null;
			}
			String method = line.substring(0, first);
			String target = line.substring(first + 1, last);

			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String header : head.subList(1, head.size())) {
				int colon = header.indexOf(':');
				if (colon > 0) {
					headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
							header.substring(colon + 1).trim());
				}
			}

			String host;
			String rest;
			int schemeEnd = target.indexOf("://");
			if (schemeEnd > 0 && !target.startsWith("/")) {
				String afterScheme = target.substring(schemeEnd + 3);
				int end = afterScheme.length();
				for (int i = 0; i < afterScheme.length(); i++) {
					char c = afterScheme.charAt(i);
					if (c == '/' || c == '?') {
						end = i;
						break;
					}
				}
				host = hostOf(afterScheme.substring(0, end));
				rest = afterScheme.substring(end);
			} else {
				String hostHeader = headers.get("host");
				host = hostHeader != null ? hostOf(hostHeader) : (tunnelHost != null ? tunnelHost : "");
				rest = target;
			}
			int question = rest.indexOf('?');
			String path = question < 0 ? rest : rest.substring(0, question);
			Request request = new Request(method, host, path.isEmpty() ? "/" : path);
			if (question >= 0) {
				parseParameters(rest.substring(question + 1), request.parameters);
			}

			String length = headers.get("content-length");
			if (length != null) {
				int size;
				try {
					size = Integer.parseInt(length.trim());
				} catch (NumberFormatException e) {
					return null;
				}
				byte[] body = new byte[Math.max(size, 0)];
				int read = 0;
				while (read < body.length) {
					int n = in.read(body, read, body.length - read);
					if (n == -1) {
						throw new IOException("body ended early");
					}
					read += n;
				}
				parseParameters(new String(body, StandardCharsets.UTF_8), request.parameters);
			}
			return request;
		}

		String parameter(String name) {
			return parameters.get(name);
		}
	}

	/** An answer: status and JSON body. */
	static final class Answer {
		final int status;
		final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}

		static Answer ok(Object json) {
			return new Answer(200, json.toString());
		}

		/** An error status with {"errors": [...]}. */
		static Answer error(int status, String... errors) {
			JSONArray list = new JSONArray();
			for (String error : errors) {
				list.put(error);
			}
			return new Answer(status, json("errors", list).toString());
		}
	}
}
