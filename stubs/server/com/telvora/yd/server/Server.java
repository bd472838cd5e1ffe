// Backend replacement (a stand-in for the app's server): HTTP on loopback, the 3DES envelope, uploads and files.
package com.telvora.yd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvora.yd.requset.MobileEncode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The app's backend on loopback. Paths are {@code /yd/<Name>}, Name being the suffix of
 * {@code MConstrants.Url_<Name>}; {@code /yd/uploadServlet} and {@code /yd/uploa} take multipart
 * uploads, {@code /yd/files/<name>} serves seed images, pages and uploads, {@code /yd/yunCT} a page.
 */
public final class Server {
	private static final String SUFFIX = "$diyvc";
	private static HttpServer http;
	private static int port;

	private Server() {
	}

	/** Starts on {@code port} (0 = any free port) and returns the bound port; a second call returns the running port. */
	public static synchronized int start(int wanted) {
		if (http != null)
			return port;
		try {
			if (Api.db == null)
				Api.reset();
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
			http.createContext("/yd/", Server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "yd-server");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			port = http.getAddress().getPort();
			return port;
		} catch (Exception e) {
			throw new IllegalStateException("backend replacement did not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port + "/yd";
	}

	/** Drops all state (users, tokens, bookings, uploads...) and reseeds it from data.json. */
	public static synchronized void reset() {
		try {
			Api.reset();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the data file", e);
		}
	}

	/** The text messages (SMS) sent since the last call, "<phone>: <text>"; the phone shows them as received. */
	public static List<String> takeSms() {
		synchronized (Api.class) {
			List<String> l = new ArrayList<>(Api.sms);
			Api.sms.clear();
			return l;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/yd/".length());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/yd";
			byte[] body = ex.getRequestBody().readAllBytes();
			if (name.startsWith("files/")) {
				file(ex, URLDecoder.decode(name.substring(6), StandardCharsets.UTF_8));
			} else if (name.equals("yunCT")) {
				String page;
				synchronized (Api.class) {
					page = Api.page("yunCT.html");
				}
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("uploadServlet") || name.equals("uploa")) {
				upload(ex, body, name.equals("uploa"), base);
			} else {
				send(ex, 200, "application/json; charset=UTF-8", api(name, body, base).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", "error".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** One encrypted JSON call: decode the envelope, run the endpoint, encode the reply. */
	static String api(String name, byte[] body, String base) throws Exception {
		JSONObject reply = new JSONObject();
		JSONObject biz = new JSONObject();
		int status = 1;
		String message = "成功";
		JSONObject req = null;
		try {
			req = decode(new String(body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// handled below as a bad request
		}
		if (req == null) {
			status = 0;
			message = "请求数据有误";
		} else {
			try {
				synchronized (Api.class) {
					biz = new Api(req, base).call(name);
				}
			} catch (Api.Fail f) {
				status = 0;
				message = f.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				status = 0;
				message = "服务器繁忙，请稍后重试";
			}
		}
		reply.put("status", status);
		reply.put("message", message);
		reply.put("bizData", encode(status == 1 ? biz : new JSONObject()));
		return reply.toString();
	}

	/** Body {@code {SHA1,sys,data}$diyvc}; data is Base64(3DES(json + "$diyvc")). Null when there is no data. */
	static JSONObject decode(String body) throws Exception {
		String s = body.trim();
		if (s.endsWith(SUFFIX))
			s = s.substring(0, s.length() - SUFFIX.length());
		String data = new JSONObject(s).optString("data", "");
		if (data.isEmpty())
			return null;
		byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(data));
		String text = new String(plain, StandardCharsets.UTF_8);
		if (text.endsWith(SUFFIX))
			text = text.substring(0, text.length() - SUFFIX.length());
		JSONObject q = new JSONObject(text);
		q.putOpt("sys", new JSONObject(s).optJSONObject("sys")); // the phone's sys (clientType, channelId...) beside the data
		return q;
	}

	/** Base64(3DES(json + 5 chars)): the app drops the last 5 characters. */
	static String encode(JSONObject biz) throws Exception {
		byte[] plain = (biz.toString() + "diyvc").getBytes(StandardCharsets.UTF_8);
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
	}

	static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MobileEncode.KEY_UDB.getBytes(StandardCharsets.UTF_8), "DESede"),
				new IvParameterSpec(MobileEncode.KEYIV_UDB.getBytes(StandardCharsets.UTF_8)));
		return c;
	}

	/** Multipart from httpmime: parts file, userId, phone, methodValue. The reply is plain JSON. */
	private static void upload(HttpExchange ex, byte[] body, boolean avatar, String base) throws Exception {
		Map<String, byte[]> parts = new HashMap<>();
		String fileName = "";
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		int bi = ct == null ? -1 : ct.indexOf("boundary=");
		if (bi >= 0) {
			String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2; // skip CRLF (or "--" at the end)
				int next = indexOf(body, delim, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					String partName = attr(head, "name");
					byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					parts.put(partName, content);
					if (partName.equals("file"))
						fileName = attr(head, "filename");
				}
				pos = next;
			}
		}
		String method = text(parts.get("methodValue"));
		String query = ex.getRequestURI().getQuery();
		if (method.isEmpty() && query != null && query.startsWith("methodValue="))
			method = query.substring("methodValue=".length());
		JSONObject r;
		synchronized (Api.class) {
			r = Api.upload(avatar, text(parts.get("userId")), method, parts.get("file"), fileName, base);
		}
		send(ex, 200, "application/json; charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return "";
		int s = i + key.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? "" : head.substring(s, e);
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** Uploads, then the data file's pages, then a solid-colour PNG for a *.png name that the data file holds. */
	private static void file(HttpExchange ex, String name) throws IOException {
		byte[] b;
		String page;
		synchronized (Api.class) {
			b = Api.uploads.get(name);
			page = Api.page(name);
		}
		String lower = name.toLowerCase();
		if (b != null)
			send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", b);
		else if (!page.isEmpty())
			send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		else if (lower.endsWith(".png") && Api.seeded(name))
			send(ex, 200, "image/png", png(name));
		else
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** A 160x100 PNG of one colour taken from the name, so each seed item has its own colour. */
	static byte[] png(String name) throws IOException {
		int w = 160, h = 100, c = name.hashCode();
		byte[] rgb = { (byte) (70 + (c & 0x9f)), (byte) (70 + ((c >> 8) & 0x9f)), (byte) (70 + ((c >> 16) & 0x9f)) };
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				System.arraycopy(rgb, 0, raw, y * (1 + w * 3) + 1 + x * 3, 3);
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
