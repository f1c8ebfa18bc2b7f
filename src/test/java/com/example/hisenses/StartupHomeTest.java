/*
 * Checks the later starts and the home page: the splash loads ads and picture lists into
 * singletons and then opens A00IndexPageActivity once, the guide ends on the start page chosen in
 * settings, and the home page turns its banner, opens each section from its grid and asks before
 * exiting. The version check compares the versionName set through the package manager shadow with
 * the server's answer; it shows a dialog at start at most once a day, shows one on demand from
 * grid item 11, and shows a toast when the request fails. ShadowAlertDialog is reset before each
 * test and between checks, so every dialog read is the one just shown.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.tools.AdPics;
import com.example.tools.BusPicList;
import com.example.tools.BusTypeList;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

/** Jobs: splash loads, the guide, the home page, the version check (StartTest covers the first-run path). */
@RunWith(RobolectricTestRunner.class)
public class StartupHomeTest {

	private final Context app = AppRun.app();

	@Before
	public void setUp() {
		AppRun.setUp();
		// Clears the last dialog recorded by earlier tests, so dialog() only sees those shown in
		// this test.
		ShadowAlertDialog.reset();
	}

	/** The real start of a user who accepted the legal notice before: splash, then the home page. */
	private A00IndexPageActivity startHome() {
		// With isAppear true the splash skips the legal notice and goes straight to the home page.
		app.getSharedPreferences("isAppear", 0).edit().putBoolean("isAppear", true).commit();
		AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		AppRun.idle(3500);
		return AppRun.follow(A00IndexPageActivity.class);
	}

	static void version(String v) {
		Context c = AppRun.app();
		// Changes the versionName the package manager reports for the app, which the version check
		// compares with the server's 1.0.
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionName = v;
	}

	static AlertDialog dialog() {
		// The wait's result is ignored; when no dialog comes this returns null and the caller's
		// next use of it fails.
		AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void splashFetchesAdsAndPicturesCachesTheAdAndMovesOnOnce() {
		app.getSharedPreferences("isAppear", 0).edit().putBoolean("isAppear", true).commit();
		M01_StartActivity splash = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The ad URL, bus types, bus pictures and ad pictures load in the background; each
		// singleton stays null until its data is in.
		assertTrue(AppRun.until(() -> RWDBtool.getAdURL(app).endsWith("img/ad_A01.png") && BusTypeList.getInstance() != null
				&& BusPicList.getInstance() != null && AdPics.getInstance() != null, 10));
		assertEquals("大型客车", BusTypeList.getInstance().getBusTypeList().get(0).getBustname());
		assertEquals(4, BusPicList.getInstance().getPicList().size());
		assertEquals(10, AdPics.getInstance().getLength());
		ImageView ad = (ImageView) splash.findViewById(R.id.imAd);
		assertTrue(AppRun.until(() -> ad.getDrawable() != null, 5));
		// The splash records theLast in the TimeAndLiuliang preferences.
		assertTrue(app.getSharedPreferences("TimeAndLiuliang", 0).contains("theLast"));
		AppRun.idle(3500);
		A00IndexPageActivity home = AppRun.follow(A00IndexPageActivity.class);
		// Nothing else started after the home page means the splash moved on once.
		assertNull("the home page opens once", AppRun.nextStarted());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals(12, grid.getAdapter().getCount());
		String texts = AppRun.texts(grid);
		for (String title : new String[] { "线路查询", "站点查询", "车辆查询", "导乘", "周边", "资讯消息", "我的收藏", "失物招领",
				"意见反馈", "包车服务", "设置", "版本更新" }) {
			assertTrue(title, texts.contains(title));
		}
		assertTrue(splash.isFinishing());
		M01_StartActivity shown = AppRun.launch(new Intent(app, M01_StartActivity.class).putExtra("show", true));
		ImageView cached = (ImageView) shown.findViewById(R.id.imAd);
		assertTrue("the ad view (no fetch) shows the cached ad", AppRun.until(() -> cached.getDrawable() != null, 5));
	}

	@Test
	public void guidePagesThenCloseOpensTheStartPageChosenInSettings() {
		// defaultFirst 2 picks the start page the guide opens, which the asserts below expect to
		// be 车辆查询 with A11BusStationActivity.
		app.getSharedPreferences("defaultFirst", 0).edit().putInt("defaultFirst", 2).commit();
		M04_FunctionMemoActivity guide = AppRun.launch(M04_FunctionMemoActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.icon_circle);
		assertEquals(4, pages.getAdapter().getCount());
		// Each dot matches one page; only the dot of the current page has the focused drawable,
		// dot 0 at first and dot 3 after moving to page 3.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		pages.setCurrentItem(3);
		AppRun.idle(300);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		guide.findViewById(R.id.bt_close).performClick();
		// Closing the guide stores "false" under Open in the yang preferences.
		assertEquals("false", app.getSharedPreferences("yang", 0).getString("Open", null));
		assertTrue(guide.isFinishing());
		SlidingMenuLeftActivity hub = AppRun.follow(SlidingMenuLeftActivity.class);
		assertEquals("车辆查询", HubSettingsTest.title(hub));
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof A11BusStationActivity);
	}

	@Test
	public void homeBannerTurnsAndOpensItsAdGridOpensEachSectionBackAsksFirst() {
		A00IndexPageActivity home = startHome();
		ViewPager banner = (ViewPager) home.findViewById(R.id.index_viewpager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.point_layout);
		assertEquals(4, banner.getAdapter().getCount());
		// 6100 ms lets the banner turn once on its own, to page 1, whose dot is then disabled
		// while the others stay enabled.
		AppRun.idle(6100);
		assertEquals(1, banner.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		dots.getChildAt(3).performClick();
		assertEquals(3, banner.getCurrentItem());
		// Only pages the pager has created as children are searched; the one drawn from index04 is
		// tapped to open its ad.
		for (int i = 0; i < banner.getChildCount(); i++) {
			ImageView page = (ImageView) banner.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.index04) {
				page.performClick();
			}
		}
		ImagePageDetailActivity detail = AppRun.follow(ImagePageDetailActivity.class);
		assertTrue(AppRun.texts(detail).contains("白银宾馆商务套餐"));

		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Positions 0 to 8 open the hub with bj = position + 1 (position 2 gives bj 3), 9 opens
		// BaocheServiceActivity and 10 the settings, each with FLAG_ACTIVITY_CLEAR_TOP.
		for (int p = 0; p < 11; p++) {
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
			Intent i = AppRun.nextStarted();
			String cls = p < 9 ? "SlidingMenuLeftActivity" : p == 9 ? "BaocheServiceActivity" : "D06_SettingActivity";
			assertEquals(cls, HubSettingsTest.started(i));
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			if (p < 9) {
				assertEquals(p + 1, i.getIntExtra("bj", 0));
			}
		}
		grid.performItemClick(grid.getAdapter().getView(11, null, grid), 11, 11);
		// Item 11 runs the version check; with the version the app starts with, the answer is that
		// it is already the latest.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("已是最新版本"));

		// The back key does not close the home page at once but asks; the negative button closes
		// the dialog and keeps the page.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle(100);
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}

	/** Newer: dialog at start once a day, and on demand; same: "已是最新版本"; a failed request: a toast. */
	@Test
	public void versionCheckOutcomesAndOnceADayPrompt() {
		// 0.9 is older than the server's 1.0, so the home page shows the update dialog at start.
		version("0.9");
		AppRun.launch(A00IndexPageActivity.class);
		AlertDialog newer = dialog();
		assertTrue(shadowOf(newer).getTitle().toString().contains("当前版本号:0.9\n最新版本号:1.0"));
		assertTrue(shadowOf(newer).getMessage().toString().contains("新增实时公交到站提醒"));
		newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		// The positive button opens the download address with ACTION_VIEW.
		Intent download = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("download/BYBus.apk"));

		ShadowAlertDialog.reset();
		A00IndexPageActivity home = AppRun.launch(A00IndexPageActivity.class);
		AppRun.idle(2000);
		// On a second start the same day no dialog appears, but the static isHaveNewVersion stays
		// set, and item 11 still shows the update notes.
		assertNull("the start-up prompt shows once a day", ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(A00IndexPageActivity.isHaveNewVersion);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.performItemClick(null, 11, 11);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("新增实时公交到站提醒"));

		ShadowAlertDialog.reset();
		version("1.0");
		grid.performItemClick(null, 11, 11);
		// With the same version as the server, the dialog says no update is needed.
		assertEquals("版本号：1.0，已是最新版本，无需更新", shadowOf(dialog()).getMessage().toString());

		version("1 0"); // a version text no URL can carry: the request fails
		grid.performItemClick(null, 11, 11);
		assertTrue(AppRun.until(() -> "版本信息获取失败".equals(ShadowToast.getTextOfLatestToast()), 10));

		// the home page made anew (e.g. turned) while the older one's check runs: the reply answers on the new one
		ShadowToast.reset();
		AppRun.launch(A00IndexPageActivity.class); // its own start-up check fails
		assertTrue(AppRun.until(() -> "版本信息获取失败".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The grid belongs to the older home page, so the reply to its check must show on the
		// newer one.
		version("1.0");
		ShadowAlertDialog.reset();
		grid.performItemClick(null, 11, 11);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("已是最新版本"));
	}
}
