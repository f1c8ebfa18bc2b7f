// Stand-in for the app's real backend: one HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that serves
// every address the app calls under one base: BusService/* (BusService), the route planner and datum converter
// (Planner), the ad service o2o/adService/*, TaxiService, the charter pages BusContract/documents/*.html and
// the pictures img/*.png. Answers are computed from the data in Net and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * start() opens the server on a free port from a daemon thread and joins it, so the port is known
 * before the base URL is returned. In handle, a request made while Backend is down is closed
 * unanswered; otherwise answer picks a service by path prefix, a null answer becomes 404 and an
 * exception the plain text "error". A byte[] is sent as PNG, a String as XML, HTML or plain text
 * by its opening, anything else as Gson JSON. Station ads are those within 1000 m, nearest first,
 * and every list is cut with page(list, n, size).
 */
class BusServer {
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts the server from a daemon thread (its threads inherit that, so the JVM may end); returns its base. */
	static String start() {
		final HttpServer[] server = new HttpServer[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					server[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
					server[0].setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
						public Thread newThread(Runnable r) {
							Thread th = new Thread(r, "bybus-server");
							th.setDaemon(true);
							return th;
						}
					}));
					server[0].createContext("/", BusServer::handle);
					server[0].start();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return "http://127.0.0.1:" + server[0].getAddress().getPort() + "/";
	}

	static void handle(HttpExchange ex) {
		try {
			if (Backend.isDown())
				return;
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
			Object r;
			try {
				r = answer(path, q, base);
			} catch (Exception e) {
				e.printStackTrace();
				r = "error";
			}
			if (r == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body;
			String type;
			if (r instanceof byte[]) {
				body = (byte[]) r;
				type = "image/png";
			} else {
				String s = r instanceof String ? (String) r : gson.toJson(r);
				body = s.getBytes("UTF-8");
				type = s.startsWith("<?xml") ? "text/xml" : s.startsWith("<html") ? "text/html" : r instanceof String ? "text/plain" : "application/json";
				type += "; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static Object answer(String path, Map<String, String> q, String base) throws Exception {
		if (path.startsWith("/BusService/"))
			return BusService.answer(path.substring(12).replace("/", ""), q, base);
		if (path.startsWith("/o2o/adService/"))
			return ads(path.substring(15), q, base);
		if (path.equals("/bus/getBusBigCity.jsp"))
			return Planner.plan(q.get("orig"), q.get("dest"), p(q, "sort"));
		if (path.equals("/decode/get84to02.jsp"))
			return Planner.datum(q.get("latlon"));
		if (path.startsWith("/TaxiService/Vehicle_GetVehiclesNearbyStatus"))
			return BusService.near("TAXI", q, "Meters");
		if (path.startsWith("/BusContract/documents/") && path.endsWith(".html"))
			return page(path.substring(23, path.length() - 5));
		if (path.startsWith("/img/") && path.endsWith(".png"))
			return png(path.substring(5).hashCode());
		return null;
	}

	// ---- the ad service: pages of ADInfo {success, data}; a station's ads are those near it

	static Object ads(String ep, Map<String, String> q, String base) {
		List<String[]> ads = Net.rows("ads.txt");
		if (ep.equals("updateClickNum.xhtml")) {
			for (String[] a : ads)
				if (a[0].equals(p(q, "id"))) {
					Map<String, Integer> clicks = Backend.clicks();
					synchronized (clicks) {
						Integer n = clicks.get(a[0]);
						clicks.put(a[0], n == null ? 1 : n + 1);
					}
					return o("success", true);
				}
			return o("success", false);
		}
		if (ep.equals("getStationData.xhtml")) {
			final Net.Sta s = Net.stations.get(p(q, "position"));
			List<String[]> near = new ArrayList<String[]>();
			for (String[] a : ads)
				if (s != null && d(s, a) <= 1000)
					near.add(a);
			Collections.sort(near, new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return Double.compare(d(s, a), d(s, b));
				}
			});
			ads = near;
		} else if (ep.equals("getHomePage.xhtml")) {
			ads = ads.subList(0, 1);
		} else if (!ep.equals("getCityData.xhtml") && !ep.equals("getLBData.xhtml")) {
			return null;
		}
		List<Object> data = new ArrayList<Object>();
		for (String[] a : page(ads, num(q.get("page"), 1), num(q.get("rows"), 10)))
			data.add(o("adid", a[0], "title", a[1], "price", a[2], "address", a[3], "tel", a[4], "imgurl", base + "img/ad_" + a[0] + ".png",
					"longitude", String.valueOf(Math.round(Double.parseDouble(a[5]) * 100000)),
					"latitude", String.valueOf(Math.round(Double.parseDouble(a[6]) * 100000))));
		return o("success", true, "data", data);
	}

	private static double d(Net.Sta s, String[] a) {
		return Net.dist(s.lon, s.lat, Double.parseDouble(a[5]), Double.parseDouble(a[6]));
	}

	// ---- helpers shared by the services

	/** An HTML page of pages.txt (UTF-8 declared, else a WebView reads GB2312); null when there is none. */
	static String page(String name) {
		for (String[] r : Net.rows("pages.txt"))
			if (r[0].equals(name)) {
				StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>")
						.append(r[1]).append("</title></head><body><h3>").append(r[1]).append("</h3>");
				for (String para : r[2].split("\\|"))
					sb.append("<p>").append(para).append("</p>");
				return sb.append("</body></html>").toString();
			}
		return null;
	}

	/** A small picture of one colour, made from the name asked for (RGB PNG, 64x48). */
	static byte[] png(int seed) throws Exception {
		int w = 64, h = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				boolean frame = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
				z.write(frame ? 60 : 96 + (seed & 0x7f));
				z.write(frame ? 60 : 96 + (seed >> 8 & 0x7f));
				z.write(frame ? 60 : 96 + (seed >> 16 & 0x7f));
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A parameter, "" when absent. */
	static String p(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null ? "" : v.trim();
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** Page n (from 1; lower counts as 1) of size rows. */
	static <T> List<T> page(List<T> all, int n, int size) {
		int from = (Math.max(n, 1) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** A JSON object with its keys in the order given. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
