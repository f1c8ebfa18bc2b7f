/*
 * Drives the ad screens under Robolectric against the backend replacement, checking paging,
 * refresh, taps and pictures. setUp resets the backend and the dialog record before each test. The
 * helpers find the pull list in a view tree, unwrap its adapter down to the ad rows, and read the
 * backend's click tally per ad id. addressAndPhone and startsAt check the intents that an ad's
 * address and phone views start, from list rows and from the detail screen alike. Loading happens
 * on worker threads, so the tests wait through AppRun.until and idle instead of asserting right
 * away.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import backend.Backend;

import com.ab.view.pullview.AbPullListView;
import com.example.info.ADDateInfo;
import com.hisense.bybus.R;

/** Jobs: city and station ads, an ad's detail, the bus picture. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		AppRun.setUp();
		// Clears the record of shown dialogs, so getLatestAlertDialog in addressAndPhone can only
		// return a dialog that this test opened.
		ShadowAlertDialog.reset();
	}

	/**
	 * Depth-first search that returns the first AbPullListView under v, or null when the tree has
	 * none.
	 */
	static AbPullListView pullList(View v) {
		if (v instanceof AbPullListView) {
			return (AbPullListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbPullListView l = pullList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	static ListAdapter ads(AbPullListView list) {
		// The pull list wraps the app's adapter with its header and footer views. Unwrapping it
		// makes getCount, getItem and getView see only ad rows, so the counts 10 and 12 below are
		// ads.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int clicks(String adid) {
		Integer n = Backend.clicks().get(adid);
		// An ad the backend has never counted has no entry, so it reads as 0 and before + 1 still
		// holds on its first click.
		return n == null ? 0 : n;
	}

	/** Address tap: the click is counted and a trip to the ad is planned; phone tap: asked, counted, dialled. */
	static void addressAndPhone(View address, View phone, String adid, String title, String position, String tel) {
		// Counts are compared with before because earlier taps in the same test may already have
		// raised this ad's tally.
		int before = clicks(adid);
		address.performClick();
		Intent plan = AppRun.nextStarted();
		assertEquals(B04_RoutePlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("当前位置", plan.getStringExtra("StartPoiName"));
		assertEquals(title, plan.getStringExtra("StopPoiName"));
		assertEquals(position, plan.getStringExtra("StopPoiPosition"));
		assertEquals(before + 1, clicks(adid));
		phone.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要拨打当前的服务电话吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call is placed after the dialog's positive button, so the looper runs briefly before
		// the call intent and the second count are read.
		AppRun.idle(100);
		Intent call = AppRun.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		assertEquals(before + 2, clicks(adid));
	}

	@Test
	public void cityAdsTabPagesRefreshesAndActsOnTaps() {
		// The hub hosts its screens through LocalActivityManager; the current one carries the tab
		// strip with 本地生活.
		SlidingMenuLeftActivity hub = AppRun.launch(new Intent(AppRun.app(), SlidingMenuLeftActivity.class).putExtra("bj", 3));
		Activity buses = hub.getLocalActivityManager().getCurrentActivity();
		// The tab is found by its text among the touchable views, not by id.
		for (View tab : buses.getWindow().getDecorView().getTouchables()) {
			if (tab instanceof android.widget.TextView && "本地生活".equals(((android.widget.TextView) tab).getText().toString())) {
				tab.performClick();
			}
		}
		AppRun.idle(500);
		AbPullListView list = pullList(buses.getWindow().getDecorView());
		// Paging trace: the first page gives 10 ads, a footer tap adds 2 (12), and a second footer
		// tap gets an empty page that leaves 12. A header tap then reloads the first page, back to
		// 10.
		assertTrue(AppRun.until(() -> ads(list).getCount() == 10, 10));
		list.getFooterView().performClick();
		assertTrue(AppRun.until(() -> ads(list).getCount() == 12, 10));
		list.getFooterView().performClick();
		AppRun.idle(2500);
		assertEquals("an empty page adds nothing", 12, ads(list).getCount());
		list.getHeaderView().performClick();
		assertTrue(AppRun.until(() -> ads(list).getCount() == 10, 10));

		View row = ads(list).getView(0, null, list);
		assertTrue(AppRun.texts(row).contains("新世纪购物广场夏季促销"));
		addressAndPhone(row.findViewById(R.id.tv_address), row.findViewById(R.id.tv_tel), "A01", "新世纪购物广场夏季促销",
				"104.1511,36.5509", "0943-8230001");

		// Position 1 is the second ad, A02. Its detail screen is started directly, with the ad
		// object passed as the "ADinfo" extra.
		ADDateInfo first = (ADDateInfo) ads(list).getItem(1);
		ImagePageDetailActivity detail = AppRun.launch(new Intent(AppRun.app(), ImagePageDetailActivity.class).putExtra("ADinfo", first));
		String shown = AppRun.texts(detail);
		assertTrue(shown.contains("白银百货大楼家电节") && shown.contains("8折起") && shown.contains("白银区五一街1号"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ddd).getVisibility());
		ImageView picture = (ImageView) detail.findViewById(R.id.img_url);
		// The picture arrives from a worker thread, so the check waits up to 10 s for a drawable.
		assertTrue(AppRun.until(() -> picture.getDrawable() != null, 10));
		addressAndPhone(detail.findViewById(R.id.dizhi), detail.findViewById(R.id.dianhua), "A02", "白银百货大楼家电节", "104.1499,36.5515",
				"0943-8230002");
		detail.findViewById(R.id.txt_home).performClick();
		// The home button closes the detail screen itself.
		assertTrue(detail.isFinishing());
	}

	/** The start of the trip an address tap plans: "lon,lat". */
	static void startsAt(View address, double lon, double lat) {
		address.performClick();
		// StartPoiPosition is "lon,lat" text. Parsing it back and comparing within 1e-6 accepts
		// any formatting of the same numbers.
		String[] at = AppRun.nextStarted().getStringExtra("StartPoiPosition").split(",");
		assertEquals(lon, Double.parseDouble(at[0]), 1e-6);
		assertEquals(lat, Double.parseDouble(at[1]), 1e-6);
	}

	@Test
	public void addressTapPlansFromWhereTheUserIs() {
		// The user's position lives in static fields. They are saved here and restored in finally,
		// so tests that run later do not start from this fix.
		double lon = SlidingMenuLeftActivity.mlon, lat = SlidingMenuLeftActivity.mlat;
		try {
			TripPlanTest.locate(TripPlanTest.openB01(), 104.16825, 36.56380); // the trip planner has the user's fix
			A10_Station_ADListActivity near = AppRun.launch(new Intent(AppRun.app(), A10_Station_ADListActivity.class)
					.putExtra("StationID", "1091").putExtra("StationName", "百货大楼"));
			AbPullListView list = (AbPullListView) near.findViewById(R.id.myListView1);
			assertTrue(AppRun.until(() -> ads(list).getCount() > 0, 10));
			// The trip's start must be the fix set just above, first for a list row and then for
			// the detail screen.
			startsAt(ads(list).getView(0, null, list).findViewById(R.id.tv_address), 104.16825, 36.56380);
			ImagePageDetailActivity detail = AppRun.launch(new Intent(AppRun.app(), ImagePageDetailActivity.class)
					.putExtra("ADinfo", (ADDateInfo) ads(list).getItem(0)));
			startsAt(detail.findViewById(R.id.dizhi), 104.16825, 36.56380);
		} finally {
			SlidingMenuLeftActivity.mlon = lon;
			SlidingMenuLeftActivity.mlat = lat;
		}
	}

	@Test
	public void stationAdsAreTheNearOnesAndNoneFarAway() {
		A10_Station_ADListActivity near = AppRun.launch(new Intent(AppRun.app(), A10_Station_ADListActivity.class)
				.putExtra("StationID", "1091").putExtra("StationName", "百货大楼"));
		assertTrue(AppRun.texts(near).contains("百货大楼"));
		AbPullListView list = (AbPullListView) near.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> ads(list).getCount() > 0, 10));
		int count = ads(list).getCount();
		// Station 1091 gets at least one ad but fewer than the 12 the city list reached, and A02
		// comes first.
		assertTrue(count < 12);
		assertEquals("A02", ((ADDateInfo) ads(list).getItem(0)).getAdid());
		list.getFooterView().performClick();
		AppRun.idle(2500);
		// A footer tap on the station list must add nothing.
		assertEquals(count, ads(list).getCount());
		View row = ads(list).getView(0, null, list);
		int before = clicks("A02");
		row.findViewById(R.id.tv_address).performClick();
		assertEquals(before + 1, clicks("A02"));

		// Station 999 has no ads and no StationName extra. After 2.5 s its list is still empty,
		// and back starts the index page.
		A10_Station_ADListActivity none = AppRun.launch(new Intent(AppRun.app(), A10_Station_ADListActivity.class).putExtra("StationID", "999"));
		AbPullListView empty = (AbPullListView) none.findViewById(R.id.myListView1);
		AppRun.idle(2500);
		assertEquals(0, ads(empty).getCount());
		none.findViewById(R.id.back_btnHome).performClick();
		assertEquals(A00IndexPageActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedStationAdsRefreshEmptiesTheShownList() {
		A10_Station_ADListActivity near = AppRun.launch(new Intent(AppRun.app(), A10_Station_ADListActivity.class).putExtra("StationID", "1091"));
		AbPullListView list = (AbPullListView) near.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> AppRun.texts(list).contains("白银百货大楼家电节"), 10));
		// With the backend failing, a header refresh must clear the rows already shown rather than
		// keep them.
		Backend.down(true);
		list.getHeaderView().performClick();
		assertTrue(AppRun.until(() -> ads(list).getCount() == 0, 10));
		AppRun.idle(100);
		// The list's texts serve as the failure message, so a leftover row shows up in the report.
		assertTrue(AppRun.texts(list), !AppRun.texts(list).contains("白银百货大楼家电节"));
	}

	@Test
	public void busPictureShowsThePictureTheServerNames() {
		ShowBusPictureActivity shown = AppRun.launch(new Intent(AppRun.app(), ShowBusPictureActivity.class).putExtra("routeID", "1")
				.putExtra("segmentID", "0").putExtra("stationID", "1091").putExtra("busId", "B0101"));
		ImageView picture = (ImageView) shown.findViewById(R.id.imageloder);
		assertTrue(AppRun.until(() -> picture.getDrawable() != null, 10));
		// After the picture appears, RouteSearchTest.threadIn must stop reporting a thread for
		// this screen within 5 s.
		assertTrue("its loader ends", AppRun.until(() -> !RouteSearchTest.threadIn(ShowBusPictureActivity.class), 5));

		// An unknown bus id with no route, segment or station extras must leave the image empty
		// after 2 s.
		ShowBusPictureActivity unknown = AppRun.launch(new Intent(AppRun.app(), ShowBusPictureActivity.class).putExtra("busId", "X"));
		AppRun.idle(2000);
		assertNull(((ImageView) unknown.findViewById(R.id.imageloder)).getDrawable());
	}
}
