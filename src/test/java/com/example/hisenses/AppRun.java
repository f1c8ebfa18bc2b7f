package com.example.hisenses;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

/**
 * Runs the app the way a device does under Robolectric: the backend replacement on this machine, the main
 * looper's clock, and every Activity the app starts (used by the tests and by AppLauncher).
 */
public class AppRun {

	/** Starts the backend replacement (once per JVM), up with its own routes, and mounts the external storage the app checks for. */
	public static void setUp() {
		Backend.start();
		// Undoes a down(true) or routes left by an earlier test.
		Backend.down(false);
		Backend.routes().clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper's clock run for ms, with short real pauses so that worker threads can answer. */
	public static void idle(long ms) {
		// The looper clock moves in 100 ms steps, so ms is rounded up: idle(250) runs 300 ms of
		// looper time with about 30 ms of real pauses.
		for (long t = 0; t < ms; t += 100) {
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Idles until the condition holds (at most seconds of real time); returns whether it held. */
	public static boolean until(Callable<Boolean> condition, int seconds) {
		// The deadline is in real time, since worker threads answer in real time, not looper time.
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			try {
				// A null result or an exception, e.g. from a view not yet built, counts as not
				// yet.
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			idle(100);
			sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The next Activity intent the app started, or null. */
	public static Intent nextStarted() {
		// Each call takes one intent off the queue, so a started Activity is seen only once.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the Activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the Activity through create, start, resume and makes it visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app(), cls));
	}

	/** Follows the next started Activity, which must be of the given class. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent i = nextStarted();
		// i is null when nothing was started.
		if (i == null || !i.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + i);
		}
		return launch(i);
	}

	/** The texts of the visible TextViews of a view tree, in order, one per line. */
	public static String texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		StringBuilder sb = new StringBuilder();
		for (String s : out) {
			sb.append(s).append('\n');
		}
		return sb.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		// A hidden view and its whole subtree give no texts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The views of a class in a view tree, in order. */
	public static <T extends View> List<T> views(View v, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		// Only each view's own visibility counts here; children of a hidden group are still
		// visited.
		if (v.getVisibility() == View.VISIBLE && cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
			}
		}
		return out;
	}

	/** The first visible TextView of a tree whose text contains the words, or null. */
	public static TextView text(View root, String words) {
		for (TextView t : views(root, TextView.class)) {
			if (t.getText().toString().contains(words)) {
				return t;
			}
		}
		return null;
	}

	/** The row at a list position as laid out on screen, which must have a height (a user can see and tap it). */
	public static View shownRow(android.widget.ListView list, int position) {
		idle(100);
		// Children are indexed from the first visible position: position 5 with first visible 3 is
		// child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null || row.getHeight() == 0) {
			throw new IllegalStateException("row " + position + " is not on screen");
		}
		return row;
	}

	/** A finger's tap (down, up) on a view, for rows that take touches rather than clicks. */
	public static void tap(View v) {
		// Down and up at (1,1) inside the view, both at time 0.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle(100);
	}

	/** Types text into the speech stand-in's dialog (the latest dialog shown) and confirms it. */
	public static void speak(String words) {
		View d = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The first EditText in the dialog takes the words.
		views(d, android.widget.EditText.class).get(0).setText(words);
		text(d, "确定").performClick();
		idle(100);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
