/*
 * Stand-in for the HTTP hosts that HiUninstaller calls and that can't be had here. One small program that
 * answers by the request's Host; the app reaches it through the JVM's http.proxyHost/http.proxyPort.
 *   cloud.service.example  /app_v10/uninstall.php: takes the install, uninstall and verify reports the app
 *                          sends (form "message=<json>&submit=<mode|retry>", URL-encoded GBK), keeps per
 *                          package what it was sent, and answers a query (action 3) from what it holds.
 *   ad2.easou.com          /j10ad/hot3.jsp?size=N: the hot words, an XML list of the first N lines
 *                          ("word<TAB>link") of <dataDir>/ad2.easou.com/hotwords.txt.
 *   any other file         <dataDir>/<host><path> is served as it is, honouring Range: the download site
 *                          www.downloads.example, the push message cloud.service.example/app_v10/push.php,
 *                          the images that push messages name.
 * Run: java stubs/server/MakerServer.java <port> <dataDir>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MakerServer implements HttpHandler {

	/** What the cloud holds of one package: installs, uninstalls, safe and unsafe verdicts. */
	static final class Counts {
		int installs;
		int uninstalls;
		int safe;
		int unsafe;

		@Override
		public String toString() {
			return "installs=" + installs + " uninstalls=" + uninstalls + " safe=" + safe + " unsafe=" + unsafe;
		}
	}

	private final HttpServer server;
	final File dataDir;
	private final Map<String, Counts> cloud = new HashMap<String, Counts>();
	/** The forms the cloud endpoint received, in order */
	public final List<String> cloudRequests = new ArrayList<String>();
	/** Each request, as "host path" */
	private final List<String> requests = new ArrayList<String>();
	/** The Range header of each download request, "" when it had none */
	public final List<String> downloadRanges = new ArrayList<String>();
	/** A network that breaks: the next download stops sending after this many bytes, until released */
	private long stallAfter = -1;
	private final CountDownLatch stalled = new CountDownLatch(1);
	/** How the next cloud answer fails: "cut" breaks it off halfway, as a dropped connection does; else its status */
	private String cloudFailure;

	private MakerServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static MakerServer start(int port, File dataDir) throws IOException {
		return new MakerServer(port, dataDir);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("MakerServer on 127.0.0.1:" + args[0]);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		stalled.countDown();
		server.stop(0);
	}

	/** The next download stops sending after the given number of bytes, until the server stops */
	public synchronized void stallNextDownloadAfter(long bytes) {
		stallAfter = bytes;
	}

	public synchronized void failNextCloudAnswer(String how) {
		cloudFailure = how;
	}

	private synchronized String takeCloudFailure() {
		String how = cloudFailure;
		cloudFailure = null;
		return how;
	}

	/** How many requests for "host path" the server answered or is answering */
	public synchronized int requestCount(String request) {
		int count = 0;
		for (String r : requests) {
			count += r.equals(request) ? 1 : 0;
		}
		return count;
	}

	/** What the cloud holds of a package, or null when it never heard of it */
	public synchronized String cloudCounts(String pkg) {
		Counts counts = cloud.get(pkg);
		return counts == null ? null : counts.toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			requests.add(host + " " + path);
		}
		try {
			if (host.equals("cloud.service.example") && path.equals("/app_v10/uninstall.php")) {
				byte[] answer = cloud(new String(read(exchange.getRequestBody()), "GBK")).getBytes("GBK");
				String failure = takeCloudFailure();
				if ("cut".equals(failure)) {
					exchange.sendResponseHeaders(200, 0);
					exchange.getResponseBody().write(answer, 0, answer.length / 2);
					exchange.getResponseBody().flush();
					throw new IOException("answer cut off");
				}
				reply(exchange, failure == null ? 200 : Integer.parseInt(failure), answer);
			} else if (host.equals("ad2.easou.com") && path.equals("/j10ad/hot3.jsp")) {
				reply(exchange, 200, hotWords(exchange.getRequestURI().getQuery()).getBytes("UTF-8"));
			} else if (new File(dataDir, host + path).isFile()) {
				download(exchange, new File(dataDir, host + path));
			} else {
				reply(exchange, 404, ("no " + host + path).getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- ad2.easou.com/j10ad/hot3.jsp

	private String hotWords(String query) throws IOException {
		Matcher size = Pattern.compile("(^|&)size=(\\d+)").matcher(query == null ? "" : query);
		int max = size.find() ? Integer.parseInt(size.group(2)) : Integer.MAX_VALUE;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
		File words = new File(dataDir, "ad2.easou.com/hotwords.txt");
		if (words.isFile()) {
			int count = 0;
			for (String line : new String(java.nio.file.Files.readAllBytes(words.toPath()), "UTF-8").split("\n")) {
				String[] item = line.split("\t");
				if (item.length == 2 && count++ < max) {
					xml.append("<item><word>").append(escape(item[0])).append("</word><url>").append(escape(item[1]))
							.append("</url></item>\n");
				}
			}
		}
		return xml.append("</items>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- files: www.downloads.example and the like

	private void download(HttpExchange exchange, File file) throws IOException {
		long length = file.length();
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		synchronized (this) {
			downloadRanges.add(range == null ? "" : range);
		}
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.matches() && Long.parseLong(m.group(1)) < length) {
			from = Long.parseLong(m.group(1));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		long stall;
		synchronized (this) {
			stall = stallAfter;
			stallAfter = -1;
		}
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
		OutputStream out = exchange.getResponseBody();
		RandomAccessFile in = new RandomAccessFile(file, "r");
		in.seek(from);
		byte[] buffer = new byte[4096];
		long sent = 0;
		for (int n; (n = in.read(buffer)) > 0; sent += n) {
			if (stall >= 0 && sent + n > stall) {
				out.write(buffer, 0, (int) (stall - sent));
				out.flush();
				try {
					stalled.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				break;
			}
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	// ---- cloud.service.example/app_v10/uninstall.php

	private synchronized String cloud(String form) {
		cloudRequests.add(form);
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			try {
				fields.put(field.substring(0, Math.max(eq, 0)), URLDecoder.decode(field.substring(eq + 1), "GBK"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		if (fields.get("message") == null || fields.get("submit") == null) {
			throw new IllegalArgumentException("not a report: " + form);
		}
		Map<String, Object> message = (Map<String, Object>) new Json(fields.get("message")).value();
		int action = ((Number) message.get("action")).intValue();
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (String key : new String[] { "regularApps", "systemApps" }) {
			if (message.get(key) != null) {
				apps.addAll((List<Map<String, Object>>) message.get(key));
			}
		}
		StringBuilder answer = new StringBuilder("[");
		for (Map<String, Object> app : apps) {
			String pkg = (String) app.get("pkgName");
			Counts counts = cloud.get(pkg);
			if (action == 3) {
				if (counts != null) {
					answer.append(answer.length() > 1 ? "," : "").append(suggestion(pkg, counts));
				}
				continue;
			}
			if (counts == null) {
				counts = new Counts();
				cloud.put(pkg, counts);
			}
			if (action == 1 || action == 5) {
				counts.installs++;
			} else if (action == 2) {
				counts.uninstalls++;
			} else if (action == 4 && Boolean.TRUE.equals(message.get("isSafe"))) {
				counts.safe++;
			} else if (action == 4) {
				counts.unsafe++;
			}
		}
		return answer.append("]").toString();
	}

	/**
	 * The cloud's advice: the share of installs that were uninstalled, and a suggestion from the verdicts
	 * (1 can be uninstalled, 2 uninstall it, 4 keep it, 0 unknown).
	 */
	private static String suggestion(String pkg, Counts counts) {
		int scale = counts.installs == 0 ? (counts.uninstalls > 0 ? 100 : 0)
				: Math.min(100, counts.uninstalls * 100 / counts.installs);
		int suggestion = 0;
		if (counts.safe > counts.unsafe) {
			suggestion = scale >= 50 ? 2 : 1;
		} else if (counts.unsafe > counts.safe) {
			suggestion = 4;
		}
		return "{\"pkg_name\":\"" + pkg + "\",\"suggestion\":" + suggestion + ",\"unin_scale\":" + scale
				+ ",\"safty_count\":" + counts.safe + "}";
	}

	/** Just enough JSON for the app's reports: objects, arrays, strings, numbers, booleans, null. */
	static final class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skip();
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> object = new HashMap<String, Object>();
				at++;
				for (skip(); text.charAt(at) != '}'; skip()) {
					String key = (String) value();
					skip();
					at++; // ':'
					object.put(key, value());
					skip();
					if (text.charAt(at) == ',') {
						at++;
					}
				}
				at++;
				return object;
			}
			if (c == '[') {
				List<Object> array = new ArrayList<Object>();
				at++;
				for (skip(); text.charAt(at) != ']'; skip()) {
					array.add(value());
					skip();
					if (text.charAt(at) == ',') {
						at++;
					}
				}
				at++;
				return array;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				for (at++; text.charAt(at) != '"'; at++) {
					char d = text.charAt(at);
					if (d == '\\') {
						d = text.charAt(++at);
						// An escape other than u, n or t gives the character after the backslash,
						// so \r, \b and \f become the letters r, b and f, where JSON means control
						// characters.
						if (d == 'u') {
							d = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
							at += 4;
						} else if (d == 'n') {
							d = '\n';
						} else if (d == 't') {
							d = '\t';
						}
					}
					s.append(d);
				}
				at++;
				return s.toString();
			}
			int start = at;
			while (at < text.length() && ",}] \n".indexOf(text.charAt(at)) < 0) {
				at++;
			}
			String word = text.substring(start, at);
			if (word.equals("true") || word.equals("false")) {
				return Boolean.valueOf(word);
			}
			return word.equals("null") ? null : (Object) Double.valueOf(word);
		}

		private void skip() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}
	}
}
