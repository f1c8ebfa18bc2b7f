// Stand-in for the app's real backend: the route planner (bus/getBusBigCity.jsp) and the datum converter
// (decode/get84to02.jsp), answering the XML that com.example.tools.XMLHelper reads. Plans are found by a search over
// the routes: direct lines and lines with one transfer, between the stops near the two points.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Net.Seg;
import backend.Net.Sta;

class Planner {
	/** The converter's fixed shift (degrees) from WGS84 to the map's datum. */
	static final double SHIFT_LON = 0.00012, SHIFT_LAT = -0.00006;
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** latlon = "LON,LAT;LON,LAT;..." -> one lonlat per point, shifted. */
	static String datum(String latlon) {
		StringBuilder sb = new StringBuilder(HEAD).append("<result>");
		for (String p : latlon.split(";"))
			if (!p.trim().isEmpty()) {
				double[] d = point(p);
				sb.append(String.format(Locale.US, "<lonlat longitude=\"%.5f\" latitude=\"%.5f\"/>", d[0] + SHIFT_LON, d[1] + SHIFT_LAT));
			}
		return sb.append("</result>").toString();
	}

	/** One plan: legs (segment, board index, alight index) and the walks before, between and after them. */
	static class Plan {
		List<Object[]> legs = new ArrayList<Object[]>();
		List<Double> walks = new ArrayList<Double>();
		double ride;

		Plan leg(Seg g, int from, int to, double walk) {
			legs.add(new Object[] { g, from, to });
			walks.add(walk);
			for (int i = from; i < to; i++)
				ride += Net.dist(g.stas.get(i), g.stas.get(i + 1));
			return this;
		}

		/** Adds the walk from the last alighting stop to the destination. */
		Plan end(double[] d) {
			Object[] l = legs.get(legs.size() - 1);
			walks.add(Planner.walk(d, ((Seg) l[0]).stas.get((Integer) l[2])));
			return this;
		}

		/** Metres on foot, as the answer shows them (whole metres). */
		long walk() {
			long w = 0;
			for (double x : walks)
				w += Math.round(x);
			return w;
		}

		/** Minutes: 20 km/h on the bus, a minute a stop, 75 m/min on foot, 5 minutes a transfer. */
		double time() {
			double stops = 0;
			for (Object[] l : legs)
				stops += (Integer) l[2] - (Integer) l[1];
			return ride / 20000 * 60 + stops + walk() / 75 + 5 * (legs.size() - 1);
		}

		String key() {
			String k = "";
			for (Object[] l : legs)
				k += ((Seg) l[0]).id + "/";
			return k;
		}
	}

	/** sort: subway = fastest, nonstop = fewest transfers then fastest, shortWalk = least walking (by 100 m) then fastest. */
	static String plan(String orig, String dest, final String sort) {
		final double[] o = point(orig), d = point(dest);
		List<Sta> near0 = near(o), near1 = near(d);
		List<Plan> all = new ArrayList<Plan>();
		for (Net.Route r1 : Net.routes)
			for (Seg g : r1.segs)
				for (int i = 0; i < g.stas.size(); i++) {
					if (!near0.contains(g.stas.get(i)))
						continue;
					double w0 = walk(o, g.stas.get(i));
					for (int j = i + 1; j < g.stas.size(); j++) {
						Sta t = g.stas.get(j);
						if (near1.contains(t))
							all.add(new Plan().leg(g, i, j, w0).end(d));
						for (Net.Route r2 : Net.routes)
							for (Seg h : r2.segs)
								for (int m = 0; m < h.stas.size(); m++) {
									double w1 = Net.dist(t, h.stas.get(m));
									for (int n = m + 1; r2 != r1 && w1 <= 300 && n < h.stas.size(); n++)
										if (near1.contains(h.stas.get(n)))
											all.add(new Plan().leg(g, i, j, w0).leg(h, m, n, w1).end(d));
								}
					}
				}
		Comparator<Plan> order = new Comparator<Plan>() {
			public int compare(Plan a, Plan b) {
				int c = sort.equals("nonstop") ? a.legs.size() - b.legs.size() : sort.equals("shortWalk") ? Long.compare(Math.round(a.walk() / 100.0), Math.round(b.walk() / 100.0)) : 0;
				return c != 0 ? c : Double.compare(a.time(), b.time());
			}
		};
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		double direct = Net.dist(o[0], o[1], d[0], d[1]);
		for (Plan p : all) // no plan walks as far as the straight way on foot
			if (p.walk() < direct && (!best.containsKey(p.key()) || order.compare(p, best.get(p.key())) < 0))
				best.put(p.key(), p);
		List<Plan> plans = new ArrayList<Plan>();
		for (Plan p : best.values()) { // leave out a plan another beats in legs, walking and time alike
			boolean worse = false;
			for (Plan q : best.values())
				worse |= q.legs.size() <= p.legs.size() && q.walk() <= p.walk() && q.time() <= p.time()
						&& (q.legs.size() < p.legs.size() || q.walk() < p.walk() || q.time() < p.time());
			if (!worse)
				plans.add(p);
		}
		Collections.sort(plans, order);
		plans = plans.subList(0, Math.min(5, plans.size()));
		StringBuilder sb = new StringBuilder(HEAD).append("<result><bus><count>").append(plans.size()).append("</count>");
		for (Plan p : plans) {
			StringBuilder line = new StringBuilder(), details = new StringBuilder(), legs = new StringBuilder(), walks = new StringBuilder();
			for (Object[] l : p.legs) {
				Seg g = (Seg) l[0];
				line.append(line.length() > 0 ? ":" : "").append(g.route.name).append('(').append(g.stas.get(0).name).append('-').append(g.name()).append(')');
				details.append("<linedetail shortname=\"").append(g.route.name).append("\"/>");
				legs.append("<leg>");
				for (int i = (Integer) l[1]; i <= (Integer) l[2]; i++) {
					Sta s = g.stas.get(i);
					legs.append(String.format(Locale.US, "<station>\"%s\";%.5f,%.5f;\"%s\"</station>", s.name, s.lon, s.lat, s.id));
				}
				legs.append("</leg>");
			}
			for (double w : p.walks)
				walks.append("<walk distance=\"").append(Math.round(w)).append("\"/>");
			sb.append("<item><line>").append(line).append("</line><distance>").append(String.format(Locale.US, "%.1f", (p.ride + p.walk()) / 1000))
					.append("</distance>").append(walks).append(details).append(legs).append("</item>");
		}
		return sb.append("</bus></result>").toString();
	}

	/** "LON,LAT" in degrees (or scaled by 100000). */
	private static double[] point(String s) {
		String[] a = s.split(",");
		double lon = Double.parseDouble(a[0].trim()), lat = Double.parseDouble(a[1].trim());
		return lon > 1000 ? new double[] { lon / 100000, lat / 100000 } : new double[] { lon, lat };
	}

	private static double walk(double[] p, Sta s) {
		return Net.dist(p[0], p[1], s.lon, s.lat);
	}

	/** The stops within 800 m of a point, or, when none is, those within 300 m of the nearest; none beyond 2 km. */
	private static List<Sta> near(double[] p) {
		double min = Double.MAX_VALUE;
		for (Sta s : Net.stations.values())
			min = Math.min(min, walk(p, s));
		List<Sta> list = new ArrayList<Sta>();
		for (Sta s : Net.stations.values())
			if (walk(p, s) <= Math.min(2000, Math.max(800, min + 300)))
				list.add(s);
		return list;
	}
}
