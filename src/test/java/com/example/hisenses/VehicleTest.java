package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.widget.EditText;

import com.example.tools.DemoMapView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

import backend.Backend;

/** Job 7: vehicle search in the hub (A11) and the bus on the map (A06). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VehicleTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	@Test
	public void vehicleSearchShowsBusOnMapAndRefreshes() {
		A11BusStationActivity a11 = RouteSearchTest.hubChild(3);
		a11.findViewById(R.id.searchcheliang).performClick();
		assertEquals("未输入车辆！", ShadowToast.getTextOfLatestToast());
		a11.findViewById(R.id.searchcheliangVoice).performClick();
		AppRun.speak("甘D10102");
		assertEquals("甘D10102", ((EditText) a11.findViewById(R.id.bus_edit)).getText().toString());
		a11.findViewById(R.id.searchcheliang).performClick();
		AppRun.idle(1100);
		A06_MapViewActivity a06 = AppRun.follow(A06_MapViewActivity.class);
		assertEquals("甘D10102", RWDBtool.readDB_RouteStationTruckHistory(a11, "historySearch", "t").get(0).getTruckName());
		assertTrue(AppRun.until(() -> AppRun.texts(a06).contains("车辆：甘D10102"), 10));
		String shown = AppRun.texts(a06);
		assertTrue(shown, shown.contains("线路：1路") && shown.contains("下一站：人民路口") && shown.contains("当前班次：第2班") && shown.contains("刷新时间:"));
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		Object renderer = ((DemoMapView) a06.findViewById(R.id.glView_mapview)).getMapRenderer();
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(renderer, "mAnnotations")).size());
		// refresh after the bus has moved on
		Backend.moveBus("B0102", 6, 2);
		try {
			a06.findViewById(R.id.imageButton1).performClick();
			assertTrue(AppRun.until(() -> AppRun.texts(a06).contains("下一站：实验小学"), 10));
		} finally {
			Backend.moveBus("B0102", 5, 1);
		}
		// the history tab of the next visit opens the bus again
		A11BusStationActivity again = RouteSearchTest.hubChild(3);
		RouteSearchTest.tapTabRow(again, "甘D10102");
		assertEquals("甘D10102", AppRun.nextStarted().getStringExtra("BusName"));
	}

	@Test
	public void unknownBusIsNotFound() {
		AppRun.launch(new Intent(AppRun.app(), A06_MapViewActivity.class).putExtra("BusName", "甘D99999"));
		assertTrue(AppRun.until(() -> "未找到当前车辆".equals(ShadowToast.getTextOfLatestToast()), 10));
	}
}
