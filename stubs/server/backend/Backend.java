// Stand-in for the app's real backend: the test harness's entry. start() runs one BusServer per JVM and points
// the system property bybus.server (read by LocalUrl, AD and the charter pages) at it; the accessors show
// what the app has sent. Robolectric loads test classes in several class loaders, so the stored state lives in
// the JVM's system properties (plain java.util objects), where every loader's copy of this class finds it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	private static final String KEY = "bybus.store";

	/** Starts the server unless bybus.server is set already; returns the base "http://127.0.0.1:PORT/". */
	public static synchronized String start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("bybus.server") == null)
				System.setProperty("bybus.server", BusServer.start());
			return System.getProperty("bybus.server");
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(String name) {
		Properties p = System.getProperties();
		synchronized (p) {
			Map<String, Object> store = (Map<String, Object>) p.get(KEY);
			if (store == null) {
				store = new ConcurrentHashMap<String, Object>();
				for (String list : new String[] { "feedback", "contracts", "routes" })
					store.put(list, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
				store.put("clicks", new ConcurrentHashMap<String, Integer>());
				store.put("moves", new ConcurrentHashMap<String, int[]>());
				store.put("flags", new ConcurrentHashMap<String, Boolean>());
				p.put(KEY, store);
			}
			return (T) store.get(name);
		}
	}

	/** Feedback sent (FeedBackInfoNP): UniqueCode, Content, pType, QueTime, AnsContent, AnsTime. */
	public static List<Map<String, String>> feedback() {
		return get("feedback");
	}

	/** Answers the unanswered feedback of one UniqueCode, as the operator would. */
	public static void answer(String uniqueCode, String text) {
		synchronized (feedback()) {
			for (Map<String, String> f : feedback())
				if (f.get("UniqueCode").equals(uniqueCode) && f.get("AnsContent").isEmpty()) {
					f.put("AnsContent", text);
					f.put("AnsTime", BusServer.now());
				}
		}
	}

	/** Charter requests (Submit_BusContracts): the 8 parameters and Time. */
	public static List<Map<String, String>> contracts() {
		return get("contracts");
	}

	/** Routes added by addRoute: RouteID, RouteName, TimeStamp. */
	public static List<Map<String, String>> routes() {
		return get("routes");
	}

	/** Adds a route to the route list (Require_AllRouteData) under a new time stamp, as the operator would. */
	public static void addRoute(String id, String name) {
		Map<String, String> route = new ConcurrentHashMap<String, String>();
		route.put("RouteID", id);
		route.put("RouteName", name);
		route.put("TimeStamp", BusServer.now());
		routes().add(route);
	}

	/** Ad clicks (updateClickNum) by ad id. */
	public static Map<String, Integer> clicks() {
		return get("clicks");
	}

	/** While down, the server drops every request unanswered (the app's HttpHelper then gives "error"). */
	public static void down(boolean down) {
		Map<String, Boolean> flags = get("flags");
		flags.put("down", down);
	}

	static boolean isDown() {
		Map<String, Boolean> flags = get("flags");
		return Boolean.TRUE.equals(flags.get("down"));
	}

	/** Puts a bus at a station index of its direction, state 1 (到站) or 2 (离站). */
	public static void moveBus(String busId, int stationIndex, int state) {
		moves().put(busId, new int[] { stationIndex, state });
	}

	static Map<String, int[]> moves() {
		return get("moves");
	}
}
