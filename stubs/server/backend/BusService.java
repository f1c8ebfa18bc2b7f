// Stand-in for the app's real backend: the BusService endpoints (…/BusService/<Endpoint>/?…), answering with the
// JSON the app's beans read (key = bean field name), "[]" for nothing, "true" for a stored submission.
package backend;

import static backend.BusServer.num;
import static backend.BusServer.o;
import static backend.BusServer.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Net.Bus;
import backend.Net.Route;
import backend.Net.Seg;
import backend.Net.Sta;

class BusService {
	static Object answer(String ep, Map<String, String> q, String base) {
		Route route = Net.route(p(q, "RouteID"));
		Sta sta = Net.stations.get(p(q, "StationID"));
		switch (ep) {
		case "Require_AllRouteData": {
			List<Map<String, String>> added = Backend.routes();
			String stamp = added.isEmpty() ? Net.settings.get("RouteStamp") : added.get(added.size() - 1).get("TimeStamp");
			if (stamp.equals(p(q, "TimeStamp")))
				return "[]";
			List<Object> list = new ArrayList<Object>();
			for (Route x : Net.routes)
				list.add(o("RouteID", x.id, "RouteName", x.name));
			for (Map<String, String> x : added)
				list.add(o("RouteID", Integer.valueOf(x.get("RouteID")), "RouteName", x.get("RouteName")));
			return o("TimeStamp", stamp, "RouteList", list);
		}
		case "Require_RouteStatData":
			return route == null ? "[]" : list(routeInfo(route));
		case "Require_RouteStatDataNP": {
			String name = p(q, "RouteName");
			List<Object> list = new ArrayList<Object>();
			for (Route x : Net.routes)
				if (x.name.equals(name))
					list.add(routeInfo(x));
			boolean exact = !list.isEmpty();
			for (Route x : Net.routes)
				if (!exact && !name.isEmpty() && x.name.contains(name))
					list.add(routeInfo(x));
			return nothing(list);
		}
		case "Query_ByRouteID": {
			Seg g = route == null ? null : seg(route, num(q.get("SegmentID"), 0));
			if (g == null)
				return "[]";
			List<Object> list = new ArrayList<Object>();
			List<Bus> buses = Net.busesOn(g);
			for (int i = 0; i < g.stas.size(); i++) {
				int at = 0, left = 0;
				for (Bus b : buses)
					if (b.pos()[0] == i) {
						if (b.pos()[1] == 1)
							at++;
						else
							left++;
					}
				if (at + left > 0)
					list.add(o("RStanum", i, "StopBusNum", at, "ExpArriveBusStaNum", left, "BusType", at > 0 ? 1 : 2));
			}
			return o("IsEnd", buses.isEmpty() ? "1" : "0", "RouteID", route.id, "RunBusNum", buses.size(), "RStaRealTInfoList", list);
		}
		case "QueryDetail_ByRouteID": {
			Seg g = route == null ? null : seg(route, num(q.get("SegmentID"), 0));
			if (g == null)
				return "[]";
			List<Object> buses = new ArrayList<Object>();
			for (Bus b : Net.busesOn(g))
				buses.add(o("BusID", b.id, "BusName", b.name, "Longitude", Net.where(b)[0], "Latitude", Net.where(b)[1]));
			return o("IsEnd", buses.isEmpty() ? "1" : "0", "RouteID", route.id, "SegmentID", g.id, "BusPosList", buses, "StalineCon", line(g));
		}
		case "Require_RouteLine": {
			if (route == null)
				return "[]";
			List<Object> list = new ArrayList<Object>();
			for (Seg g : route.segs)
				list.add(o("SegmentID", g.id, "StalineCon", line(g)));
			return list;
		}
		case "Query_ByStationID":
		case "Query_ByStationIDTWO":
			return nothing(arrivals(p(q, "RouteID"), sta));
		case "GoForecastInfo": {
			List<Object> list = new ArrayList<Object>();
			for (int i = 1; q.containsKey("item" + i); i++)
				list.addAll(arrivals("-1", Net.stations.get(p(q, "item" + i))));
			return nothing(list);
		}
		case "Query_StaByStationCode": {
			Sta s = Net.stations.get(p(q, "StationCode"));
			return s == null ? "{}" : staInfo(s); // an unknown code: a station without a name
		}
		case "Query_StaByStationNameOri":
		case "Query_StaByStationName": {
			String name = p(q, "StationName");
			Map<String, Object> found = new LinkedHashMap<String, Object>();
			for (Sta s : Net.stations.values())
				if (!name.isEmpty() && s.name.contains(name) && (ep.endsWith("Ori") || !found.containsKey(s.name)))
					found.put(ep.endsWith("Ori") ? s.id : s.name, staInfo(s));
			return nothing(new ArrayList<Object>(found.values()));
		}
		case "Query_NearbyStatInfo":
			return near("STA", q, "Range");
		case "Query_NearbyICInfo":
			return near("IC", q, "Range");
		case "Query_NearbyHireCycleInfo":
			return near("CYCLE", q, "Range");
		case "Query_NearInfo":
			return near("ALL", q, "Range");
		case "Require_BusState": {
			for (Bus b : Net.buses)
				if (b.name.equals(p(q, "Busname")) || b.id.equals(p(q, "Busname"))) {
					Seg g = b.seg;
					int next = Math.min(b.pos()[0] + 1, g.stas.size() - 1), later = b.shift - 1 + Net.busesOn(g).size();
					return o("Busid", b.id, "BusName", b.name, "Routename", g.route.name, "OnoffworkInfo", g.first + "-" + g.last,
							"CurrShiftInfo", "第" + b.shift + "班 " + g.times.get(b.shift - 1) + " " + g.stas.get(0).name + "发车",
							"Rundirtion", g.stas.get(next).name,
							"NextShiftInfo", later < g.times.size() ? "第" + (later + 1) + "班 " + g.times.get(later) : "今日无",
							"Longitude", Net.where(b)[0], "Latitude", Net.where(b)[1]);
				}
			return o("Busid", "", "BusName", p(q, "Busname"));
		}
		case "Require_BusPosition": {
			Seg g = route == null ? null : segOf(route, sta);
			int ahead = num(q.get("PreStaNum"), 0);
			if (g != null)
				for (Bus b : Net.busesOn(g)) {
					int n = g.stas.indexOf(sta) - b.pos()[0];
					if ((p(q, "Busselfid").isEmpty() || b.id.equals(p(q, "Busselfid"))) && n >= 0 && n <= ahead && !(n == 0 && b.pos()[1] == 2))
						return o("RouteID", route.id, "BusID", b.id, "BusName", b.name, "ExpInfo", route.name + " " + b.name
								+ (n == 0 ? "已到达" + sta.name : "距" + sta.name + "还有" + n + "站") + "，请做好乘车准备");
				}
			return "{\"RouteID\":0,\"BusID\":null,\"BusName\":null,\"ExpInfo\":null}";
		}
		case "Query_GetPic":
			for (Bus b : Net.buses)
				if (b.id.equals(p(q, "Busid")))
					return base + "img/bus_" + b.id + ".png";
			return "";
		case "Query_LinemomentNP": {
			if (route == null)
				return "[]";
			Seg up = route.segs[0], down = route.segs[1];
			return o("LineMDescript", route.name + "：" + up.stas.get(0).name + "—" + up.name() + "，票价" + route.price + "元，上行"
					+ up.first + "-" + up.last + "，下行" + down.first + "-" + down.last + "，共" + (up.times.size() + down.times.size()) + "班",
					"SegmomentUpDescript", up.stas.get(0).name, "SegmomentDownDescript", down.stas.get(0).name,
					"SegupmList", moments(up), "SegdownmList", moments(down));
		}
		case "UpdateAndroid": {
			String latest = Net.settings.get("EditionNum");
			return o("EditionNum", latest, "EditionExp", newer(latest, p(q, "Edition")) ? Net.settings.get("EditionExp") : null,
					"UrlStr", base + Net.settings.get("UrlStr"));
		}
		case "Query_ByNewInfoPartNP":
			return nothing(BusServer.page(news(null, null, null), num(q.get("Index"), 1), 10));
		case "Query_NewInfoNP":
			return nothing(news(route, p(q, "StationID"), null));
		case "Query_ByNewInfo":
			return nothing(news(null, null, p(q, "TimeStamp")));
		case "Query_LostGoods": {
			List<Object> list = new ArrayList<Object>();
			for (String[] l : Net.rows("lost.txt"))
				list.add(o("RouteName", l[0], "LostTime", l[1], "GoodsName", l[2], "GoodsDescribe", l[3], "ContactPerson", l[4],
						"Telephone", l[5], "AddressInfo", l[6], "IsGet", l[7].isEmpty() ? null : l[7]));
			return nothing(BusServer.page(list, num(q.get("Index"), 1), 10));
		}
		case "FeedBackInfoNP":
			if (p(q, "UniqueCode").isEmpty() || p(q, "Content").isEmpty())
				return "false";
			Backend.feedback().add(store(q, "UniqueCode", "Content", "pType", "QueTime", "AnsContent", "AnsTime"));
			return "true";
		case "Query_FeedBackInfoNP": {
			List<Object> list = new ArrayList<Object>();
			synchronized (Backend.feedback()) {
				for (Map<String, String> f : Backend.feedback())
					if (f.get("UniqueCode").equals(p(q, "UniqueCode")))
						list.add(o("Content", f.get("Content"), "QueTime", f.get("QueTime"), "AnsContent", f.get("AnsContent"), "AnsTime", f.get("AnsTime")));
			}
			return nothing(list);
		}
		case "Submit_BusContracts":
			for (String k : new String[] { "Applydept", "Useingtime", "Startline", "Finishline", "People", "Bustype", "Contact", "Contphone" })
				if (!q.containsKey(k))
					return "false";
			Backend.contracts().add(store(q, "Applydept", "Useingtime", "Startline", "Finishline", "People", "Bustype", "Contact", "Contphone", "Time"));
			return "true";
		case "ClientRegister":
			return "true";
		case "Query_GetContractBusType":
		case "Query_GetDefaultPic": {
			List<Object> list = new ArrayList<Object>();
			for (String[] t : Net.rows("bustypes.txt"))
				list.add(o("Bustypeid", t[0], "Bustname", t[1], "Busvoltype", t[2], "Chairenum", t[3], "Buslength", t[4], "Facility", t[5],
						"Bustypepic", base + "img/" + (ep.endsWith("Pic") ? "charter_" : "bustype_") + t[0] + ".png"));
			return list;
		}
		case "Query_GetBusContractDoc": {
			String page = BusServer.page(p(q, "Docname"));
			return page == null ? "" : page;
		}
		case "user_legalnotices":
			return BusServer.page("legal");
		default:
			return null;
		}
	}

	private static Object nothing(List<?> list) {
		return list.isEmpty() ? "[]" : list;
	}

	private static List<Object> list(Object one) {
		List<Object> l = new ArrayList<Object>();
		l.add(one);
		return l;
	}

	private static Seg seg(Route r, int segmentId) {
		for (Seg g : r.segs)
			if (g.id == segmentId)
				return g;
		return null;
	}

	private static Seg segOf(Route r, Sta s) {
		for (Seg g : r.segs)
			if (g.stas.contains(s))
				return g;
		return null;
	}

	private static Object routeInfo(Route r) {
		List<Object> segs = new ArrayList<Object>();
		for (Seg g : r.segs) {
			List<Object> stas = new ArrayList<Object>();
			for (Sta s : g.stas)
				stas.add(o("StationID", s.id, "StationName", s.name, "Stationmemo", s.memo));
			segs.add(o("SegmentID", g.id, "SegmentName", g.name(), "FirtLastShiftInfo", "首班：" + g.first, "FirtLastShiftInfo2", "末班：" + g.last,
					"RoutePrice", r.price, "StationList", stas));
		}
		return o("RouteID", r.id, "RouteName", r.name, "SegmentList", segs);
	}

	private static Map<String, Object> staInfo(Sta s) {
		return o("StationID", s.id, "StationName", s.name, "StationMemo", s.memo, "Longitude", s.lon, "Latitude", s.lat,
				"StationPostion", o("Longitude", s.lon, "Latitude", s.lat));
	}

	private static List<String> line(Seg g) {
		List<String> l = new ArrayList<String>();
		for (Sta s : g.stas)
			l.add(s.lon + "," + s.lat);
		return l;
	}

	private static List<Object> moments(Seg g) {
		List<Object> l = new ArrayList<Object>();
		for (String t : g.times)
			l.add(o("SendTime", t));
		return l;
	}

	/** StationRealTimeInfo of each route (routeId, or every one for "-1") at a stop: its buses still to come, nearest first. */
	static List<Object> arrivals(String routeId, Sta s) {
		List<Object> list = new ArrayList<Object>();
		for (Route r : Net.routes) {
			Seg g = s == null || !(routeId.equals("-1") || routeId.equals("" + r.id)) ? null : segOf(r, s);
			if (g == null)
				continue;
			final int k = g.stas.indexOf(s);
			List<Bus> coming = new ArrayList<Bus>();
			for (Bus b : Net.busesOn(g))
				if (b.pos()[0] < k || b.pos()[0] == k && b.pos()[1] == 1)
					coming.add(b);
			Collections.sort(coming, new Comparator<Bus>() {
				public int compare(Bus a, Bus b) {
					return a.pos()[0] != b.pos()[0] ? b.pos()[0] - a.pos()[0] : b.pos()[1] - a.pos()[1];
				}
			});
			List<Object> rt = new ArrayList<Object>();
			for (Bus b : coming) {
				int n = k - b.pos()[0];
				rt.add(o("BusID", b.id, "BusName", b.name, "ArriveStaName", g.stas.get(b.pos()[0]).name, "ForeCastInfo1", b.pos()[1] == 1 ? "到站" : "离站",
						"ForeCastInfo2", n == 0 ? "已到站" : "还有" + n + "站"));
			}
			list.add(o("RouteID", r.id, "RouteName", r.name, "StationID", s.id, "StationName", s.name, "EndStaInfo", "开往" + g.name(),
					"FirtLastShiftInfo", "首班：" + g.first, "FirtLastShiftInfo2", "末班：" + g.last, "RealtimeInfoList", rt));
		}
		return list;
	}

	/** Stations (STA), IC outlets, hire bicycles, taxis, or for ALL every kind whose name has the word pname, within the range. */
	static Object near(String kind, Map<String, String> q, String rangeKey) {
		final double lon = Double.parseDouble(p(q, "Longitude")), lat = Double.parseDouble(p(q, "Latitude"));
		double range = Double.parseDouble(p(q, rangeKey));
		String word = p(q, "pname");
		final List<Object[]> found = new ArrayList<Object[]>();
		if (kind.equals("STA") || kind.equals("ALL"))
			for (Sta s : Net.stations.values()) {
				double d = Net.dist(lon, lat, s.lon, s.lat);
				if (d <= range && (kind.equals("STA") || has(word, s.name, "公交站")))
					found.add(new Object[] { d, kind.equals("STA") ? staInfo(s) : site(s.name, s.memo, s.lon, s.lat, d, s.id, 1) });
			}
		for (String[] r : Net.rows("places.txt")) {
			double plon = Double.parseDouble(r[3]), plat = Double.parseDouble(r[4]), d = Net.dist(lon, lat, plon, plat);
			Map<String, Object> pos = o("Longitude", plon, "Latitude", plat);
			if (d > range)
				continue;
			if (kind.equals(r[0]))
				found.add(new Object[] { d, r[0].equals("IC") ? o("ICPosName", r[1], "Address", r[2], "ICPosition", pos)
						: r[0].equals("CYCLE") ? o("HireCyclePosition", pos, "HireCycleName", r[1], "Address", r[2], "Businesshours", r[5], "HireCycleMemo", r[6])
						: o("VehicleNo", r[1], "Status", r[6], "Longitude", plon, "Latitude", plat, "Distance", Math.round(d)) });
			else if (kind.equals("ALL") && has(word, r[1], r[0].equals("IC") ? "IC卡" : r[0].equals("CYCLE") ? "自行车" : "出租"))
				found.add(new Object[] { d, site(r[1], r[2], plon, plat, d, null, r[0].equals("IC") ? 2 : r[0].equals("CYCLE") ? 3 : 4) });
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (Object[] f : found)
			list.add(f[1]);
		return nothing(list);
	}

	/** Whether a search word names the place or its kind. */
	private static boolean has(String word, String name, String kind) {
		return !word.isEmpty() && (name.contains(word) || word.contains(kind));
	}

	private static Object site(String name, String memo, double lon, double lat, double d, String id, int type) {
		return o("PosName", name, "Memo", memo, "Position", o("Longitude", lon, "Latitude", lat), "Distance", (int) Math.round(d), "ID", id, "Type", type);
	}

	/** News, newest first: of a route, of a station (news of its place or of a route through it), newer than a time, or all. */
	private static List<Object> news(Route route, String stationId, String after) {
		List<String[]> rows = Net.rows("news.txt");
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return b[1].compareTo(a[1]);
			}
		});
		Sta s = stationId == null ? null : Net.stations.get(stationId);
		List<Object> list = new ArrayList<Object>();
		for (String[] n : rows) {
			Route r = Net.route(n[2]);
			boolean take = route != null ? route == r
					: stationId != null ? s != null && (stationId.equals(n[3] + "1") || stationId.equals(n[3] + "2") || r != null && segOf(r, s) != null)
					: after == null || n[1].compareTo(after) > 0;
			if (take)
				list.add(o("ID", n[0], "Title", n[4], "Content", n[5], "ContentHtml", n.length > 6 ? n[6] : "", "RealeaseTime", n[1]));
		}
		return list;
	}

	/** The named parameters of a request; AnsContent/AnsTime = "", a missing ...Time = now. */
	private static Map<String, String> store(Map<String, String> q, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys)
			m.put(k, k.startsWith("Ans") ? "" : k.endsWith("Time") && !q.containsKey(k) ? BusServer.now() : p(q, k));
		return m;
	}

	/** Whether version a is newer than b (dotted numbers). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? num(x[i], 0) : 0, v = i < y.length ? num(y[i], 0) : 0;
			if (u != v)
				return u > v;
		}
		return false;
	}
}
