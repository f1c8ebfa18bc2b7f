/*
 * Checks how B01, embedded in the SlidingMenuLeftActivity hub, receives a trip's start and end
 * from other screens: search, map, favourites, QR code and voice. A pick starts a screen for a
 * result from the hub. forResult follows that screen and keeps its request code. The test then
 * acts on the screen, and back hands the finished screen's result to the hub, so B01 gets it as on
 * a device. The chosen points are read from b01.startPoi and b01.endPoi through point(), and
 * favourites are read through RWDBtool. choose opens the dialog of one end, whose buttons start
 * the map, favourites or QR screens.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellaza.mapdal.WorldManager;
import com.example.info.MapPoiInfo;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

/** Choosing the start and end of a trip in B01: search screen, map, favourite stations, QR code, voice. */
@RunWith(RobolectricTestRunner.class)
public class TripPickTest {
	/**
	 * Set by TripPlanTest.openB01; results must be dispatched to this activity, not to B01.
	 */
	SlidingMenuLeftActivity hub;
	B01_RouteActivity b01;
	EditText start, end;
	/**
	 * Written by forResult and read by back, so each back call must follow the forResult of the
	 * same screen.
	 */
	int request;

	@Before
	public void setUp() {
		AppRun.setUp();
		b01 = TripPlanTest.openB01();
		// openB01 stores the hub in TripPlanTest's static field, so it can only be copied after
		// that call.
		hub = TripPlanTest.hub;
		start = (EditText) b01.findViewById(R.id.start_et);
		end = (EditText) b01.findViewById(R.id.end_et);
	}

	/** Follows the screen B01 started for a result. */
	<T extends Activity> T forResult(Class<T> cls) {
		// Idles so the click's start of the next screen has happened before it is looked up.
		AppRun.idle(1100);
		// B01 is embedded, so the start for a result is recorded on the hub and not on B01.
		IntentForResult i = shadowOf(hub).getNextStartedActivityForResult();
		// Called only for its effect on AppRun's record of started screens; the returned intent is
		// not used.
		AppRun.nextStarted();
		assertEquals(cls.getName(), i.intent.getComponent().getClassName());
		request = i.requestCode;
		// Robolectric only records the start, so the test launches the screen itself.
		return AppRun.launch(i.intent);
	}

	/** The screen has finished: its result goes back to B01 inside the hub, as on a device. */
	void back(Activity a) throws Exception {
		// A result exists only once the screen has finished, and this check makes that a
		// precondition.
		assertTrue(a.isFinishing());
		// The hub's hidden dispatchActivityResult is reached by reflection, so the result follows
		// the framework's own path into the hub.
		Method m = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class,
				ComponentCaller.class, String.class);
		m.setAccessible(true);
		m.invoke(hub, "00", request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent(), null, "ACTIVITY_RESULT");
		// Gives B01 time to handle the result before the test reads its points.
		AppRun.idle(300);
	}

	static String point(MapPoiInfo p) {
		// Name, position, memo, station flag and station ID joined by "|", so one assertion covers
		// a whole point. A place has an empty ID here, and a map point prints null.
		return p.getPoiName() + "|" + p.getPoiPosition() + "|" + p.getMemo() + "|" + p.isStation() + "|" + p.getStationID();
	}

	/** Opens the dialog of one end (imageView1 start, imageView2 end) and taps one of its choices. */
	void choose(int end, int choice) {
		// The end parameter hides the field of that name; here it is a view ID.
		b01.findViewById(end).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(choice).performClick();
	}

	static View clickable(ListView l, int i) {
		// getView builds the row fresh, offset by the header rows, so this works for rows that are
		// not laid out; tv_all is the part of the row that takes the click.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l).findViewById(R.id.tv_all);
	}

	@Test
	public void searchScreenGivesAStationOrAPlace() throws Exception {
		start.setText("人民");
		b01.findViewById(R.id.search_btn).performClick();
		C03_MapAroundActivity c03 = forResult(C03_MapAroundActivity.class);
		// The start field had focus, so C03 was started with request code 1. The end field gives
		// 2.
		assertEquals(1, request);
		ListView l = (ListView) c03.findViewById(R.id.search_ls);
		assertTrue(AppRun.until(() -> l.getAdapter().getCount() > 2, 5));
		List<String> stations = TripPlanTest.lines(l, "|");
		assertEquals("6 1|第一人民医院|描述：五一街第一人民医院门口，上行站台 6|人民广场|描述：人民路人民广场北侧，下行站台",
				stations.size() + " " + stations.get(0) + " " + stations.get(5));
		// map_sreach_tab switches the same list from stations to places near the user, ordered by
		// distance.
		c03.findViewById(R.id.map_sreach_tab).performClick();
		assertTrue(AppRun.until(() -> TripPlanTest.lines(l, "|").size() == 7, 10));
		assertEquals("[1|(387米)|白银市第一人民医院|地址：白银区五一街12号, 2|(492米)|白银区第二小学|地址：白银区人民路76号]", // nearest first
				TripPlanTest.lines(l, "|").subList(0, 2).toString());
		// Place row 1 is 白银区第二小学 (492 m); C03 finishes with result code 200.
		clickable(l, 1).performClick();
		assertEquals(200, shadowOf(c03).getResultCode());
		back(c03);
		// A place has no station flag or ID, and its address becomes the memo.
		assertEquals("白银区第二小学|104.1504,36.5502|白银区人民路76号|false|", point(b01.startPoi));
		assertEquals("白银区第二小学", start.getText().toString());
		// The start's star (imageButton1) is hidden for a place, while the end's star shows once
		// the end is a station.
		assertEquals(View.GONE, b01.findViewById(R.id.imageButton1).getVisibility());

		end.requestFocus();
		end.setText("人民");
		b01.findViewById(R.id.search_btn).performClick();
		c03 = forResult(C03_MapAroundActivity.class);
		assertEquals(2, request);
		ListView l2 = (ListView) c03.findViewById(R.id.search_ls);
		assertTrue(AppRun.until(() -> l2.getAdapter().getCount() > 2, 5));
		// Station row 2 is 人民路口, which comes back as station 1101 with its memo.
		clickable(l2, 2).performClick();
		back(c03);
		c03.onDestroy(); // closing the search screen cleans up the shared POI search
		assertTrue(WorldManager.getInstance().isInited()); // but not the hub's map data
		assertEquals("人民路口|104.1505,36.54979|人民路与五一街交叉口，上行站台|true|1101", point(b01.endPoi));
		assertEquals(View.VISIBLE, b01.findViewById(R.id.imageButton2).getVisibility());

		start.requestFocus(); // suggestions still come while typing after the search screen has closed
		start.setText("火车站");
		ListView suggestions = (ListView) b01.findViewById(R.id.searchBList);
		// Suggestions are fetched asynchronously, so the test waits for the list to show.
		assertTrue(AppRun.until(() -> suggestions.getVisibility() == View.VISIBLE, 5));
		assertEquals("[如家酒店(白银火车站店)|白银区站前路9号, 火车站公交站|白银区站前路, 白银火车站|白银区站前路1号]", TripPlanTest.lines(suggestions, "|").toString());
	}

	@Test
	public void pointOnTheMap() throws Exception {
		TripPlanTest.locate(b01, 104.1505, 36.5498);
		choose(R.id.imageView2, R.id.mapselect_btn);
		B02_GetPoiMapActivity b02 = forResult(B02_GetPoiMapActivity.class);
		// Each pick screen has its own request code: 1234 for the map, 1213 for favourites.
		assertEquals(1234, request);
		View map = b02.findViewById(R.id.lineDemo);
		long t = SystemClock.uptimeMillis();
		// A down and up at the same point 50 ms apart, in the middle of the map, which B02 treats
		// as picking a point.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2, 0));
		AppRun.idle(1000);
		// B02 returns result code 2121 with a point named 地图上的点 at the tapped spot, with no memo
		// and no station ID.
		assertEquals(2121, shadowOf(b02).getResultCode());
		back(b02);
		assertEquals("地图上的点|104.1505,36.54979||false|null", point(b01.endPoi));
		assertEquals("地图上的点", end.getText().toString());
	}

	@Test
	public void favouriteStationsStarAndPick() throws Exception {
		TripPlanTest.locate(b01, 104.1505, 36.5498);
		end.requestFocus();
		end.setText("人民");
		b01.findViewById(R.id.search_btn).performClick();
		C03_MapAroundActivity c03 = forResult(C03_MapAroundActivity.class);
		ListView l = (ListView) c03.findViewById(R.id.search_ls);
		assertTrue(AppRun.until(() -> l.getAdapter().getCount() > 2, 5));
		// Station row 0 is 第一人民医院, which becomes the end point.
		clickable(l, 0).performClick();
		back(c03);
		ImageView star = (ImageView) b01.findViewById(R.id.imageButton2);
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The star turns red once the end station is saved.
		assertEquals(R.drawable.favorites_red, shadowOf(star.getDrawable()).getCreatedFromResId());

		choose(R.id.imageView1, R.id.storeselect_btn);
		B03_FavoritesPoiActivity b03 = forResult(B03_FavoritesPoiActivity.class);
		assertEquals(1213, request);
		ListView fl = (ListView) b03.findViewById(R.id.listview);
		// The favourite row shows the saved station's name followed by its memo in parentheses.
		assertEquals("[第一人民医院(五一街第一人民医院门口，上行站台)]", TripPlanTest.lines(fl, "").toString());
		fl.getAdapter().getView(1, null, fl).performClick();
		// Picking a favourite returns result code 2120, and the start becomes the saved station
		// with ID 1071.
		assertEquals(2120, shadowOf(b03).getResultCode());
		back(b03);
		assertEquals("第一人民医院|104.1479,36.5527|五一街第一人民医院门口，上行站台|true|1071", point(b01.startPoi));
		ImageView star1 = (ImageView) b01.findViewById(R.id.imageButton1);
		// The start's star is red because the picked station is already saved.
		assertEquals(R.drawable.favorites_red, shadowOf(star1.getDrawable()).getCreatedFromResId());

		star1.performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorites_gray, shadowOf(star1.getDrawable()).getCreatedFromResId());
		// Unstarring deletes the only saved station.
		assertEquals(0, RWDBtool.readDB_RouteStationSQL(b01, "FavouriteRouteStation1", "-1").size());
	}

	@Test
	public void stationByQrCode() throws Exception {
		choose(R.id.imageView1, R.id.erweima_btn);
		A08_CaptureActivity a08 = forResult(A08_CaptureActivity.class);
		((EditText) a08.findViewById(R.id.et_code)).setText("1081");
		a08.findViewById(R.id.btn_ok).performClick();
		assertEquals(2122, shadowOf(a08).getResultCode());
		back(a08);
		// B01 looks the code up on the server after the result arrives, so the name shows only
		// later.
		assertTrue(AppRun.until(() -> "五一街".equals(start.getText().toString()), 5));
		// the station's WGS84 position (104.14920,36.55350), converted to the map's datum by the server
		assertEquals("五一街|104.14932,36.55344|五一街华联超市北侧，上行站台|true|1081", point(b01.startPoi));

		choose(R.id.imageView2, R.id.erweima_btn);
		a08 = forResult(A08_CaptureActivity.class);
		((EditText) a08.findViewById(R.id.et_code)).setText("999");
		a08.findViewById(R.id.btn_ok).performClick();
		back(a08);
		// An unknown code toasts "站点不存在" and sets no point.
		assertTrue(AppRun.until(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()), 5));

		choose(R.id.imageView2, R.id.erweima_btn);
		a08 = forResult(A08_CaptureActivity.class);
		((EditText) a08.findViewById(R.id.et_code)).setText("10 81"); // the request cannot be sent: "error"
		a08.findViewById(R.id.btn_ok).performClick();
		back(a08);
		assertTrue(AppRun.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 5));
		// Neither failed lookup wrote anything into the end field.
		assertEquals("", end.getText().toString());
	}

	@Test
	public void searchScreenWithNoMatch() throws Exception {
		start.setText("兰州");
		b01.findViewById(R.id.search_btn).performClick();
		C03_MapAroundActivity c03 = forResult(C03_MapAroundActivity.class);
		assertTrue(AppRun.until(() -> "无结果".equals(ShadowToast.getTextOfLatestToast()), 5)); // no place on the map
		AppRun.idle(1000);
		ListView l = (ListView) c03.findViewById(R.id.search_ls);
		assertEquals(0, TripPlanTest.lines(l, "|").size()); // the station search answered []
		c03.findViewById(R.id.map_sreach_tab).performClick();
		// The place tab is empty too, as the map search found nothing.
		assertEquals(0, TripPlanTest.lines(l, "|").size());
	}

	@Test
	public void voiceInputFillsTheFieldAndSuggests() {
		b01.findViewById(R.id.endVoice).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// The voice dialog's first text field gets the words, and its first button confirms them.
		TripPlanTest.all(voice.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("金鱼公园");
		TripPlanTest.all(voice.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		// B01 copies the words into the end field and then asks for suggestions just as when
		// typing.
		assertEquals("金鱼公园", end.getText().toString());
		ListView suggestions = (ListView) b01.findViewById(R.id.searchEList);
		assertTrue(AppRun.until(() -> suggestions.getVisibility() == View.VISIBLE, 5));
		assertEquals("[金鱼公园公交站|白银区公园路, 金鱼公园|白银区公园路]", TripPlanTest.lines(suggestions, "|").toString());
	}
}
