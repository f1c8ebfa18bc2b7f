// Stand-in for the app's real backend: the bus network and the other data it serves, read from the test
// resources /server/*.txt (tab-separated; each file says its columns at the top).
package backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Net {
	static class Sta {
		String id, name, memo;
		double lon, lat;
	}

	static class Seg {
		int id;
		Route route;
		String first, last;
		List<Sta> stas = new ArrayList<Sta>();
		List<String> times = new ArrayList<String>();

		String name() {
			return stas.get(stas.size() - 1).name;
		}
	}

	static class Route {
		int id;
		String name, price;
		Seg[] segs = new Seg[2];
	}

	static class Bus {
		String id, name;
		Seg seg;
		int idx, state, shift;

		/** {station index, state}; a test may have moved the bus (Backend.moveBus). */
		int[] pos() {
			int[] p = Backend.moves().get(id);
			return p != null ? p : new int[] { idx, state };
		}
	}

	static final Map<String, Sta> stations = new LinkedHashMap<String, Sta>();
	static final List<Route> routes = new ArrayList<Route>();
	static final List<Bus> buses = new ArrayList<Bus>();
	static final Map<String, String> settings = new LinkedHashMap<String, String>();

	static {
		for (String[] r : rows("stations.txt")) {
			for (int side = 1; side <= 2; side++) {
				Sta s = new Sta();
				s.id = r[0] + side;
				s.name = r[1];
				s.memo = r[2] + (side == 1 ? "，上行站台" : "，下行站台");
				s.lon = Double.parseDouble(r[3]);
				s.lat = Math.round((Double.parseDouble(r[4]) + (side == 1 ? 0 : 0.00012)) * 100000) / 100000.0;
				stations.put(s.id, s);
			}
		}
		for (String[] r : rows("routes.txt")) {
			Route route = new Route();
			route.id = Integer.parseInt(r[0]);
			route.name = r[1];
			route.price = r[2];
			String[] places = r[8].split(",");
			for (int d = 0; d < 2; d++) {
				Seg g = route.segs[d] = new Seg();
				g.id = route.id * 10 + d + 1;
				g.route = route;
				g.first = r[3 + 2 * d];
				g.last = r[4 + 2 * d];
				for (int i = 0; i < places.length; i++)
					g.stas.add(stations.get(places[d == 0 ? i : places.length - 1 - i] + (d + 1)));
				int step = Integer.parseInt(r[7]);
				for (int t = minutes(g.first); t <= minutes(g.last); t += step)
					g.times.add(String.format("%02d:%02d", t / 60, t % 60));
			}
			routes.add(route);
		}
		for (String[] r : rows("buses.txt")) {
			Bus b = new Bus();
			b.id = r[0];
			b.name = r[1];
			b.seg = route(r[2]).segs[Integer.parseInt(r[3])];
			b.idx = Integer.parseInt(r[4]);
			b.state = Integer.parseInt(r[5]);
			b.shift = Integer.parseInt(r[6]);
			buses.add(b);
		}
		for (String[] r : rows("settings.txt"))
			settings.put(r[0], r[1]);
	}

	/** The lines of /server/FILE split at tabs, without blank and # lines. */
	static List<String[]> rows(String file) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(Net.class.getResourceAsStream("/server/" + file), "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					list.add(line.split("\t", -1));
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("server data " + file, e);
		}
		return list;
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	static Route route(String id) {
		for (Route r : routes)
			if (String.valueOf(r.id).equals(id))
				return r;
		return null;
	}

	static List<Bus> busesOn(Seg g) {
		List<Bus> list = new ArrayList<Bus>();
		for (Bus b : buses)
			if (b.seg == g)
				list.add(b);
		return list;
	}

	/** Metres between two points in degrees (flat earth, fine within a town). */
	static double dist(double lon1, double lat1, double lon2, double lat2) {
		double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * 111320, dy = (lat2 - lat1) * 110574;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static double dist(Sta a, Sta b) {
		return dist(a.lon, a.lat, b.lon, b.lat);
	}

	/** Where a bus is: at its station, or half way to the next one once it has left. */
	static double[] where(Bus b) {
		int[] p = b.pos();
		Sta s = b.seg.stas.get(p[0]), n = b.seg.stas.get(Math.min(p[0] + 1, b.seg.stas.size() - 1));
		double f = p[1] == 2 ? 0.5 : 0;
		return new double[] { s.lon + (n.lon - s.lon) * f, s.lat + (n.lat - s.lat) * f };
	}
}
