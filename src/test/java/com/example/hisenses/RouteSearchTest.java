/*
 * Exercises route search and the A02 route screen: the hub SlidingMenuLeftActivity hosts A01 as a
 * child activity, A01's search list and its history and favourite tabs start A02, and A02 loads
 * stations and buses from Backend and links on to the map, timetable, bus pictures, ads, share and
 * feedback. Helpers open the hub on a given section, find and tap or swipe tab rows, open A02 and
 * wait until its list shows bus counts, and look for any live thread still running a screen's
 * code. What screens saved is read back through RWDBtool and FileTool. Tests that move a bus
 * restore it in a finally block.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.capricorn.ArcMenu;
import com.ellaza.map.MapRenderer;
import com.example.tools.DemoMapView;
import com.example.tools.FileTool;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

/** Jobs 1, 2 and 6: route search in the hub, the route's stations and buses (A02), its map and timetable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RouteSearchTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	static <T extends android.app.Activity> T hubChild(int bj) {
		// bj chooses the hub's section; the child shown is registered in the hub's
		// LocalActivityManager under the id "00".
		SlidingMenuLeftActivity hub = AppRun.launch(new Intent(AppRun.app(), SlidingMenuLeftActivity.class).putExtra("bj", bj));
		// The idle lets the hub create its child before it is looked up.
		AppRun.idle(300);
		@SuppressWarnings("unchecked")
		T child = (T) hub.getLocalActivityManager().getActivity("00");
		return child;
	}

	/** The row of a history or favourites tab showing the words, tapped as a finger does. */
	static void tapTabRow(android.app.Activity a, String words) {
		AppRun.tap(tabRow(a, words));
	}

	static View tabRow(android.app.Activity a, String words) {
		// Searches each MyListView in the window for a view with the words, then climbs the
		// parents up to the list's direct child, which is the row.
		for (MyListView l : AppRun.views(a.getWindow().getDecorView(), MyListView.class)) {
			View t = AppRun.text(l, words);
			if (t != null) {
				while (t.getParent() != l) {
					t = (View) t.getParent();
				}
				return t;
			}
		}
		// Reached only when no list holds the words, so the test fails and names the text it
		// looked for.
		throw new AssertionError("no tab row " + words);
	}

	/** A finger's sideways swipe over a row (down, move, up), which shows its delete button. */
	static void swipe(View row) {
		// All three events share the down time t and start at x 5; moving to x 60 on the same y
		// gives a 55-pixel sideways drag, with its move and up events 50 and 80 ms after the down.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 60, 5, 0));
		AppRun.idle(100);
	}

	/** Whether a live thread is running code of a screen (a worker of it, say). */
	static boolean threadIn(Class<?> screen) {
		// Scans the stack of every live thread; startsWith also matches nested and anonymous
		// classes such as A02_StationList1Activity$1, so workers declared inside the screen count
		// too.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(screen.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	static A02_StationList1Activity openRoute(Intent i) {
		// setClass points the caller's intent at A02 and keeps its extras.
		A02_StationList1Activity a02 = AppRun.launch(i.setClass(AppRun.app(), A02_StationList1Activity.class));
		ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// More than 3 rows with "辆" somewhere in their text means the bus counts have arrived, not
		// only the stations.
		assertTrue(AppRun.until(() -> list.getChildCount() > 3 && AppRun.texts(list).contains("辆"), 10));
		return a02;
	}

	@Test
	public void routeSearchFiltersSpeaksAndOpensRoute() {
		A01_TransitActivity a01 = hubChild(1);
		ListView found = (ListView) a01.findViewById(R.id.list_searchStation);
		EditText edit = (EditText) a01.findViewById(R.id.route_edit);
		// The full list of 5 routes is saved to the AllRoute table in the background; filtering
		// needs it there first.
		assertTrue(AppRun.until(() -> RWDBtool.readDB_AllRouteInfo(a01, "AllRoute").size() == 5, 10));
		edit.setText("1");
		// Typing "1" leaves two rows, 1路 and 101路, since both names hold the digit.
		assertTrue(AppRun.until(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 2, 5));
		assertTrue(AppRun.texts(found).contains("1路") && AppRun.texts(found).contains("101路"));
		a01.findViewById(R.id.searchlineVoice).performClick();
		// The spoken "五路" must end up in the edit box as "5路", which then filters the list down to
		// one row.
		AppRun.speak("五路");
		assertEquals("5路", edit.getText().toString());
		assertTrue(AppRun.until(() -> found.getChildCount() == 1 && AppRun.texts(found).contains("5路"), 5));
		found.performItemClick(found.getChildAt(0), 0, 0);
		A02_StationList1Activity a02 = AppRun.follow(A02_StationList1Activity.class);
		assertEquals("5", a02.getIntent().getStringExtra("RouteID"));
		// Opening a route records it in historySearch under type "r", with the route's name.
		assertEquals("5路", RWDBtool.readDB_RouteStationTruckHistory(a01, "historySearch", "r").get(0).getRouteName());
		assertTrue(AppRun.until(() -> AppRun.texts(a02).contains("金鱼公园"), 10));
		// the next start shows the saved list at once, then the routes changed since its time stamp
		Backend.addRoute("12", "12路");
		// 12路 is added to Backend after the first load; on this second start the saved list
		// filters at once (3路), and 12路 can only be found after AllRoute has grown to 6 routes.
		A01_TransitActivity again = hubChild(1);
		ListView list2 = (ListView) again.findViewById(R.id.list_searchStation);
		((EditText) again.findViewById(R.id.route_edit)).setText("3");
		assertTrue(AppRun.until(() -> list2.getChildCount() == 1 && AppRun.texts(list2).contains("3路"), 5));
		assertTrue(AppRun.until(() -> RWDBtool.readDB_AllRouteInfo(again, "AllRoute").size() == 6, 10));
		((EditText) again.findViewById(R.id.route_edit)).setText("12");
		assertTrue(AppRun.until(() -> list2.getChildCount() == 1 && AppRun.texts(list2).contains("12路"), 5));
	}

	@Test
	public void routeDetailFromHistoryShowsStationsBusesArrivalsMapAndNews() {
		ContentValues cv = new ContentValues();
		// key1 "r" marks a route entry, key2 holds the route id and key3 its name, the same shape
		// a search writes.
		cv.put("key1", "r");
		cv.put("key2", "1");
		cv.put("key3", "1路");
		RWDBtool.writeInDB(AppRun.app(), "historySearch", cv);
		A01_TransitActivity a01 = hubChild(1);
		tapTabRow(a01, "1路");
		// The tap only asks for A02 to start; its intent is taken here and then launched by
		// openRoute.
		Intent i = AppRun.nextStarted();
		A02_StationList1Activity a02 = openRoute(i);
		ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		String shown = AppRun.texts(a02);
		assertTrue(shown, shown.contains("1路") && shown.contains("开往→体育馆") && shown.contains("开往→火车站"));
		// Station rows read as their index and name ("01\n火车站"), and bus counts as a number with a
		// state, as in "1辆离站".
		assertTrue(shown.contains("首班：06:30") && shown.contains("01\n火车站") && shown.contains("1辆离站"));
		assertTrue(AppRun.until(() -> AppRun.texts(a02).contains("1路"), 5));
		// a station's arrivals: 人民路口 (7th) has the bus at 人民广场 one station before it
		list.performItemClick(list.getChildAt(6), 6, list.getItemIdAtPosition(6));
		assertTrue(AppRun.until(() -> AppRun.texts(list).contains("人民广场(到站)"), 5));
		shown = AppRun.texts(list);
		assertTrue(shown, shown.contains("甘D10102") && shown.contains("还有1站") && shown.contains("银光大酒店(离站)"));
		// both refresh at the set interval (30 s by default)
		Backend.moveBus("B0101", 2, 1);
		try {
			// Advancing the clock by the default 30 s interval makes both the station list and the
			// open arrivals refresh, so the moved bus must now show at 博物馆, row 03.
			AppRun.idle(30000);
			assertTrue(AppRun.until(() -> AppRun.texts(list).contains("03\n博物馆\n1辆到站") && AppRun.texts(list).contains("博物馆(到站)"), 5));
		} finally {
			// Restores B0101 even when the wait fails, so tests run later see it unmoved.
			Backend.moveBus("B0101", 1, 2);
		}
		// con_tobig1 opens the picture of the bus shown in the arrivals, B0102 here.
		a02.findViewById(R.id.con_tobig1).performClick();
		ShowBusPictureActivity pic = AppRun.follow(ShowBusPictureActivity.class);
		assertEquals("B0102", pic.getIntent().getStringExtra("busId"));
		assertTrue(AppRun.until(() -> ((ImageView) pic.findViewById(R.id.imageloder)).getDrawable() != null, 10));
		a02.findViewById(R.id.con_button5).performClick();
		A10_Station_ADListActivity ads = AppRun.follow(A10_Station_ADListActivity.class);
		assertTrue(AppRun.until(() -> AppRun.texts(ads).contains("新世纪购物广场夏季促销"), 10));
		// the route's news line, share and feedback
		assertEquals("1路延长末班时间", ((TextView) a02.findViewById(R.id.tv_route_news)).getText().toString());
		ArcMenu arc = (ArcMenu) a02.findViewById(R.id.arc_menu);
		arc.getItem(3).performClick();
		// Sharing starts a chooser, so the share intent itself is the chooser's EXTRA_INTENT; its
		// text lists the stations in route order.
		Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("1路 经过站点：火车站-银光大酒店-博物馆-"));
		arc.getItem(4).performClick();
		AppRun.idle(800);
		assertEquals("#对1路车的意见#：", AppRun.follow(D09_SuggestActivity.class).getIntent().getStringExtra("title"));
		// the route on the map: its stations and buses drawn by the map stand-in
		arc.getItem(0).performClick();
		AppRun.idle(1100);
		A03_MyMapActivity1 map = AppRun.follow(A03_MyMapActivity1.class);
		// The renderer keeps what it draws in the private field mAnnotations; the route's stations
		// and buses make 9 + 2 items.
		MapRenderer r = ((DemoMapView) map.findViewById(R.id.glView_mapview)).getMapRenderer();
		assertTrue(AppRun.until(() -> ((List<?>) ReflectionHelpers.getField(r, "mAnnotations")).size() == 9 + 2, 10));
	}

	@Test
	public void directionComesFromSegmentNameOrStation() {
		// a favourite "开往火车站" opens the second direction, with that direction's buses from the start
		A02_StationList1Activity a02 = openRoute(new Intent().putExtra("RouteID", "1").putExtra("SegmentName", "火车站"));
		String shown = AppRun.texts(a02);
		// The first row of this direction is 体育馆 with one bus arrived, and no bus shows as having
		// left.
		assertTrue(shown, shown.contains("01\n体育馆\n1辆到站") && !shown.contains("离站"));
		// with no stop chosen, its map shows the direction shown
		((ArcMenu) a02.findViewById(R.id.arc_menu)).getItem(0).performClick();
		AppRun.idle(1100);
		// The map title gives the route and the direction that A02 was showing.
		assertEquals("1路 开往火车站", ((TextView) AppRun.follow(A03_MyMapActivity1.class).findViewById(R.id.title_text)).getText().toString());
		// a station id picks its direction and opens that station's arrivals
		a02 = openRoute(new Intent().putExtra("RouteID", "1").putExtra("StationID", "1102"));
		ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// The station id chooses the direction and expands that station's group, 2, with its
		// arrivals.
		assertTrue(AppRun.until(() -> list.isGroupExpanded(2) && AppRun.texts(list).contains("体育馆(到站)"), 5));
		assertTrue(AppRun.texts(list).contains("甘D10104\n还有2站"));
	}

	@Test
	public void failedRouteLoadUsesSavedCopyOrStaysEmpty() {
		openRoute(new Intent().putExtra("RouteID", "1"));
		// Loading route 1 saves its station list under RouteStationList_Route1; that copy is saved
		// below under the keys of the other two cases so they have something to fall back on.
		String saved = FileTool.read(AppRun.app(), "RouteStationList_Route1");
		// a route the server does not know ("[]") and a failed request ("error": a name the address cannot carry)
		FileTool.save(AppRun.app(), "RouteStationList_Route9", saved);
		FileTool.save(AppRun.app(), "RouteStationList_RouteName1 路", saved);
		// In both cases the screen shows the saved stations, 火车站 first, and a toast says there are
		// no buses.
		for (Intent i : new Intent[] { new Intent().putExtra("RouteID", "9"), new Intent().putExtra("RouteName", "1 路") }) {
			A02_StationList1Activity a02 = AppRun.launch(i.setClass(AppRun.app(), A02_StationList1Activity.class));
			assertTrue(AppRun.until(() -> AppRun.texts(a02).contains("01\n火车站"), 10));
			assertEquals("暂无车辆！", ShadowToast.getTextOfLatestToast());
		}
		// nothing saved: the screen stays empty, also when its refresh comes round (5 s)
		AppRun.app().getSharedPreferences("perLong", 0).edit().putInt("HowLong", 1).commit();
		A02_StationList1Activity none = AppRun.launch(new Intent(AppRun.app(), A02_StationList1Activity.class).putExtra("RouteName", "8 路"));
		AppRun.idle(6000);
		// With no saved copy, RouteStationInfoList stays null, and the refresh must neither fill
		// it nor close the screen.
		assertNull(none.RouteStationInfoList);
		assertFalse(none.isFinishing());
	}

	@Test
	public void routeLoadAndDirectionTabsLeaveNoThreadRunning() {
		A02_StationList1Activity a02 = openRoute(new Intent().putExtra("RouteID", "1"));
		// Both direction tabs are tapped while loads may still run, then a second route is opened
		// by name.
		a02.findViewById(R.id.station_sreach_on_poi).performClick();
		a02.findViewById(R.id.route_sreach_on_poi).performClick();
		openRoute(new Intent().putExtra("RouteName", "2路"));
		// The wait fails if any worker of A02 or of its inner classes is still on a thread's stack
		// when it ends.
		assertTrue(AppRun.until(() -> !threadIn(A02_StationList1Activity.class), 10));
	}

	@Test
	public void routeAndStationFavouritesToggleAndShowInTab() {
		A02_StationList1Activity a02 = openRoute(new Intent().putExtra("RouteID", "2"));
		ArcMenu arc = (ArcMenu) a02.findViewById(R.id.arc_menu);
		// Arc menu item 5 turns the route favourite on and, tapped again, off.
		arc.getItem(5).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// opened by name (a trip plan's bus), the icon shows the favourite once the route is known
		ArcMenu byName = (ArcMenu) openRoute(new Intent().putExtra("RouteName", "2路")).findViewById(R.id.arc_menu);
		// Opened by name, the route is only known after loading, and only then does the icon turn
		// red.
		assertEquals(R.drawable.favoritess_red, shadowOf(((ImageView) byName.getItem(5)).getDrawable()).getCreatedFromResId());
		ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// Expanding row 1 brings up the station favourite button con_button2, which the test waits
		// for.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertTrue(AppRun.until(() -> list.isGroupExpanded(1) && a02.findViewById(R.id.con_button2) != null, 5));
		a02.findViewById(R.id.con_button2).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		A01_TransitActivity a01 = hubChild(1);
		AppRun.idle(300);
		String tabs = AppRun.texts(a01);
		// The tab shows the route favourite by its direction and the station favourite by its
		// name.
		assertTrue(tabs, tabs.contains("开往西区广场") && tabs.contains("白银宾馆"));
		tapTabRow(a01, "白银宾馆");
		Intent i = AppRun.nextStarted();
		// A tap on the station favourite hands A02 both the direction and the station id.
		assertEquals("西区广场", i.getStringExtra("SegmentName"));
		assertEquals("1131", i.getStringExtra("StationID"));
		View row = tabRow(a01, "白银宾馆");
		// The swipe must reveal the row's delete button and must not also count as a tap that
		// opens a screen.
		swipe(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
		assertNull("the swipe opens nothing", AppRun.nextStarted());
		// a second tap on each takes the favourite away again
		arc.getItem(5).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		a02.findViewById(R.id.con_button2).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// After both favourites are removed, the favourite table read back holds no rows.
		assertEquals(0, RWDBtool.readDB_RouteStationSQL(a01, "FavouriteRouteStation1", "1").size());
	}

	@Test
	public void timetableShowsBothDirections() {
		A02_StationList1Activity a02 = openRoute(new Intent().putExtra("RouteID", "3"));
		((ArcMenu) a02.findViewById(R.id.arc_menu)).getItem(2).performClick();
		AppRun.idle(800);
		RouteScheduleActivity rs = AppRun.follow(RouteScheduleActivity.class);
		assertTrue(AppRun.until(() -> AppRun.texts(rs).contains("06:50"), 10));
		// The loader thread must end after filling the table.
		assertTrue("its loader ends", AppRun.until(() -> !threadIn(RouteScheduleActivity.class), 5));
		String shown = AppRun.texts(rs);
		// The table has one column per direction, each headed by its starting station, with 06:30
		// among its times.
		assertTrue(shown, shown.contains("3路") && shown.contains("矿冶学院始发") && shown.contains("农贸市场始发") && shown.contains("06:30\n"));
		// 06:45 must be found in a view of the window by AppRun.text.
		assertNotNull(AppRun.text(rs.getWindow().getDecorView(), "06:45"));
	}
}
