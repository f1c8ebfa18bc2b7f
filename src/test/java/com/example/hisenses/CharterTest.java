/*
 * Drives the charter bus screens under Robolectric: the home carousel, the bus type list, the
 * request form with its popup and date dialog, the answer screen and the info web pages.
 * charterHome reaches the screen from the app's start through NewsTest.fromHome and waits until it
 * is ready. Backend.contracts records each stored request, and Backend.down switches the backend
 * to failing answers. Two tests swap the private static instance fields of BusTypeList and
 * BusPicList by reflection to mimic bus lists not yet loaded, restoring the saved values in
 * finally so that later tests see them loaded.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.hisenses.NewsTest.text;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;

import com.example.hisenses.baoche.BaocheServiceActivity;
import com.example.hisenses.baoche.BusServiceWebViewsActivity;
import com.example.hisenses.baoche.BusSubmitBackActivity;
import com.example.hisenses.baoche.BusTypeActivity;
import com.example.hisenses.baoche.SubmitBusNeedActivity;
import com.example.tools.HttpHelper;
import com.hisense.bybus.R;

import net.simonvt.numberpicker.NumberPicker;

/** Charter buses: home 包车服务, bus types, the request form and its answer, the info pages. */
@RunWith(RobolectricTestRunner.class)
public class CharterTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** The app's start (the splash screen loads the bus types and pictures), then 包车服务 on the home page, once its menu is wired. */
	private static BaocheServiceActivity charterHome() {
		BaocheServiceActivity charter = (BaocheServiceActivity) NewsTest.fromHome("包车服务");
		// A listener on but_cllx serves as the ready signal, instead of a fixed wait.
		assertTrue(AppRun.until(() -> charter.findViewById(R.id.but_cllx).hasOnClickListeners(), 10));
		return charter;
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void fill(Activity form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	@Test
	public void carouselTypesFormAndSubmit() {
		BaocheServiceActivity charter = charterHome();
		ViewPager carousel = (ViewPager) charter.findViewById(R.id.index_viewpager);
		assertEquals(4, carousel.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) charter.findViewById(R.id.point_layout);
		assertEquals(4, dots.getChildCount());
		AppRun.idle(6500);
		// After 6.5 s the carousel has moved from page 0 to page 1. The current page's dot is the
		// disabled one and the others stay enabled.
		assertEquals(1, carousel.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		charter.findViewById(R.id.but_cllx).performClick();
		BusTypeActivity types = AppRun.follow(BusTypeActivity.class);
		ListView list = (ListView) types.findViewById(R.id.myListView123);
		assertEquals(4, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(AppRun.texts(row).startsWith("车辆类型：金龙XMQ6800\n车长："));
		// Row 1 is 金龙XMQ6800. Tapping it opens the form with that type and tomorrow's date, which
		// is now plus 86400000 ms (one day).
		list.performItemClick(row, 1, 1);
		SubmitBusNeedActivity form = AppRun.follow(SubmitBusNeedActivity.class);
		assertEquals("金龙XMQ6800", text(form, R.id.busNeed));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)), text(form, R.id.useBusTime));

		form.findViewById(R.id.busNeed).performClick();
		ListView popup = (ListView) shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.listsp);
		// The type field opens a popup list whose position 3 is 别克GL8.
		popup.performItemClick(popup.getAdapter().getView(3, null, popup), 3, 3);
		assertEquals("别克GL8", text(form, R.id.busNeed));
		form.findViewById(R.id.useBusTime).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker_month)).setValue(3);
		((NumberPicker) dialog.findViewById(R.id.numberPicker_day)).setValue(5);
		dialog.findViewById(R.id.okBtn).performClick();
		String year = new SimpleDateFormat("yyyy").format(new Date());
		// With month 3 and day 5 picked, the field reads year-3-5 with no zero padding, in the
		// current year.
		assertEquals(year + "-3-5", text(form, R.id.useBusTime));

		form.findViewById(R.id.submit).performClick();
		// On an empty form the first check to fail is the company field.
		assertEquals("用车单位不能为空！", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.useBuscompany, "白银市第一中学");
		fill(form, R.id.startSite, "火车站");
		fill(form, R.id.endSite, "矿冶学院");
		fill(form, R.id.personCount, "40");
		fill(form, R.id.contact, "王老师");
		fill(form, R.id.contactMethod, "13909430000");
		form.findViewById(R.id.submit).performClick();
		assertTrue(AppRun.until(() -> form.isFinishing(), 10));
		BusSubmitBackActivity back = AppRun.follow(BusSubmitBackActivity.class);
		assertEquals("白银市第一中学", text(back, R.id.useBuscompany));
		assertEquals("别克GL8", text(back, R.id.busNeed));
		assertEquals(year + "-3-5", text(back, R.id.useBusTime));
		String stored = Backend.contracts().get(Backend.contracts().size() - 1).toString();
		// The last stored request must list its fields in this order. The check stops partway into
		// Time, so the rest of that value is not compared.
		assertTrue(stored, stored.startsWith("{Applydept=白银市第一中学, Useingtime=" + year + "-3-5, Startline=火车站, Finishline=矿冶学院, "
				+ "People=40, Bustype=4, Contact=王老师, Contphone=13909430000, Time=20"));
	}

	@Test
	public void formChecksAndFailedSubmit() {
		charterHome().findViewById(R.id.but_tjbcxq).performClick();
		SubmitBusNeedActivity form = AppRun.follow(SubmitBusNeedActivity.class);
		assertEquals("宇通ZK6120", text(form, R.id.busNeed));
		// Each step fills one more field and submits. The toast must then name the next empty
		// field, which follows the form's check order.
		String[][] steps = { { "useBuscompany", "市总工会", "起始地点不能为空！" }, { "startSite", "人民广场", "终止地点不能为空！" },
				{ "endSite", "景泰 黄河石林", "人员数量不能为空！" }, { "personCount", "20", "联系人不能为空！" },
				{ "contact", "李主任", "联系方式不能为空！" } };
		for (String[] s : steps) {
			// Field ids are looked up by name through getIdentifier, so the table can hold plain
			// strings.
			fill(form, form.getResources().getIdentifier(s[0], "id", form.getPackageName()), s[1]);
			form.findViewById(R.id.submit).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		fill(form, R.id.contactMethod, "0943-8220000");
		int before = Backend.contracts().size();
		Backend.down(true);
		form.findViewById(R.id.submit).performClick();
		assertTrue(AppRun.until(() -> "提交出错".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A failed submit keeps the form open, hides its progress view and stores no request.
		assertFalse(form.isFinishing());
		assertEquals(View.GONE, form.findViewById(R.id.progress_myfavour).getVisibility());
		assertEquals(before, Backend.contracts().size());
		Backend.down(false);
		form.findViewById(R.id.submit).performClick(); // the space in 景泰 黄河石林 goes through encoded
		assertTrue(AppRun.until(() -> form.isFinishing(), 10));
		// Once the backend is back, the same form submits, and the stored end point keeps its
		// space.
		assertEquals("景泰 黄河石林", Backend.contracts().get(before).get("Finishline"));
	}

	@Test
	public void failedLoadSaysSoAndBackCloses() throws Exception {
		java.lang.reflect.Field types = com.example.tools.BusTypeList.class.getDeclaredField("instance");
		java.lang.reflect.Field pics = com.example.tools.BusPicList.class.getDeclaredField("instance");
		types.setAccessible(true);
		pics.setAccessible(true);
		Object t = types.get(null), p = pics.get(null);
		// The original values are kept in t and p so that finally can put them back.
		types.set(null, null); // as when the splash screen could not load the bus lists
		pics.set(null, null);
		try {
			BaocheServiceActivity charter = AppRun.launch(BaocheServiceActivity.class);
			// Without the lists the screen first says it is loading, and 6.5 s later that loading
			// failed; back still closes it.
			assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
			AppRun.idle(6500);
			assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
			charter.findViewById(R.id.back_btn).performClick();
			assertTrue(charter.isFinishing());
		} finally {
			types.set(null, t);
			pics.set(null, p);
		}
	}

	@Test
	public void carouselOfAScreenLeftWhileLoadingWaitsUntilItComesBack() throws Exception {
		charterHome().finish(); // the app's start has loaded the bus lists
		java.lang.reflect.Field types = com.example.tools.BusTypeList.class.getDeclaredField("instance");
		java.lang.reflect.Field pics = com.example.tools.BusPicList.class.getDeclaredField("instance");
		types.setAccessible(true);
		pics.setAccessible(true);
		Object t = types.get(null), p = pics.get(null);
		types.set(null, null); // the bus lists are still loading
		pics.set(null, null);
		try {
			ActivityController<BaocheServiceActivity> screen = Robolectric.buildActivity(BaocheServiceActivity.class).setup();
			// Built with setup, then paused and stopped, so the screen is hidden while the lists
			// are still missing.
			screen.pause().stop(); // the user leaves
			types.set(null, t); // the lists arrive
			pics.set(null, p);
			AppRun.idle(8000);
			ViewPager carousel = (ViewPager) screen.get().findViewById(R.id.index_viewpager);
			assertEquals(4, carousel.getAdapter().getCount());
			// 8 s after the lists arrive the carousel has its 4 pages but has not turned while
			// hidden. After restart and resume, 6.5 s moves it to page 1.
			assertEquals(0, carousel.getCurrentItem()); // still while hidden
			screen.restart().resume(); // back: the carousel turns
			AppRun.idle(6500);
			assertEquals(1, carousel.getCurrentItem());
			screen.pause().stop().destroy();
		} finally {
			types.set(null, t);
			pics.set(null, p);
		}
	}

	@Test
	public void infoPages() {
		BaocheServiceActivity charter = charterHome();
		// Each row gives the button's id name, the expected title and the html file the page
		// loads.
		String[][] pages = { { "but_ywjj", "业务简介", "profile" }, { "but_bctd", "班车特点", "character" }, { "but_lxfs", "联系方式", "contact" } };
		for (String[] p : pages) {
			charter.findViewById(charter.getResources().getIdentifier(p[0], "id", charter.getPackageName())).performClick();
			BusServiceWebViewsActivity page = AppRun.follow(BusServiceWebViewsActivity.class);
			assertEquals(p[1], text(page, R.id.route_id));
			String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			// The value that Backend.start returns is used as the base address of the pages.
			assertEquals(Backend.start() + "BusContract/documents/" + p[2] + ".html", url);
			String html = HttpHelper.getServerGetResult(url);
			// Fetching the page over HTTP confirms that the backend serves it as utf-8 with the
			// matching title.
			assertTrue(html, html.contains("charset=utf-8") && html.contains("<title>" + p[1] + "</title>"));
		}
	}
}
