// Robolectric shadow (test host only) standing in for the map engine's native POI search behind
// PoiQuery. It searches the places listed in the test resource /server/pois.txt (see the comment at the
// top of that file): a keyword query takes every place whose name or address contains the keyword
// within maxQueryDistance of the centre, in file order; a nearby keyword query takes those within
// searchRange, nearest first. Results are paged by pageSize. After a query or page load it calls the
// callback on the main looper: event 4 (pageLoaded) with the user data, or event 0 with no results.
package com.hisense.bybus.shadows;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(PoiQuery.class)
public class ShadowPoiQuery {
	private static final String DATA_FILE = "/server/pois.txt";
	/** metres per degree of latitude */
	private static final double METRES_PER_DEGREE = 111319.49;

	/** One place of the data file; x, y in 1e-5 degree. */
	private static class Place {
		String name;
		String address;
		int x;
		int y;
		boolean busStation;
	}

	private static List<Place> sPlaces;

	private static PoiQuery.EventHandler sCallback;
	private static int sPageSize;
	private static int sMaxResultNumber;
	private static int sSearchRange;
	private static int sMaxQueryDistance;
	private static List<PoiFavoriteInfo> sResults = new ArrayList<PoiFavoriteInfo>();
	private static int sPage;

	static {
		setDefaults();
	}

	private static void setDefaults() {
		PoiQueryInitParams defaults = new PoiQueryInitParams();
		sCallback = null;
		sPageSize = defaults.pageSize;
		sMaxResultNumber = defaults.maxResultNumber;
		sSearchRange = defaults.searchRange;
		sMaxQueryDistance = defaults.maxQueryDistance;
		sResults = new ArrayList<PoiFavoriteInfo>();
		sPage = 0;
	}

	/**
	 * Drops the results between tests. The settings made by nativeInit stay, because PoiQuery's own
	 * inited flag is static and outlives a test, so a later init does not call nativeInit again.
	 */
	@Resetter
	public static void reset() {
		sCallback = null;
		sResults = new ArrayList<PoiFavoriteInfo>();
		sPage = 0;
	}

	private static synchronized List<Place> places() {
		if (sPlaces == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = ShadowPoiQuery.class.getResourceAsStream(DATA_FILE);
			if (in == null) {
				throw new IllegalStateException("test resource " + DATA_FILE + " is missing");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					Place p = new Place();
					p.name = f[0];
					p.address = f[1];
					p.x = (int) Math.round(Double.parseDouble(f[2]) * 100000);
					p.y = (int) Math.round(Double.parseDouble(f[3]) * 100000);
					p.busStation = "1".equals(f[4].trim());
					list.add(p);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			sPlaces = list;
		}
		return sPlaces;
	}

	/** Distance in metres between two points in 1e-5 degree. */
	private static int distance(int x1, int y1, int x2, int y2) {
		double lat = Math.toRadians((y1 + y2) / 2.0 / 100000);
		double dx = (x2 - x1) / 100000.0 * METRES_PER_DEGREE * Math.cos(lat);
		double dy = (y2 - y1) / 100000.0 * METRES_PER_DEGREE;
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	private static void query(String keyword, int x, int y, int range, boolean nearestFirst, Object userData) {
		List<PoiFavoriteInfo> results = new ArrayList<PoiFavoriteInfo>();
		if (keyword != null && keyword.length() > 0) {
			for (Place p : places()) {
				if (!p.name.contains(keyword) && !p.address.contains(keyword)) {
					continue;
				}
				int d = distance(x, y, p.x, p.y);
				if (d > range) {
					continue;
				}
				PoiFavoriteInfo info = new PoiFavoriteInfo();
				info.fav = new PoiFavorite(p.name, p.address, new Point(p.x, p.y));
				info.distance = d;
				info.busStation = p.busStation;
				results.add(info);
			}
		}
		if (nearestFirst) {
			sortByDistance(results);
		}
		while (results.size() > sMaxResultNumber) {
			results.remove(results.size() - 1);
		}
		sResults = results;
		sPage = 0;
		if (results.isEmpty()) {
			post(PoiQuery.Event.none, PoiQuery.Error.none, null);
		} else {
			post(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, userData);
		}
	}

	private static void sortByDistance(List<PoiFavoriteInfo> list) {
		Collections.sort(list, new Comparator<PoiFavoriteInfo>() {
			public int compare(PoiFavoriteInfo a, PoiFavoriteInfo b) {
				return a.distance < b.distance ? -1 : (a.distance == b.distance ? 0 : 1);
			}
		});
	}

	/** Calls the callback on the main looper, after the native call has returned. */
	private static void post(final int event, final int error, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				PoiQuery.EventHandler callback = sCallback;
				if (callback != null) {
					callback.onPoiQuery(event, error, data);
				}
			}
		});
	}

	private static int first() {
		return sPage * sPageSize;
	}

	private static int last() {
		return Math.min(sResults.size(), (sPage + 1) * sPageSize) - 1;
	}

	@Implementation
	protected static void nativeInit(int desiredMemorySize, int maxResultNumber, int searchRange,
			int searchDefaultMode, PoiQuery.EventHandler callback, int pageCapacity, int maxOrthogonalDistance,
			int maxQueryDistance, String rulesFilePath) {
		sMaxResultNumber = maxResultNumber;
		sSearchRange = searchRange;
		sCallback = callback;
		sPageSize = pageCapacity;
		sMaxQueryDistance = maxQueryDistance;
		sResults = new ArrayList<PoiFavoriteInfo>();
		sPage = 0;
	}

	@Implementation
	protected static void nativeCleanup() {
		setDefaults();
	}

	@Implementation
	protected static void nativeSetCallback(PoiQuery.EventHandler callback) {
		sCallback = callback;
	}

	/** The places file holds one city only, so the region filters nothing. */
	@Implementation
	protected static boolean nativeSetWmrId(int wmrId) {
		return wmrId >= 0;
	}

	@Implementation
	protected static void nativeQueryByKeyword(String keyword, int pos_x, int pos_y, Object userData) {
		query(keyword, pos_x, pos_y, sMaxQueryDistance, false, userData);
	}

	@Implementation
	protected static void nativeQueryNearbyKeyword(String keyword, int pos_x, int pos_y, Object userData) {
		query(keyword, pos_x, pos_y, sSearchRange, true, userData);
	}

	@Implementation
	protected static boolean nativeHasNextPage() {
		return (sPage + 1) * sPageSize < sResults.size();
	}

	@Implementation
	protected static void nativeLoadNextPage(Object userData) {
		if (nativeHasNextPage()) {
			sPage++;
			post(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, userData);
		} else {
			post(PoiQuery.Event.pageFailed, PoiQuery.Error.noResult, userData);
		}
	}

	@Implementation
	protected static int nativeGetCurrentPageFirstResultIndex() {
		return first();
	}

	@Implementation
	protected static int nativeGetCurrentPageLastResultIndex() {
		return last();
	}

	/** The number of results on the current page. */
	@Implementation
	protected static int nativeGetResultNumber() {
		return Math.max(0, last() - first() + 1);
	}

	@Implementation
	protected static PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index) {
		if (index < 0 || index >= sResults.size()) {
			return null;
		}
		PoiFavoriteInfo r = sResults.get(index);
		PoiFavoriteInfo info = new PoiFavoriteInfo();
		info.fav = new PoiFavorite(r.fav.name, r.fav.address, new Point(r.fav.pos));
		info.distance = r.distance;
		info.busStation = r.busStation;
		return info;
	}

	@Implementation
	protected static void nativeSortByDistance() {
		sortByDistance(sResults);
	}
}
