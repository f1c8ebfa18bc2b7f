/*
 * Drives the station screens through Robolectric against a scripted backend and checks what they
 * show, start and store. Tests reach A09 as hub child 2 through RouteSearchTest.hubChild, or
 * launch A04 and A05 directly. They read each screen a click starts from AppRun.nextStarted or
 * AppRun.follow, and read favourites and search history back from the app database through
 * RWDBtool. backend.Backend switches change what the server answers. The test that moves a bus
 * puts it back in a finally block, so later tests see the original arrivals. openStation is the
 * shared way into A04 with its first route expanded.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.example.info.RouteStationSQL;
import com.example.service.RouteService;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

/** Jobs 3 and 4: station search in the hub (A09, A05) and a station's real-time screen (A04). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StationTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** A04 for a station, its routes listed and the first one opened. */
	static A04_StationInfo1Activity openStation(Intent i) {
		// setClass changes the caller's intent in place and returns it, so every extra the caller
		// put (StationID, DianZhanXuFanHui) reaches A04.
		A04_StationInfo1Activity a04 = AppRun.launch(i.setClass(AppRun.app(), A04_StationInfo1Activity.class));
		ExpandableListView list = (ExpandableListView) a04.findViewById(R.id.expandableListView1);
		// The route groups come from the server, so this waits for them first; clicking an empty
		// list would find no child 0.
		assertTrue(AppRun.until(() -> list.getChildCount() > 0, 10));
		// Clicking group 0 expands the first route, and the wait below ends once the expanded rows
		// add text containing "站".
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(AppRun.until(() -> AppRun.texts(list).contains("站"), 10));
		return a04;
	}

	@Test
	public void stationSearchListsStationsRecordsHistoryAndOpensStation() {
		A09_TransitStationActivity a09 = RouteSearchTest.hubChild(2);
		EditText edit = (EditText) a09.findViewById(R.id.station_edit);
		ListView found = (ListView) a09.findViewById(R.id.list_searchStation);
		edit.setText("人民");
		// A09 queries as the text changes; the backend knows three stations matching "人民", so the
		// wait asks for exactly three rows.
		assertTrue(AppRun.until(() -> found.getChildCount() == 3, 10));
		assertTrue(AppRun.texts(found).contains("人民广场\n描述:人民路人民广场北侧，上行站台"));
		// The second match opens A04 for station 1101, and the same tap stores the station as
		// search history, read back from the historySearch table.
		found.performItemClick(found.getChildAt(1), 1, 1);
		Intent i = AppRun.nextStarted();
		assertEquals(A04_StationInfo1Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("1101", i.getStringExtra("StationID"));
		RouteStationSQL h = RWDBtool.readDB_RouteStationTruckHistory(a09, "historySearch", "s").get(0);
		assertEquals("人民路口", h.getStationName());
		// the search button lists every stop of that name (A05); a row opens its station
		a09.findViewById(R.id.searchstation).performClick();
		A05_SimilarStationListActivity a05 = AppRun.follow(A05_SimilarStationListActivity.class);
		MyListView rows = (MyListView) a05.findViewById(R.id.myListView1);
		// The adapter counts one row beyond the six stops of that name, hence 1 + 6, and the
		// position clicked below counts that row too.
		assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 6, 10));
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		i = AppRun.nextStarted();
		assertEquals("1102", i.getStringExtra("StationID"));
		// A04 opened from A05 gets DianZhanXuFanHui set to true, which openStation callers can
		// pass to A04 themselves.
		assertTrue(i.getBooleanExtra("DianZhanXuFanHui", false));
		// the history tab of the next visit opens the station
		A09_TransitStationActivity again = RouteSearchTest.hubChild(2);
		// The station stored by the tap above now appears as a row in the history tab, and it
		// reopens station 1101.
		RouteSearchTest.tapTabRow(again, "人民路口");
		assertEquals("1101", AppRun.nextStarted().getStringExtra("StationID"));
	}

	@Test
	public void emptyAndUnknownStationSearches() {
		A09_TransitStationActivity a09 = RouteSearchTest.hubChild(2);
		// With the field still empty, pressing search only toasts "未输入站点！".
		a09.findViewById(R.id.searchstation).performClick();
		assertEquals("未输入站点！", ShadowToast.getTextOfLatestToast());
		((EditText) a09.findViewById(R.id.station_edit)).setText("机场");
		// "机场" matches no station, so after a second of idling the result list is still hidden.
		AppRun.idle(1000);
		assertEquals(View.GONE, a09.findViewById(R.id.list_searchStation).getVisibility());
		A05_SimilarStationListActivity a05 = AppRun.launch(new Intent(AppRun.app(), A05_SimilarStationListActivity.class).putExtra("StationName", "机场"));
		assertTrue(AppRun.until(() -> "无相关站点！".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The "无相关站点！" toast does not close A05.
		assertFalse(a05.isFinishing());
	}

	@Test
	public void stationRealtimeShowsRoutesArrivalsAndActions() {
		A04_StationInfo1Activity a04 = openStation(new Intent().putExtra("StationID", "1111").putExtra("DianZhanXuFanHui", true));
		ExpandableListView list = (ExpandableListView) a04.findViewById(R.id.expandableListView1);
		String shown = AppRun.texts(a04);
		// The assertion message is the whole screen text, so a failure shows what was actually
		// rendered.
		assertTrue(shown, shown.contains("人民广场\n") && shown.contains("1路\n开往体育馆") && shown.contains("2路\n开往西区广场"));
		// These rows exist only because openStation expanded the first route: first-bus time, then
		// each stop with its bus plate and state.
		assertTrue(shown, shown.contains("首班：06:30") && shown.contains("人民广场(到站)\n甘D10102\n已到站") && shown.contains("银光大酒店(离站)"));
		assertTrue(((TextView) a04.findViewById(R.id.tv_route_news)).getText().length() > 0);
		// favourite: saved with the memo and position the server gave, then taken away
		ArcMenu arc = (ArcMenu) a04.findViewById(R.id.arc_menu);
		// Item 3 toggles the favourite: this press saves it, and the second press further down
		// removes it.
		arc.getItem(3).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		RouteStationSQL fav = RWDBtool.readDB_RouteStationSQL(a04, "FavouriteRouteStation1", "-1").get(0);
		// The memo is stored wrapped in parentheses, and the position is stored as "lon,lat" as
		// the server gave it.
		assertEquals("(人民路人民广场北侧，上行站台)", fav.getStationMemo());
		assertEquals("104.1552,36.5496", fav.getPoiPosition());
		// The saved station shows in A09's favourite tab as its name followed by its memo, and
		// that row reopens 1111.
		RouteSearchTest.tapTabRow(RouteSearchTest.hubChild(2), "人民广场(人民路人民广场北侧");
		assertEquals("1111", AppRun.nextStarted().getStringExtra("StationID"));
		arc.getItem(3).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(RouteService.IsFavorateStation(a04, "1111"));
		// share lists the routes; "查看" opens the route at this station and this screen stays
		arc.getItem(1).performClick();
		// Sharing goes through a chooser, so the real send intent is the EXTRA_INTENT inside the
		// started one. Its text lists each route as name(direction) followed by ";".
		Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("人民广场属于以下线路：1路(开往体育馆);2路(开往西区广场);", share.getStringExtra(Intent.EXTRA_TEXT));
		arc.getItem(2).performClick();
		// Idles so the screen the feedback item starts is recorded before it is followed.
		AppRun.idle(800);
		assertEquals("#对人民广场站点的意见#：", AppRun.follow(D09_SuggestActivity.class).getIntent().getStringExtra("title"));
		arc.getItem(0).performClick();
		AppRun.idle(800);
		Intent news = AppRun.nextStarted();
		assertEquals("NP", news.getStringExtra("OpenType"));
		assertEquals("1111", news.getStringExtra("StationID"));
		arc.getItem(4).performClick();
		A10_Station_ADListActivity ads = AppRun.follow(A10_Station_ADListActivity.class);
		assertTrue(AppRun.until(() -> AppRun.texts(ads).contains("新世纪购物广场夏季促销"), 10));
		// The map link opens the expanded route (1) at this station without closing A04.
		a04.findViewById(R.id.con_textView_map).performClick();
		Intent route = AppRun.nextStarted();
		assertEquals("1", route.getStringExtra("RouteID"));
		assertEquals("1111", route.getStringExtra("StationID"));
		assertFalse(a04.isFinishing());
		// refresh shows where the bus is now
		backend.Backend.moveBus("B0102", 4, 2);
		try {
			a04.findViewById(R.id.con_textView_shuaxin).performClick();
			assertTrue(AppRun.until(() -> AppRun.texts(list).contains("区政府(离站)"), 10));
		} finally {
			// Restores the bus's original place even when the wait fails.
			backend.Backend.moveBus("B0102", 5, 1);
		}
	}

	@Test
	public void shareAfterFailedLoadListsNoRoutes() {
		// With the backend down, A04's load fails and toasts "网络出错了！".
		backend.Backend.down(true);
		A04_StationInfo1Activity a04 = AppRun.launch(new Intent(AppRun.app(), A04_StationInfo1Activity.class).putExtra("StationID", "1111").putExtra("StationName", "人民广场"));
		assertTrue(AppRun.until(() -> ShadowToast.showedToast("网络出错了！"), 10));
		((ArcMenu) a04.findViewById(R.id.arc_menu)).getItem(1).performClick();
		Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		// Share still works after the failed load: the text is only the prefix, with no routes
		// listed.
		assertEquals("人民广场属于以下线路：", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshOffDoesNotRepeat() {
		// "不刷新": the open route is fetched once; a refresh posting itself with no delay would keep idling from ending
		AppRun.app().getSharedPreferences("perLong", 0).edit().putInt("HowLong", 0).commit();
		A04_StationInfo1Activity a04 = openStation(new Intent().putExtra("StationID", "1101"));
		AppRun.idle(2000);
		// The intent carried only the ID, so the title is the station name the fetch returned.
		assertEquals("人民路口", ((TextView) a04.findViewById(R.id.title_text)).getText().toString());
	}
}
