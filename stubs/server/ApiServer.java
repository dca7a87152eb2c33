// Stand-in for the app's API server (the JSON API that Bonyan/Urls calls), with state in memory seeded from data.json.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Run: java stubs/server/ApiServer.java <port> [data file]. Every reply the app reads is HTTP 200 with a JSON status;
 * refused credentials on data paths get status 401.
 */
public class ApiServer {
	static Map<String, Object> db;
	static final Map<String, String> otps = new HashMap<>();
	static final Random random = new Random();
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
		if (args.length < 2 && !Files.exists(data))
			data = Path.of("data.json");
		db = map(new Json(Files.readString(data)).value());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/ (data " + data + ")");
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if (path.startsWith("images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (path.startsWith("api/payslip/")) {
				byte[] pdf = payslip(path.split("/"));
				if (pdf == null)
					send(ex, 404, "text/plain", "no such payslip".getBytes());
				else {
					ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"payslip.pdf\"");
					send(ex, 200, "application/pdf", pdf);
				}
				return;
			}
			Object reply = route(path, form(ex));
			if (reply == null) {
				send(ex, 404, "application/json", "{\"status\":404}".getBytes());
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			StringBuilder out = new StringBuilder();
			write(out, reply, host == null ? "127.0.0.1" : host);
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Map<String, String> f) {
		if (path.equals("api/auth/login"))
			return login(f);
		if (path.equals("api/auth/otp")) {
			int len = 4 + random.nextInt(3), min = (int) Math.pow(10, len - 1);
			String code = String.valueOf(min + random.nextInt(9 * min));
			otps.put(f.get("username"), code);
			System.out.println("OTP (SMS) for " + f.get("username") + ": " + code);
			return reply(1, null);
		}
		if (!path.startsWith("api/"))
			return null;
		Map<String, Object> u = user(f.get("username"));
		if (u == null || !String.valueOf(u.get("token")).equals(f.get("apiToken")))
			return obj("status", 401, "message", "invalid username or apiToken");
		switch (path) {
			case "api/news":
			case "api/notifications":
			case "api/projects":
				return reply(1, db.get(path.substring(4)));
			case "api/financial":
				return reply(1, u.get("financial"));
			case "api/forum": {
				List<Object> out = new ArrayList<>();
				for (Object t : list(db.get("trades")))
					out.add(trade(map(t)));
				return reply(1, out);
			}
			case "api/forum/sell": {
				long count = num(f.get("shareCount")), price = num(f.get("sharePrice"));
				if (count <= 0 || price <= 0 || count > num(u.get("availableShares")))
					return obj("status", 2, "message", "not enough shares or bad price");
				long id = 1;
				for (Object t : list(db.get("trades")))
					id = Math.max(id, num(map(t).get("id")) + 1);
				list(db.get("trades")).add(0, obj("id", id, "sellerId", u.get("id"), "buyerId", null, "shares", count,
						"price", price, "status", "open", "created_at", now(), "confirmed_at", null, "bids", new ArrayList<>()));
				return reply(1, null);
			}
			case "api/forum/buy": {
				Map<String, Object> t = findTrade(f);
				long price = num(f.get("sharePrice"));
				if (t == null || price <= 0 || t.get("buyerId") != null || num(t.get("sellerId")) == num(u.get("id")))
					return reply(2, null);
				list(t.get("bids")).removeIf(b -> num(map(b).get("userId")) == num(u.get("id")));
				list(t.get("bids")).add(obj("userId", u.get("id"), "suggested_price", String.valueOf(price)));
				return reply(1, null);
			}
			case "api/forum/delete-bid": {
				Map<String, Object> t = findTrade(f);
				boolean removed = t != null && t.get("buyerId") == null
						&& list(t.get("bids")).removeIf(b -> num(map(b).get("userId")) == num(u.get("id")));
				return reply(removed ? 1 : 2, null);
			}
			case "api/forum/delete-trade": {
				Map<String, Object> t = findTrade(f);
				if (t == null || t.get("buyerId") != null || num(t.get("sellerId")) != num(u.get("id")))
					return reply(2, null);
				list(db.get("trades")).remove(t);
				return reply(1, null);
			}
			case "api/forum/confirm-bid": {
				Map<String, Object> t = findTrade(f);
				long bidder = num(f.get("userId"));
				if (t == null || t.get("buyerId") != null || num(t.get("sellerId")) != num(u.get("id"))
						|| list(t.get("bids")).stream().noneMatch(b -> num(map(b).get("userId")) == bidder))
					return reply(2, null);
				t.put("buyerId", bidder);
				t.put("confirmed_at", now());
				t.put("status", "confirmed");
				return reply(1, null);
			}
			case "api/auth/update-profile": {
				String password = f.getOrDefault("newPassword", "").trim();
				if (!password.isEmpty())
					u.put("password", password);
				return reply(200, obj("status", !password.isEmpty()));
			}
		}
		return null;
	}

	static Object login(Map<String, String> f) {
		String mobile = f.get("username"), password = f.getOrDefault("password", ""), otp = f.getOrDefault("otp", "");
		Map<String, Object> u = user(mobile);
		boolean ok;
		if (u == null)
			ok = false;
		else if (!password.isEmpty())
			ok = password.equals(u.get("password"));
		else if (!otp.isEmpty())
			ok = otp.equals(otps.get(mobile)) && otps.remove(mobile) != null;
		else
			ok = String.valueOf(u.get("token")).equals(f.get("apiToken"));
		if (!ok)
			return obj("status", 0, "message", "wrong username, password, otp or apiToken");
		Map<String, Object> info = new LinkedHashMap<>(u);
		info.remove("password");
		info.remove("token");
		info.remove("financial");
		return reply(1, obj("token", u.get("token"), "userInfo", info, "settings", db.get("settings")));
	}

	static Map<String, Object> trade(Map<String, Object> t) {
		List<Object> bids = new ArrayList<>();
		for (Object b : list(t.get("bids")))
			bids.add(obj("suggested_price", map(b).get("suggested_price"), "user", person(map(b).get("userId"))));
		Map<String, Object> seller = userById(t.get("sellerId"));
		return obj("id", t.get("id"), "seller_shares", seller.get("availableShares"), "shares", t.get("shares"),
				"price", t.get("price"), "status", t.get("status"), "created_at", t.get("created_at"),
				"confirmed_at", t.get("confirmed_at"), "seller", person(t.get("sellerId")),
				"buyer", t.get("buyerId") == null ? null : person(t.get("buyerId")), "bids", bids);
	}

	static Map<String, Object> person(Object id) {
		Map<String, Object> u = userById(id);
		String full = u.get("name") + " " + u.get("family");
		return obj("id", u.get("id"), "code", u.get("code"), "name", u.get("name"), "family", u.get("family"),
				"fullName", full, "displayName", full, "username", u.get("mobile"), "mobile", u.get("mobile"));
	}

	static Map<String, Object> user(String mobile) {
		for (Object u : list(db.get("users")))
			if (map(u).get("mobile").equals(mobile))
				return map(u);
		return null;
	}

	static Map<String, Object> userById(Object id) {
		for (Object u : list(db.get("users")))
			if (num(map(u).get("id")) == num(id))
				return map(u);
		return null;
	}

	static Map<String, Object> findTrade(Map<String, String> f) {
		for (Object t : list(db.get("trades")))
			if (num(map(t).get("id")) == num(f.get("tradeId")))
				return map(t);
		return null;
	}

	/** parts: api, payslip, username, apiToken, year, month. */
	static byte[] payslip(String[] parts) {
		Map<String, Object> u = parts.length == 6 ? user(parts[2]) : null;
		if (u == null || !u.get("token").equals(parts[3]))
			return null;
		for (Object m : list(u.get("payslips"))) {
			if (num(map(m).get("year")) != num(parts[4]) || num(map(m).get("month")) != num(parts[5]))
				continue;
			List<String> lines = new ArrayList<>(List.of("Payslip " + parts[4] + "/" + parts[5],
					"Employee code " + u.get("code") + ", mobile " + u.get("mobile"), ""));
			int c = 0;
			for (Object cat : list(map(m).get("fields"))) {
				lines.add("Category " + (++c));
				for (Object i : list(map(cat).get("items"))) {
					Map<String, Object> item = map(i);
					if (!Boolean.TRUE.equals(item.get("visible")))
						continue;
					boolean net = num(item.get("id")) == num(map(db.get("settings")).get("payable"));
					lines.add("    Item " + item.get("id") + ": " + item.get("amount") + (net ? "  (net pay)" : ""));
				}
			}
			return pdf(lines);
		}
		return null;
	}

	/** One A4 page, Helvetica, one text line per entry; the lines must be ASCII. */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
		for (String l : lines)
			text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		text.append("ET");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets)
			pdf.append(String.format("%010d 00000 n \n", o));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A plain 320x180 PNG whose colour follows the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.85f));
		g.fillRect(0, 0, 320, 180);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Query parameters and the url-encoded body, body winning. */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, Object> reply(int status, Object data) {
		return obj("status", status, "data", data);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Object>) o;
	}

	/** A whole number from JSON or a form field (commas allowed); -1 when it is none. */
	static long num(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		try {
			return Long.parseLong(String.valueOf(o).replace(",", "").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DATE);
	}

	/** Writes JSON; "{host}" inside strings becomes the request's host so image URLs point here. */
	static void write(StringBuilder b, Object v, String host) {
		if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).replace("{host}", host).toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		} else if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<String, Object> e : map(v).entrySet()) {
				b.append(sep);
				write(b, e.getKey(), host);
				b.append(':');
				write(b, e.getValue(), host);
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : list(v)) {
				b.append(sep);
				write(b, o, host);
				sep = ",";
			}
			b.append(']');
		} else
			b.append(v);
	}

	/** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				space();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					space();
					String key = string();
					space();
					i++;
					m.put(key, value());
					space();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				space();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					space();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"')
				return string();
			for (String word : new String[] {"true", "false", "null"})
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(start, i);
			return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
		}

		String string() {
			StringBuilder b = new StringBuilder();
			i++;
			char c;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if ("bfnrt".indexOf(c) >= 0)
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
				b.append(c);
			}
			return b.toString();
		}

		void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
