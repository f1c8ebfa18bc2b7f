/*
 * Tests trip planning (导乘) end to end and holds static helpers that other test classes share.
 * openB01 opens the hub on B01 and keeps the hub in a static field. locate feeds a GPS fix. plans
 * and plansOf launch B04. rows waits until B04 shows a new plan list or a toast. lines, all, row
 * and arc read view trees whether or not they are laid out. The static toasts counter links
 * plansOf, or a test's own count, to the next rows call, so that call waits only for a toast shown
 * after the count was taken. Tests follow a plan from B01 through B04, S01, B040 and B05, and
 * saved plans and past searches through B01's two tabs.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.example.info.HistoryDirection;
import com.example.info.RoutePlanInfoSQL;
import com.example.service.RouteService;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

/** Trip planning (导乘): plans between two points, their steps, saved plans and past searches. */
@RunWith(RobolectricTestRunner.class)
public class TripPlanTest {
	/**
	 * Positions in the "lon,lat" form that B04 takes as extras.
	 */
	static final String TRAIN = "104.16825,36.5638", GYM = "104.1371,36.544", MARKET = "104.1442,36.5601";

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** The hub with "bj"=4 (导乘) and its embedded B01. */
	static SlidingMenuLeftActivity hub;

	static B01_RouteActivity openB01() {
		// Each call replaces the static hub, so helpers such as comeBack act on the hub opened
		// last.
		hub = AppRun.launch(new Intent(AppRun.app(), SlidingMenuLeftActivity.class).putExtra("bj", 4));
		return (B01_RouteActivity) hub.getLocalActivityManager().getCurrentActivity();
	}

	/** A GPS fix as the device's LocationManager reports it (Robolectric keeps one manager per context). */
	static void locate(Context c, double lon, double lat) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		// The time and elapsed-time stamps make the fix current rather than stale.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The provider is enabled before the fix is sent.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		// Lets the location listeners run before the test reads the result.
		AppRun.idle(200);
	}

	/** B04 as the ad screens start it: names and "lon,lat" positions. */
	static B04_RoutePlanActivity plans(String from, String fromPos, String to, String toPos) {
		return plansOf(new Intent(AppRun.app(), B04_RoutePlanActivity.class).putExtra("StartPoiName", from)
				.putExtra("StartPoiPosition", fromPos).putExtra("StopPoiName", to).putExtra("StopPoiPosition", toPos));
	}

	static int toasts;

	static B04_RoutePlanActivity plansOf(Intent i) {
		// The toast count before launch is the baseline that rows compares against.
		toasts = ShadowToast.shownToastCount();
		return AppRun.launch(i);
	}

	/** Waits for the first plan list (or a toast) and returns the rows' texts. */
	static List<String> rows(B04_RoutePlanActivity b04) {
		return rows(b04, null);
	}

	/** Clicks a button of B04, waits for the new plan list (or a toast) and returns the rows' texts. */
	static List<String> rows(B04_RoutePlanActivity b04, View button) {
		ListView list = (ListView) b04.findViewById(R.id.myListView1);
		// The adapter in place before the click is kept, so the wait can notice when B04 swaps in
		// a new one.
		Object old = list.getAdapter();
		if (button != null) {
			toasts = ShadowToast.shownToastCount();
			button.performClick();
		}
		// until's result is ignored. On a timeout the current rows are returned, possibly none,
		// and the test's own assertion reports it.
		AppRun.until(() -> ShadowToast.shownToastCount() > toasts || list.getAdapter() != old, 10);
		return lines(list, " ");
	}

	/** The texts of each row of a list (header rows left out), whether laid out or not. */
	static List<String> lines(ListView list, String sep) {
		List<String> out = new ArrayList<String>();
		// Runs from the first row after the headers up to the first footer. getView with no
		// recycled view builds each row afresh. With no adapter the loop does not run, and an
		// empty list comes back.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(AppRun.texts(list.getAdapter().getView(i, null, list)).trim().replace("\n", sep));
		return out;
	}

	static String texts(View v) {
		// Newlines become "|", so one string holds all texts of a view in order.
		return AppRun.texts(v).replace('\n', '|');
	}

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static void tap(View v) {
		// A down and up 50 ms apart at (5, 5), for rows that react to touch events rather than to
		// performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Every view of a class in a view tree, in order. */
	@SuppressWarnings("unchecked")
	static <V extends View> List<V> all(View v, Class<V> c, List<V> out) {
		// Depth first, with a parent before its children, so results follow the screen's layout
		// order.
		if (c.isInstance(v))
			out.add((V) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	/** Both list tabs of B01 (0 收藏信息, 1 历史信息): their list views. */
	static List<MyListView> tabLists(Activity a) {
		return all(a.getWindow().getDecorView(), MyListView.class, new ArrayList<MyListView>());
	}

	/** The screen's arc menu that holds items (the plan pages carry empty ones of their own). */
	static ArcMenu arc(Activity a) {
		for (ArcMenu m : all(a.getWindow().getDecorView(), ArcMenu.class, new ArrayList<ArcMenu>()))
			if (m.getItem(0) != null)
				return m;
		return null;
	}

	/** The favourite icon (item 3) of an arc menu. */
	static int star(ArcMenu m) {
		// The resource ID the icon's drawable was made from, which tells the red (saved) icon from
		// the gray one.
		return shadowOf(((android.widget.ImageView) m.getItem(3)).getDrawable()).getCreatedFromResId();
	}

	/** The hub (and B01 in it) goes to the background and comes back, as when a started screen closes. */
	static void comeBack() {
		android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(hub);
		in.callActivityOnResume(hub);
		AppRun.idle(300);
	}

	static View row(ListView list, int i) {
		// Lays out the adapter's rows so getChildAt finds them; past the last row it returns null.
		shadowOf(list).populateItems();
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	@Test
	public void planFromMyLocationToATypedPlace() {
		B01_RouteActivity b01 = openB01();
		locate(b01, 104.16825, 36.56380);
		EditText start = (EditText) b01.findViewById(R.id.start_et), end = (EditText) b01.findViewById(R.id.end_et);
		assertEquals("我的位置", start.getText().toString());
		assertEquals(TRAIN, b01.startPoi.getPoiPosition());
		// mlon holds the longitude times 1,000,000: 104.16825 gives 10416825, and rounding absorbs
		// floating-point error.
		assertEquals(10416825, (int) Math.round(SlidingMenuLeftActivity.mlon));
		b01.findViewById(R.id.imageView2).performClick(); // the end too is "my location" ...
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mylocation_btn).performClick();
		AppRun.idle(100);
		assertEquals("我的位置", end.getText().toString());
		AppRun.idle(15000); // the client's GPS scan span
		locate(b01, 104.16830, 36.56390); // ... and both follow the next fix
		// Positions print without trailing zeros: 104.16830 shows as 104.1683.
		assertEquals("104.1683,36.5639|104.1683,36.5639", b01.startPoi.getPoiPosition() + "|" + b01.endPoi.getPoiPosition());
		end.requestFocus();
		end.setText("金鱼公园");
		ListView suggestions = (ListView) b01.findViewById(R.id.searchEList);
		assertTrue(AppRun.until(() -> suggestions.getVisibility() == View.VISIBLE, 5));
		assertEquals("金鱼公园公交站|白银区公园路|金鱼公园|白银区公园路|", texts(row(suggestions, 0)) + texts(row(suggestions, 1)));
		shadowOf(suggestions).performItemClick(0);
		assertEquals("金鱼公园公交站", end.getText().toString());
		// Picking a suggestion fills the field and hides the list.
		assertEquals(View.GONE, suggestions.getVisibility());

		b01.findViewById(R.id.search_btn).performClick();
		// The count is taken before B04 is followed, so rows(b04) waits for plans or a new toast.
		toasts = ShadowToast.shownToastCount();
		B04_RoutePlanActivity b04 = AppRun.follow(B04_RoutePlanActivity.class);
		// Each plan row reads number, routes, stop count, walking distance and total length.
		assertEquals("[方案1: 5路 3站 步行24.0米 2.8公里]", rows(b04).toString());
		assertEquals("我的位置 -> 金鱼公园公交站", ((TextView) b04.findViewById(R.id.tv_title)).getText().toString());
		List<HistoryDirection> history = RWDBtool.readDB_history(b01, "HistoryDC");
		assertEquals(1, history.size());
		// The search is stored once, with both names and positions, including the "我的位置" start at
		// its latest fix.
		assertEquals("我的位置104.1683,36.5639金鱼公园公交站104.1388,36.5573", history.get(0).getBPoiName() + history.get(0).getBPoiPosition()
				+ history.get(0).getEPoiName() + history.get(0).getEPoiPosition());
	}

	@Test
	public void typingOnRemovesTheOldSuggestions() {
		B01_RouteActivity b01 = openB01();
		EditText end = (EditText) b01.findViewById(R.id.end_et);
		end.requestFocus();
		end.setText("金鱼");
		ListView suggestions = (ListView) b01.findViewById(R.id.searchEList);
		// Waits until a second suggestion row exists, so clearing them below is visible.
		assertTrue(AppRun.until(() -> suggestions.getVisibility() == View.VISIBLE && row(suggestions, 1) != null, 5));
		end.setText("金鱼湖"); // no place has these words
		AppRun.idle(300);
		assertEquals("无结果", ShadowToast.getTextOfLatestToast());
		// The toast comes with the old suggestion rows gone, not left over.
		assertEquals(null, row(suggestions, 0));
	}

	@Test
	public void stepsOfAPlanWithRouteStationShareFeedbackFavouriteAndMap() {
		B01_RouteActivity b01 = openB01();
		B04_RoutePlanActivity b04 = plans("体育馆", GYM, "农贸市场", MARKET);
		rows(b04);
		// Clicking position 1 opens S01 on the plans of B04.
		shadowOf((ListView) b04.findViewById(R.id.myListView1)).performItemClick(1);
		S01_SlidingActivity s01 = AppRun.follow(S01_SlidingActivity.class);
		AppRun.idle(300);
		assertTrue(texts(s01), texts(s01).contains("体育馆 -> 农贸市场|体育馆|→|农贸市场|方案1|方案2|方案3|"));
		// The view pager's first page holds plan 1's steps.
		View page = ((ViewGroup) ((com.ab.view.sliding.AbSlidingTabView) s01.findViewById(R.id.mAbSlidingTabView)).getViewPager()).getChildAt(0);
		ListView legs = (ListView) page.findViewById(R.id.myListView1);
		// Plan 1 has three rows: a walk and ride on 1路, a walk and ride on 3路, and the end.
		assertEquals("[起点|体育馆|步行13米|到达|体育馆|乘坐|1路|开往|火车站|上车站：|体育馆|经过|2|站|下车站：|人民路口, "
				+ "步行13米|到达|人民路口|乘坐|3路|开往|农贸市场|上车站：|人民路口|经过|4|站|下车站：|农贸市场, 终点|农贸市场]", lines(legs, "|").toString());
		View leg = row(legs, 0);
		// A leg's route number opens that route's station list, and its stop opens the station
		// screen.
		leg.findViewById(R.id.busNo).performClick();
		assertEquals("1路", AppRun.follow(A02_StationList1Activity.class).getIntent().getStringExtra("RouteName"));
		leg.findViewById(R.id.stopStation).performClick();
		assertEquals("1102", AppRun.follow(A04_StationInfo1Activity.class).getIntent().getStringExtra("StationID"));

		ArcMenu arc = arc(s01);
		arc.getItem(3).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritess_red, star(arc)); // saved without memos (as from an ad), still shown as saved
		List<RoutePlanInfoSQL> saved = RWDBtool.readDB_RoutePlanSQL(s01, "FavouritePlan");
		assertEquals("体育馆->农贸市场", saved.get(0).getStart() + "->" + saved.get(0).getEnd());
		arc.getItem(1).performClick();
		Intent share = AppRun.nextStarted();
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("从体育馆->农贸市场的线路方案:步行13米，到达体育馆车站。乘坐1路 开往火车站。在体育馆车站上车,途径2站，在人民路口车站下车。"));
		arc.getItem(2).performClick();
		AppRun.idle(800);
		assertEquals("#对体育馆到农贸市场的意见#：", AppRun.nextStarted().getStringExtra("title"));
		arc.getItem(0).performClick();
		B05_DrawMapMapActivity b05 = AppRun.follow(B05_DrawMapMapActivity.class);
		AppRun.idle(500);
		assertTrue(texts(b05), texts(b05).contains("体育馆 -> 农贸市场|1路 - 3路"));
		com.ellaza.map.MapRenderer map = ((com.example.tools.DemoMapView) b05.findViewById(R.id.glView_mapview)).getMapRenderer();
		// The map centres on the world point (10414380, 3655211); world coordinates are degrees
		// times 1,000,000, as with mlon.
		assertEquals(new android.graphics.Point(10414380, 3655211), map.screen2World(new android.graphics.PointF(map.getViewport().exactCenterX(),
				map.getViewport().exactCenterY())));
		((com.ab.view.sliding.AbSlidingTabView) s01.findViewById(R.id.mAbSlidingTabView)).getViewPager().setCurrentItem(1);
		arc.getItem(0).performClick(); // the map of the plan now shown
		assertTrue(texts(AppRun.follow(B05_DrawMapMapActivity.class)).contains("体育馆 -> 农贸市场|3路  3.5公里"));

		// The saved plan, from B01's tab 收藏信息, opens B040 with the same steps.
		comeBack();
		// Tab 0 (收藏信息) row 0 is the plan saved above; it is tapped by touch.
		tap(row(tabLists(b01).get(0), 0));
		B040_RoutePlanDetailActivity b040 = AppRun.follow(B040_RoutePlanDetailActivity.class);
		AppRun.idle(300);
		assertTrue(texts(b040), texts(b040).startsWith("体育馆 -> 农贸市场|体育馆|→|农贸市场|"));
		ListView b040legs = (ListView) b040.findViewById(R.id.myListView1); // here the stop count takes in the boarding stop
		assertEquals("起点|体育馆|步行13米|到达|体育馆|乘坐|1路|开往|火车站|上车站：|体育馆|经过|3|站|下车站：|人民路口", lines(b040legs, "|").get(0));
		// getView(2) builds the third step row directly; its route is 3路.
		b040legs.getAdapter().getView(2, null, b040legs).findViewById(R.id.busNo).performClick();
		assertEquals("3路", AppRun.follow(A02_StationList1Activity.class).getIntent().getStringExtra("RouteName"));
		b040legs.getAdapter().getView(2, null, b040legs).findViewById(R.id.stopStation_foot).performClick(); // the walk's target
		assertEquals("1101", AppRun.follow(A04_StationInfo1Activity.class).getIntent().getStringExtra("StationID"));
		arc(b040).getItem(0).performClick();
		assertTrue(texts(AppRun.follow(B05_DrawMapMapActivity.class)).contains("体育馆 -> 农贸市场|1路 - 3路  2.8公里"));
		// B040 shows the plan as saved, and item 3 removes it from FavouritePlan.
		assertEquals(R.drawable.favoritess_red, star(arc(b040)));
		arc(b040).getItem(3).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, RWDBtool.readDB_RoutePlanSQL(b040, "FavouritePlan").size());
	}

	@Test
	public void pastSearchesRerunAndDeleteAndSavedPlansDelete() {
		ContentValues past = new ContentValues(); // a past search, as B01 stores it
		// Keys and values alternate. key3 holds the start's station ID 1181, which B01 restores
		// when the row is tapped.
		String[] row = { "name", "体育馆", "key1", "1", "key2", GYM, "key3", "1181", "key4", "南环路市体育馆东侧", "key5", "农贸市场", "key6", "0",
				"key7", MARKET, "key9", "" };
		// Steps by two, putting each key with the value after it.
		for (int i = 0; i < row.length; i += 2)
			past.put(row[i], row[i + 1]);
		RWDBtool.writeInDB(AppRun.app(), "HistoryDC", past);
		// A saved plan with empty memos, shown in tab 0 as start->end.
		new RouteService().saveFavouritePlan(AppRun.app(), "{\"line\":\"5路(火车站-西区广场)\"}", "火车站", "金鱼公园", "", "");
		B01_RouteActivity b01 = openB01();
		List<MyListView> tabs = tabLists(b01);
		assertEquals("[火车站->金鱼公园]", lines(tabs.get(0), "").toString());
		// A history row shows the start's memo in parentheses after its name.
		assertEquals("[体育馆(南环路市体育馆东侧)->农贸市场]", lines(tabs.get(1), "").toString());

		tap(row(tabs.get(1), 0));
		AppRun.idle(100);
		Intent again = AppRun.nextStarted();
		assertEquals(B04_RoutePlanActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("体育馆 " + GYM + " 农贸市场 " + MARKET + " 南环路市体育馆东侧", again.getStringExtra("StartPoiName") + " "
				+ again.getStringExtra("StartPoiPosition") + " " + again.getStringExtra("StopPoiName") + " "
				+ again.getStringExtra("StopPoiPosition") + " " + again.getStringExtra("StartPoiMemo"));
		// Tapping the past search also restores B01's points, with the start as station 1181.
		assertEquals("体育馆|农贸市场|true|1181", b01.startPoi.getPoiName() + "|" + b01.endPoi.getPoiName() + "|" + b01.startPoi.isStation() + "|" + b01.startPoi.getStationID());
		// Rerunning the stored search in B04 yields three plans.
		assertEquals(3, rows(plansOf(again)).size());

		// Row 0 of each tab (saved plans, then history) is swiped and then deleted.
		for (MyListView tab : tabs) { // a sideways swipe shows the row's delete button
			View r = row(tab, 0);
			RouteSearchTest.swipe(r);
			assertEquals(View.VISIBLE, r.findViewById(R.id.delete).getVisibility());
			assertNull("the swipe opens nothing", AppRun.nextStarted());
			r.findViewById(R.id.delete).performClick();
			// The adapter counts one row beyond the entries, so 0 entries leaves a count of 1.
			assertEquals(0, tab.getAdapter().getCount() - 1);
		}
		// Deleting the rows also deleted them from both database tables.
		assertEquals(0, RWDBtool.readDB_history(b01, "HistoryDC").size());
		assertEquals(0, RWDBtool.readDB_RoutePlanSQL(b01, "FavouritePlan").size());
	}

	@Test
	public void strategiesOrderThePlansAndSwapReversesTheTrip() {
		B04_RoutePlanActivity b04 = plans("体育馆", GYM, "农贸市场", MARKET);
		// The default order, before any strategy button is pressed.
		assertEquals("[方案1: 1路 - 3路 6站 步行26.0米 2.8公里, 方案2: 3路 6站 步行674.0米 3.5公里, 方案3: 101路 - 3路 8站 步行0.0米 5.8公里]",
				rows(b04).toString());
		assertEquals( // 少换乘: fewest legs first
				"[方案1: 3路 6站 步行674.0米 3.5公里, 方案2: 1路 - 3路 6站 步行26.0米 2.8公里, 方案3: 101路 - 3路 8站 步行0.0米 5.8公里]",
				rows(b04, b04.findViewById(R.id.bt2)).toString());
		assertEquals( // 少步行: least walking first
				"[方案1: 1路 - 3路 6站 步行26.0米 2.8公里, 方案2: 101路 - 3路 8站 步行0.0米 5.8公里, 方案3: 3路 6站 步行674.0米 3.5公里]",
				rows(b04, b04.findViewById(R.id.bt3)).toString());
		// btn_swich swaps start and end and fetches plans again. The title flips, the plans
		// reverse, and the reversed trip has only two plans.
		List<String> swapped = rows(b04, b04.findViewById(R.id.btn_swich));
		assertEquals("农贸市场 -> 体育馆", ((TextView) b04.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("[方案1: 3路 - 1路 6站 步行26.0米 2.8公里, 方案2: 3路 6站 步行681.0米 3.5公里]",
				swapped.toString());
	}

	@Test
	public void noPlanAndNoAnswer() {
		// The backend has no plan to a place this far away, so B04 only toasts "暂无换乘方案！".
		rows(plans("体育馆", GYM, "兰州", "103.83,36.06"));
		assertEquals("暂无换乘方案！", ShadowToast.getTextOfLatestToast());
		rows(plans("体育馆", GYM, "农贸市场", "104.1442, 36.5601")); // a space in the address: the request cannot be sent
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
	}
}
