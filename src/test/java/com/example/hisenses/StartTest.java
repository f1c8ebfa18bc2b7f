/*
 * Checks the first launch: the package's launch intent opens M01_StartActivity, which after its
 * splash moves on to the legal notice, and agreeing records isAppear and opens the guide.
 */
package com.example.hisenses;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hisense.bybus.R;

/** The start job: splash, legal notice and guide on the first run (the later start: StartupHomeTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	private M01_StartActivity launcher() {
		Context app = AppRun.app();
		// The intent comes from the package manager, so the launcher activity declared for the
		// package is the one started.
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return AppRun.launch(start);
	}

	@Test
	public void firstRunShowsLegalNoticeThenGuide() {
		launcher();
		// 3500 ms covers the splash's wait before it moves on.
		AppRun.idle(3500);
		M03_LegalNoticesActivity notice = AppRun.follow(M03_LegalNoticesActivity.class);
		// The notice text arrives later; more than 20 characters means it has loaded.
		assertTrue(AppRun.until(() -> ((TextView) notice.findViewById(R.id.tv_legal)).getText().length() > 20, 10));
		notice.findViewById(R.id.bt_agree).performClick();
		assertTrue(AppRun.app().getSharedPreferences("isAppear", 0).getBoolean("isAppear", false));
		AppRun.follow(M04_FunctionMemoActivity.class);
	}
}
