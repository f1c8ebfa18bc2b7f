package com.example.hisenses;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app under Robolectric, its host here: `mvn -q test -Dtest=AppLauncher`. It starts the backend
 * replacement, starts the manifest's launcher Activity (or -Dapp.activity=<class> with -Dapp.extras=k=v,k=int:1),
 * lets the clock run for -Dapp.seconds (default 12), follows every Activity the app starts, and prints each screen's
 * Activity and visible texts (a PNG of each goes to target/screens/). -Dapp.accepted=true starts as a user who has
 * accepted the legal notice before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		AppRun.setUp();
		Context app = AppRun.app();
		// Marks the legal notice as accepted before the first screen reads it.
		if (Boolean.getBoolean("app.accepted")) {
			app.getSharedPreferences("isAppear", Context.MODE_PRIVATE).edit().putBoolean("isAppear", true).commit();
		}
		Intent start;
		String name = System.getProperty("app.activity", "");
		if (name.isEmpty()) {
			start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			// A name without a dot is taken as a class in com.example.hisenses.
			start = new Intent().setClassName(app, name.contains(".") ? name : "com.example.hisenses." + name);
			for (String kv : System.getProperty("app.extras", "").split(",")) {
				// Pairs without '=' are skipped; the split is at the first '=', so "k=int:1" puts
				// the int 1 and a value may itself hold '='.
				if (kv.contains("=")) {
					String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
					if (v.startsWith("int:")) {
						start.putExtra(k, Integer.parseInt(v.substring(4)));
					} else if (v.startsWith("bool:")) {
						start.putExtra(k, Boolean.parseBoolean(v.substring(5)));
					} else {
						start.putExtra(k, v);
					}
				}
			}
		}
		List<Activity> shown = new ArrayList<Activity>();
		shown.add(AppRun.launch(start));
		String last = "";
		int seconds = Integer.getInteger("app.seconds", 12);
		// s runs 0..seconds, so the default 12 looks at the screen 13 times.
		for (int s = 0; s <= seconds; s++) {
			Intent next;
			while ((next = AppRun.nextStarted()) != null) {
				// An intent with no component goes to another program, e.g. the dialler; it is
				// printed, not launched.
				if (next.getComponent() == null) {
					System.out.println("(the app asked another program for " + next + ")");
					continue;
				}
				shown.add(AppRun.launch(next));
			}
			Activity top = null;
			// The last started Activity that is not finishing counts as the one on top.
			for (Activity a : shown) {
				if (!a.isFinishing()) {
					top = a;
				}
			}
			if (top == null) {
				System.out.println("(every screen has closed)");
				break;
			}
			String screen = top.getClass().getSimpleName() + "\n" + AppRun.texts(top);
			// A screen is printed and saved only when its class or texts change.
			if (!screen.equals(last)) {
				last = screen;
				System.out.println("== " + s + " s: " + screen.replace("\n", "\n   "));
				// The count of launched screens prefixes the file name, so a later screen of the
				// same class does not overwrite an earlier one.
				save(top, shown.size() + "_" + top.getClass().getSimpleName());
			}
			AppRun.idle(1000);
		}
	}

	private static void save(Activity a, String name) {
		try {
			View v = a.getWindow().getDecorView();
			// A width of 0 means the window is not laid out; a 0-sized bitmap cannot be made.
			if (v.getWidth() == 0) {
				return;
			}
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			File dir = new File("target/screens");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			System.out.println("(no picture: " + e + ")");
		}
	}
}
