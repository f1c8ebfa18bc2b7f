package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.ab.view.pullview.AbPullListView;
import com.capricorn.ArcMenu;
import com.example.info.PointInfo;
import com.example.tools.DemoMapView;
import com.hisense.bybus.R;

/** 周边 (hub "bj"=5 → C01): nearby lists of one kind (C02), keyword search (C03), share and feedback. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	/**
	 * Kept so back() can hand results to the hub, which passes them on to its embedded C01.
	 */
	private SlidingMenuLeftActivity hub;
	/**
	 * The last Intent the app asked to start, kept so a test can read its extras after open()
	 * returns.
	 */
	private Intent next;

	@Before
	public void setUp() {
		AppRun.setUp();
		// Granted before the hub launches, so C01 can take the simulated fix.
		shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Opens 周边 from the hub; the user stands at 人民广场 (104.1552, 36.5496). */
	private C01_StartMapActivity nearby() {
		// "bj" 5 makes the hub open 周边 as its embedded screen.
		hub = AppRun.launch(new Intent(AppRun.app(), SlidingMenuLeftActivity.class).putExtra("bj", 5));
		// C01 is an embedded child of the hub, not a separate Activity, so its results must go
		// through the hub (see back()).
		C01_StartMapActivity c01 = (C01_StartMapActivity) hub.getLocalActivityManager().getCurrentActivity();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(104.1552);
		here.setLatitude(36.5496);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) c01.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		// Gives C01 time to take the fix; the centre label then reads "我的位置".
		AppRun.idle(1000);
		return c01;
	}

	/** Waits for the app to start an Activity of the class and starts it. */
	private <T extends Activity> T open(Class<T> cls) {
		// The lambda also stores the Intent in next, so extras such as "dis" can be checked after
		// the screen opens.
		assertTrue(AppRun.until(() -> (next = AppRun.nextStarted()) != null, 10));
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Robolectric only records the started Intent; the test has to launch the screen itself.
		return AppRun.launch(next);
	}

	/** Hands a finished screen's result to C01 the way the hub does. */
	private void back(int requestCode, Activity done) throws Exception {
		// The screen must have finished, or its result code and intent are not final.
		assertTrue(done.isFinishing());
		// The hidden method is found by this exact parameter list; on a platform without this
		// signature getDeclaredMethod throws NoSuchMethodException.
		Method m = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		m.setAccessible(true);
		// "00" is the id under which the hub holds C01, the id NewsTest.hubChild also looks up, so
		// the hub passes the result to C01's onActivityResult.
		m.invoke(hub, "00", requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent(), null,
				"ACTIVITY_RESULT");
	}

	/**
	 * Pull lists wrap the rows in a header/footer adapter; unwrapping keeps index 0 on the first
	 * data row.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(ListView list, int i) {
		// Line breaks become spaces, so a row compares as one line.
		return AppRun.texts(rows(list).getView(i, null, list)).replace('\n', ' ').trim();
	}

	private static void tap(ListView list, int i) {
		android.view.View v = rows(list).getView(i, null, list);
		// Some rows take taps on the whole view and others only on tv_all; the click goes to
		// whichever has the listener.
		android.view.View all = v.findViewById(R.id.tv_all);
		(v.hasOnClickListeners() ? v : all).performClick();
	}

	/** Waits for n rows of C03's list and for the task that added them (rows come in on a worker thread). */
	private static void await(ListView list, int n) {
		// Waits for exactly n rows; a list that passes n on its way up never matches.
		assertTrue(AppRun.until(() -> rows(list).getCount() == n, 15));
		// Lets the UI work that follows the new rows finish, such as the footer's state.
		AppRun.idle(300);
	}

	/** Taps the list's "load more" footer. */
	private static void footer(ListView list) {
		((AbPullListView) list).getFooterView().performClick();
	}

	private static PointInfo cc(Activity done) {
		// The chosen place comes back as a PointInfo under "cc".
		return (PointInfo) shadowOf(done).getResultIntent().getSerializableExtra("cc");
	}

	private static String center(Activity c01) {
		return ((TextView) c01.findViewById(R.id.tv_center)).getText().toString();
	}

	private static String heading(Activity a) {
		return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
	}

	private C02_AroundListActivity list(Activity c01, int button) {
		c01.findViewById(button).performClick();
		return open(C02_AroundListActivity.class);
	}

	/** Searches 周边 for a keyword (C03). */
	private C03_MapAroundActivity search(Activity c01, String keyword) {
		((EditText) c01.findViewById(R.id.et_keyword)).setText(keyword);
		c01.findViewById(R.id.btn_search).performClick();
		return open(C03_MapAroundActivity.class);
	}

	@Test
	public void nearbyOfOneKindListsAroundCentreAndChosenRowBecomesCentre() throws Exception {
		C01_StartMapActivity c01 = nearby();
		assertEquals("中心点：我的位置", center(c01));
		assertTrue(((DemoMapView) c01.findViewById(R.id.glView_mapview)).getMapRenderer() != null);
		C02_AroundListActivity sta = list(c01, R.id.btn_sta);
		assertEquals("在“我的位置” 附近找 公交站点", heading(sta));
		ListView lv = (ListView) sta.findViewById(R.id.listView1);
		// 20 here against 2 when the range is 100 m (see
		// rangeSettingLimitsTheListsAndEmptyAnswersToast).
		assertEquals(20, rows(lv).getCount()); // 10 places with two stops each within 1000 m
		assertEquals("1 人民广场 地址：人民路人民广场北侧，上行站台", row(lv, 0));
		assertEquals("20 博物馆 地址：诚信大道市博物馆门口，下行站台", row(lv, 19));
		C02_AroundListActivity ic = list(c01, R.id.btn_ic);
		assertEquals("在“我的位置” 附近找 IC卡充值点", heading(ic));
		lv = (ListView) ic.findViewById(R.id.listView1);
		assertEquals(3, rows(lv).getCount());
		assertEquals("1 公交IC卡充值点(人民广场) 地址：人民路人民广场东侧", row(lv, 0));
		// a map place (PoiQuery, nearest first, within the range) chosen in the list becomes the centre
		C02_AroundListActivity banks = list(c01, R.id.btn_poi1);
		assertEquals("在“我的位置” 附近找 银行", heading(banks));
		lv = (ListView) banks.findViewById(R.id.listView1);
		assertEquals(3, rows(lv).getCount());
		assertEquals("2 中国工商银行白银支行 地址：白银区五一街30号", row(lv, 1));
		tap(lv, 1);
		// A map place returns 200; a station row returns 203 (see below).
		assertEquals(200, shadowOf(banks).getResultCode());
		// Whole-number coordinates: 10414960 and 3655260 line up with 104.14960 and 36.55260, the
		// same scale as the map tap below.
		assertEquals(10414960, cc(banks).getX());
		assertEquals(3655260, cc(banks).getY());
		// Request code 1 for the C02 lists, 2 for the C03 search.
		back(1, banks);
		assertEquals("中心点：中国工商银行白银支行", center(c01));
		// the list is now around that place, its row marked
		C02_AroundListActivity again = list(c01, R.id.btn_poi1);
		assertEquals("在“中国工商银行白银支行” 附近找 银行", heading(again));
		lv = (ListView) again.findViewById(R.id.listView1);
		// The chosen bank moves from row 2 to row 1 because it is now the centre.
		assertEquals("1 中国工商银行白银支行 地址：白银区五一街30号", row(lv, 0));
		// The around_o icon marks the row that is the centre.
		assertEquals(R.drawable.around_o, shadowOf(rows(lv).getView(0, null, lv).findViewById(R.id.iv_icon)
				.getBackground()).getCreatedFromResId());
		// a point tapped on the map becomes the centre; a station row comes back with its id
		((DemoMapView) c01.findViewById(R.id.glView_mapview)).onSingleClick(new Point(10416820, 3656370), true);
		AppRun.idle(200);
		assertEquals("中心点：地图上的点", center(c01));
		C02_AroundListActivity cycles = list(c01, R.id.btn_cycle);
		assertEquals("在“地图上的点” 附近找 自行车租赁点", heading(cycles));
		assertEquals("1 火车站租车点 地址：站前路火车站广场", row((ListView) cycles.findViewById(R.id.listView1), 0));
		sta = list(c01, R.id.btn_sta);
		lv = (ListView) sta.findViewById(R.id.listView1);
		assertEquals("1 火车站 地址：站前路白银火车站广场东侧，上行站台", row(lv, 0));
		tap(lv, 0);
		assertEquals(203, shadowOf(sta).getResultCode());
		back(1, sta);
		assertEquals("中心点：火车站", center(c01));
		// C01 keeps the chosen station in its static pInfo, with the station's id.
		assertEquals("1011", C01_StartMapActivity.pInfo.getStationID());
	}

	@Test
	public void keywordSearchPagesNearbyPlacesThenMapPlacesAndChosenRowBecomesCentre() throws Exception {
		C01_StartMapActivity c01 = nearby();
		C03_MapAroundActivity search = search(c01, "人民");
		// The search starts around the current centre, with the default range of 1000 m when no
		// range is saved.
		assertTrue(next.getBooleanExtra("isStartMap", false));
		assertEquals(104.1552, next.getDoubleExtra("Longitude", 0), 1e-6);
		assertEquals(36.5496, next.getDoubleExtra("Latitude", 0), 1e-6);
		assertEquals(1000, next.getIntExtra("dis", 0));
		assertEquals("周边信息", heading(search));
		ListView lv = (ListView) search.findViewById(R.id.search_ls);
		// the server's places named 人民 within 1000 m, nearest first
		await(lv, 8);
		assertEquals("1 (0米) 人民广场 地址：人民路人民广场北侧，上行站台", row(lv, 0));
		assertEquals("4 (49米) 公交IC卡充值点(人民广场) 地址：人民路人民广场东侧", row(lv, 3));
		footer(lv);
		// then the map's places, a page at a time, bus stations left out
		await(lv, 16);
		// Map rows follow the server rows in the map's own order, so distances start low again.
		assertEquals("10 (145米) 白银邮政局 地址：白银区人民路60号", row(lv, 9));
		footer(lv);
		await(lv, 19);
		assertEquals("19 (1670米) 白银市人民政府 地址：白银区人民路1号", row(lv, 18));
		// the map has no further page: "load more" is gone
		assertEquals("", AppRun.texts(((AbPullListView) lv).getFooterView()));
		// Row index 3 is "4 (49米) 公交IC卡充值点…".
		tap(lv, 3);
		assertEquals(200, shadowOf(search).getResultCode());
		// 10415560 lines up with 104.15560, just east of the user at 104.1552.
		assertEquals(10415560, cc(search).getX());
		back(2, search);
		assertEquals("中心点：公交IC卡充值点(人民广场)", center(c01));
	}

	@Test
	public void shareAndFeedbackFromListAndSearch() {
		C01_StartMapActivity c01 = nearby();
		C02_AroundListActivity ic = list(c01, R.id.btn_ic);
		ListView lv = (ListView) ic.findViewById(R.id.listView1);
		// The row is drawn before sharing, as it would be on screen.
		row(lv, 0);
		ArcMenu arc = (ArcMenu) ic.findViewById(R.id.arc_menu);
		arc.getItem(0).performClick();
		// The app starts a chooser; the share Intent itself is its EXTRA_INTENT.
		Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"在“我的位置” 附近找 IC卡充值点:1、公交IC卡充值点(人民广场),地址：人民路人民广场东侧;"));
		arc.getItem(1).performClick();
		D09_SuggestActivity feedback = open(D09_SuggestActivity.class);
		assertEquals("#对周边搜索的意见#：", next.getStringExtra("title"));
		assertTrue(AppRun.texts(feedback).contains("#对周边搜索的意见#："));

		C03_MapAroundActivity search = search(c01, "人民");
		ListView sl = (ListView) search.findViewById(R.id.search_ls);
		await(sl, 8);
		row(sl, 0);
		arc = (ArcMenu) search.findViewById(R.id.arc_menu);
		arc.getItem(0).performClick();
		share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
				share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"人民\"周边信息:1、人民广场(0米)地址：人民路人民广场北侧，上行站台;"));
		arc.getItem(1).performClick();
		open(D09_SuggestActivity.class);
		assertEquals("#对周边搜索的意见#：", next.getStringExtra("title"));
	}

	/** The shared text after the rows were drawn again and again (scrolled away and back). */
	private static String sharedAfterRedraws(Activity a, ListView list, int rows) {
		// Each row is drawn three times. A share text that grew with every draw would name each
		// row three times.
		for (int i = 0; i < 3 * rows; i++) {
			row(list, i % rows);
		}
		((ArcMenu) a.findViewById(R.id.arc_menu)).getItem(0).performClick();
		return ((Intent) AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharedListsNameEachRowOnce() {
		C01_StartMapActivity c01 = nearby();
		C02_AroundListActivity ic = list(c01, R.id.btn_ic);
		ListView lv = (ListView) ic.findViewById(R.id.listView1);
		String text = sharedAfterRedraws(ic, lv, 3);
		StringBuilder want = new StringBuilder("在“我的位置” 附近找 IC卡充值点:");
		for (int i = 0; i < 3; i++) {
			want.append(row(lv, i).replaceFirst("^(\\d+) (\\S+) ", "$1、$2,")).append(';'); // "n、name,地址：...;"
		}
		assertEquals(want.toString(), text);
		C03_MapAroundActivity search = search(c01, "人民");
		ListView sl = (ListView) search.findViewById(R.id.search_ls);
		await(sl, 8);
		text = sharedAfterRedraws(search, sl, 8);
		want = new StringBuilder("\"人民\"周边信息:");
		for (int i = 0; i < 8; i++) {
			want.append(row(sl, i).replaceFirst("^(\\d+) (\\S+) (\\S+) ", "$1、$3$2")).append(';'); // "n、name(m米)地址：...;"
		}
		assertEquals(want.toString(), text);
	}

	@Test
	public void nearbyRowsJoinTheListOnTheUiThreadAndAFailedQueryGoesOnToMapPlaces() throws Exception {
		C01_StartMapActivity c01 = nearby();
		C03_MapAroundActivity hospitals = search(c01, "医院");
		ListView hl = (ListView) hospitals.findViewById(R.id.search_ls);
		// hsList is private and becomes non-null once the server's answer is in.
		java.lang.reflect.Field answer = C03_MapAroundActivity.class.getDeclaredField("hsList");
		answer.setAccessible(true);
		assertTrue(AppRun.until(() -> answer.get(hospitals) != null, 10));
		AppRun.idle(100); // the nearby answer starts its first page
		AppRun.sleep(1500); // the page's task has run while the UI thread was busy elsewhere
		// The worker's rows must not reach the adapter until the UI thread runs.
		assertEquals(0, rows(hl).getCount());
		await(hl, 5);
		assertEquals(5, hl.getCount() - 2); // the list view knows of every row (plus its header and footer)
		// the server does not answer: the map's places show all the same
		Backend.down(true);
		C03_MapAroundActivity banks = search(c01, "银行");
		ListView bl = (ListView) banks.findViewById(R.id.search_ls);
		await(bl, 3);
		assertEquals("1 (191米) 中国银行白银分行 地址：白银区人民路45号", row(bl, 0));
	}

	@Test
	public void rangeSettingLimitsTheListsAndEmptyAnswersToast() throws Exception {
		// Saved before C01 starts, so its lists and searches use the 100 m range.
		AppRun.app().getSharedPreferences("zhoubian", 0).edit().putInt("whatDis", 0).commit(); // 100米
		C01_StartMapActivity c01 = nearby();
		C02_AroundListActivity sta = list(c01, R.id.btn_sta);
		assertEquals(2, rows((ListView) sta.findViewById(R.id.listView1)).getCount());
		// no bank within 100 m: a toast, no list
		c01.findViewById(R.id.btn_poi1).performClick();
		AppRun.idle(300);
		assertEquals("附近100米内没有银行！", ShadowToast.getTextOfLatestToast());
		// An empty answer shows a toast and opens no screen.
		assertNull(AppRun.nextStarted());
		// the server answers [] far from any station
		((DemoMapView) c01.findViewById(R.id.glView_mapview)).onSingleClick(new Point(10500000, 3600000), true);
		AppRun.idle(200);
		c01.findViewById(R.id.btn_sta).performClick();
		// The server's empty answer comes in asynchronously, so the toast is waited for.
		assertTrue(AppRun.until(() -> "附近100米内没有公交站点！".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertNull(AppRun.nextStarted());
	}

	@Test
	public void searchWithFewOrNoNearbyPlacesGoesOnToMapPlaces() {
		// no server place named 银行: the map's banks show at once
		C01_StartMapActivity c01 = nearby();
		C03_MapAroundActivity banks = search(c01, "银行");
		ListView lv = (ListView) banks.findViewById(R.id.search_ls);
		await(lv, 3);
		assertEquals("1 (191米) 中国银行白银分行 地址：白银区人民路45号", row(lv, 0));
		// two server places (a short last page): the map's first page follows them, and paging ends there
		C03_MapAroundActivity hospitals = search(c01, "医院");
		ListView hl = (ListView) hospitals.findViewById(R.id.search_ls);
		// Two server places plus the map's 3. The map's page is short, so there are no more pages.
		await(hl, 5);
		assertEquals("1 (737米) 第一人民医院 地址：五一街第一人民医院门口，上行站台", row(hl, 0));
		// 594 m after 737 m: server and map rows are not merged by distance.
		assertEquals("3 (594米) 白银区人民医院 地址：白银区北京路56号", row(hl, 2));
		// Counted first, so a toast shown earlier is not mistaken for the footer's.
		int toasts = ShadowToast.shownToastCount();
		footer(hl);
		assertTrue(AppRun.until(() -> ShadowToast.shownToastCount() > toasts, 5));
		assertEquals("当前已是最后一页！", ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows(hl).getCount());
	}
}
