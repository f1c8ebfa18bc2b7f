/*
 * Drives the arrival reminder end to end: the A04 station screen opens the A07_Add form, whose
 * confirm button starts MessageService with the chosen bus and advance count, and the tests then
 * run that service and read the notification it posts. The helpers run a service through create
 * and startCommand, read the first posted notification, and end the service's polling thread
 * through reflection so that its loop does not outlive a test. Tests that move a bus in Backend
 * move it back in a finally block, so later tests find it unmoved.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.service.MessageService;
import com.hisense.bybus.R;

import backend.Backend;

/** Job 5: the arrival reminder (A07_Add → MessageService) set from A04 and A02. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReminderTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** Runs the service as the system does with a started service. */
	static MessageService run(Intent i) {
		// create then startCommand(0, 1) calls onCreate and then onStartCommand with flags 0 and
		// start id 1, as the system does for a started service; get hands back the live service so
		// the test can inspect it and stop it.
		return Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1).get();
	}

	/** Ends the service's polling thread, as its onDestroy does. */
	static void stopPolling(MessageService s) {
		// The short pause gives the thread started by onStartCommand time to exist before its
		// field is read; read too early, the field could be null and the thread would keep
		// running.
		AppRun.sleep(200);
		// The thread is held in the private field messagethread, so it is reached by reflection;
		// isrunning false ends its loop and interrupt wakes it from any sleep. A null field means
		// no thread was started and there is nothing to end.
		Object t = ReflectionHelpers.getField(s, "messagethread");
		if (t != null) {
			ReflectionHelpers.setField(t, "isrunning", false);
			((Thread) t).interrupt();
		}
	}

	static Notification posted() {
		// Reads every notification the NotificationManager shadow has recorded and returns the
		// first, or null when none has been posted, so wait conditions can test for null.
		List<Notification> l = shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return l.isEmpty() ? null : l.get(0);
	}

	@Test
	public void reminderFromStationNotifiesWhenBusIsNear() {
		A04_StationInfo1Activity a04 = StationTest.openStation(new Intent().putExtra("StationID", "1101"));
		// Tapping the clock on station 1101 leads to the reminder form for route 1 at that
		// station, which the next line checks by its heading.
		a04.findViewById(R.id.con_textView_clock).performClick();
		A07_Add add = AppRun.follow(A07_Add.class);
		assertEquals("线路：1路\n站点：人民路口", ((TextView) add.findViewById(R.id.tv_remind_name)).getText().toString());
		Spinner bus = (Spinner) add.findViewById(R.id.sp_bus);
		// The bus spinner is filled later, so the test waits for its 3 entries before choosing
		// index 1, which the asserts below tie to bus B0102.
		assertTrue(AppRun.until(() -> bus.getAdapter().getCount() == 3, 10));
		bus.setSelection(1);
		add.findViewById(R.id.bt_ok).performClick();
		assertEquals("已设置到站提醒", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// Confirming only asks for MessageService to start, so the intent is taken from the
		// application shadow and checked for bus B0102 and an advance count of 1.
		Intent i = shadowOf(AppRun.app()).getNextStartedService();
		assertEquals("B0102", i.getStringExtra("BusID"));
		assertEquals(1, i.getIntExtra("AdvanceNum", 0));
		MessageService svc = run(i);
		try {
			// The notice is posted from the polling thread, so the test waits for it rather than
			// reading it at once.
			assertTrue(AppRun.until(() -> posted() != null, 15));
			Notification n = posted();
			assertEquals("到站提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("1路 甘D10102距人民路口还有1站，请做好乘车准备", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The content intent's saved intent shows where a tap on the notice leads: A02 at the
			// same station, with IsRemind set.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(A02_StationList1Activity.class.getName(), open.getComponent().getClassName());
			assertEquals("1101", open.getStringExtra("StationID"));
			assertTrue(open.getBooleanExtra("IsRemind", false));
			// the service then stops itself; destroyed, it ends its polling and the app keeps running
			assertTrue(shadowOf(svc).isStoppedBySelf());
			// onDestroy is called directly so the test can then check that the thread held in
			// messagethread stops.
			svc.onDestroy();
			Thread poll = ReflectionHelpers.getField(svc, "messagethread");
			assertTrue(AppRun.until(() -> !poll.isAlive(), 2));
		} finally {
			// Runs even when an assertion fails, so a failing test leaves no polling thread
			// behind.
			stopPolling(svc);
		}
	}

	@Test
	public void reminderWaitsUntilTheChosenBusIsWithinReach() {
		// B0101 has left 银光大酒店, 5 stations before 人民路口: with 2 stations ahead no notice comes yet
		Intent i = new Intent(AppRun.app(), MessageService.class).putExtra("RouteID", "1").putExtra("StationID", "1101")
				.putExtra("After", "0").putExtra("AdvanceNum", 2).putExtra("BusID", "B0101");
		// The intent carries by hand the extras the form sends, here with AdvanceNum 2 and After
		// "0", so no form is needed.
		MessageService svc = run(i);
		try {
			// assertFalse on the wait means no notice came at any point during it, while the bus
			// was still farther away than 2 stations.
			assertFalse(AppRun.until(() -> posted() != null, 8));
			// Once the bus has moved in Backend, the notice must appear, and its text must give
			// the 2 stations left.
			Backend.moveBus("B0101", 4, 1);
			assertTrue(AppRun.until(() -> posted() != null, 10));
			assertTrue(posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("距人民路口还有2站"));
		} finally {
			// Puts B0101 back even when an assertion fails, so tests run later see the bus where
			// it started.
			Backend.moveBus("B0101", 1, 2);
			stopPolling(svc);
		}
	}

	@Test
	public void reminderRestartedAfterItsProcessDiedGetsItsIntentBack() {
		Intent i = new Intent(AppRun.app(), MessageService.class).putExtra("RouteID", "1").putExtra("StationID", "1101")
				.putExtra("After", "9999");
		// Only create runs here; onStartCommand is then called directly so that its return value
		// can be read.
		MessageService svc = Robolectric.buildService(MessageService.class, i).create().get();
		int restart = svc.onStartCommand(i, 0, 1);
		svc.onDestroy(); // the wait then ends without polling
		// START_REDELIVER_INTENT makes the system restart a killed service with its last intent,
		// so the route, station and bus come back with it.
		assertEquals(Service.START_REDELIVER_INTENT, restart);
	}

	@Test
	public void runningReminderShowsAndCanBeClosed() {
		// A07_Add is launched directly with the extras it needs; confirming with the defaults
		// starts a reminder.
		A07_Add add = AppRun.launch(new Intent(AppRun.app(), A07_Add.class).putExtra("RouteID", "1").putExtra("RouteName", "1路")
				.putExtra("StationID", "1101").putExtra("StationName", "人民路口"));
		add.findViewById(R.id.bt_ok).performClick();
		// the system now lists the service as running
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// The ActivityManager shadow lists only the services it is given, so one entry naming
		// MessageService is set; the screens opened below are expected to find the reminder
		// running through it.
		running.service = new ComponentName(AppRun.app(), MessageService.class);
		shadowOf((ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// A04: the clock offers to close it
		A04_StationInfo1Activity a04 = StationTest.openStation(new Intent().putExtra("StationID", "1101"));
		a04.findViewById(R.id.con_textView_clock).performClick();
		// With a reminder running, the clock tap shows a dialog naming the route and station
		// instead of opening the form.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要关闭“1路,人民路口”的提醒？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets the stop and the toast from the positive button run before they are
		// checked.
		AppRun.idle(100);
		assertEquals("已关闭到站提醒！", ShadowToast.getTextOfLatestToast());
		// getNextStoppedService returns the recorded stopService calls in order, so this checks
		// that the dialog stopped MessageService.
		assertEquals(MessageService.class.getName(), shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());
		// A02: the station's reminder button is red, and replacing the reminder closes the old one first
		A02_StationList1Activity a02 = RouteSearchTest.openRoute(new Intent().putExtra("RouteID", "1").putExtra("StationID", "1101"));
		// The reminder button exists only once the station rows are built, so the test waits for
		// it.
		assertTrue(AppRun.until(() -> a02.findViewById(R.id.con_button4) != null, 5));
		// getCreatedFromResId shows which drawable the button got; the red selector marks a
		// station with a running reminder.
		assertEquals(R.drawable.gj_bt4_red_selector, shadowOf(a02.findViewById(R.id.con_button4).getBackground()).getCreatedFromResId());
		a02.findViewById(R.id.con_button4).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要关闭“1路,人民路口”的提醒,并打开新的提醒设置？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		// The old reminder is stopped before the new form opens; the form is started for a result
		// and carries the station id.
		assertEquals(MessageService.class.getName(), shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());
		Intent form = shadowOf(a02).getNextStartedActivityForResult().intent;
		assertEquals(A07_Add.class.getName(), form.getComponent().getClassName());
		assertEquals("1101", form.getStringExtra("StationID"));
	}
}
