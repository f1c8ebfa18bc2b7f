/*
 * Covers the hub (SlidingMenuLeftActivity, opened on a section chosen by the "bj" extra), the
 * settings page, and the about, tips and traffic pages. The hub test builds the activity with a
 * controller so it can pause and resume it, waits in real time for the news ticker, then follows
 * the menu, home, popup and ad actions. The settings tests check that each control writes to
 * SharedPreferences under the names the app reads back, and that a new settings page restores
 * them. Rings and OtherRings answer the ring picker with different column layouts, and
 * ShadowMediaPlayer is primed so one file plays and another fails.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellaza.mapdal.NativeEnv;
import com.example.info.NewsInfo;
import com.example.service.NewsService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.Utils;
import com.hisense.bybus.R;

/** Jobs: the hub, the settings, about / tips / traffic figures. */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsTest {

	private final Context app = AppRun.app();

	@Before
	public void setUp() {
		AppRun.setUp();
		// Clears dialogs recorded by earlier tests, so latest-dialog lookups see only this test's
		// dialogs.
		ShadowAlertDialog.reset();
	}

	static String title(Activity hub) {
		return ((TextView) hub.findViewById(R.id.tv_Title)).getText().toString();
	}

	static String started(Intent i) {
		// The greedy ".*\\." removes everything up to the last dot; e.g.
		// "com.example.hisenses.D06_SettingActivity" becomes "D06_SettingActivity".
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void hubHostsTheSectionWithTickerButtonsFeedbackSyncAndMap() throws Exception {
		((M00_BMapApiDemoApp) app).setShowNews(true);
		// A feedback entry is sent first, so the hub's sync can store it in the "Suggest" file
		// checked below.
		HttpHelper.getServerGetResult(LocalUrl.getSuggestUrl(URLEncoder.encode("站牌字太小", "UTF-8"), "1", Utils.getMyUUID(app)));
		// "bj" 6 opens the news section, and setup() runs create, start and resume.
		ActivityController<SlidingMenuLeftActivity> shown = Robolectric.buildActivity(SlidingMenuLeftActivity.class,
				new Intent(app, SlidingMenuLeftActivity.class).putExtra("bj", 6)).setup();
		SlidingMenuLeftActivity hub = shown.get();
		AppRun.idle(500); // the ticker has started: its thread is asleep
		shown.pause().resume(); // before the first headline: the ticker starts anew, not once more
		assertEquals("资讯消息", title(hub));
		ListView menu = (ListView) hub.findViewById(R.id.list_menu);
		// The section's menu has one entry, and its hosted child activity is the push page.
		assertEquals(1, menu.getAdapter().getCount());
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof D03_PushActivity);
		// Building the hub also starts the map SDK's NativeEnv and shows the toast checked next.
		assertTrue(NativeEnv.isInited());
		assertTrue(ShadowToast.showedToast("授权文件不存在"));
		assertTrue(AppRun.until(() -> FileTool.read(app, "Suggest").contains("站牌字太小"), 10));

		TextView news = (TextView) hub.findViewById(R.id.tv_News);
		// Up to 120 rounds of 100 ms real sleep plus 100 ms idle, about 12 s of real time, wait
		// for the first headline.
		for (int k = 0; k < 120 && news.getText().length() == 0; k++) {
			AppRun.sleep(100); // the ticker's thread sleeps 10 s of real time
			AppRun.idle(100);
		}
		assertTrue("a headline after 10 s", news.getText().length() > 0);
		// Another second of sleeping and idling passes before the text is compared with the first
		// title in newsList, so a second ticker would have had time to change it.
		for (int k = 0; k < 10; k++) {
			AppRun.sleep(100);
			AppRun.idle(100);
		}
		// The expected title comes from the hub's private newsList field, read by reflection.
		LinkedList<NewsInfo> headlines = ReflectionHelpers.getField(hub, "newsList");
		assertEquals("the first headline, once", headlines.get(0).getTitle(), news.getText().toString());
		// Clicking the headline opens the news page with that title as an extra and marks the news
		// id read in NewsService.
		news.performClick();
		Intent read = AppRun.nextStarted();
		assertEquals("D030_NewsConActivity", started(read));
		assertEquals(news.getText().toString(), read.getStringExtra("title"));
		assertTrue(new NewsService().getRead(app, read.getStringExtra("id")));
		// The close button hides the news bar and clears the app-wide show-news flag.
		hub.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, hub.findViewById(R.id.llnews).getVisibility());
		assertFalse(((M00_BMapApiDemoApp) app).isShowNews());

		TextView version = (TextView) hub.findViewById(R.id.tv_version);
		assertEquals("版本号：1.0", version.getText().toString());
		ShadowAlertDialog.reset(); // the news page's progress dialog
		// For version 1.0 the backend's update check answers that the app is current.
		version.performClick();
		assertTrue(shadowOf(StartupHomeTest.dialog()).getMessage().toString().contains("已是最新版本"));

		// Home starts the index page with FLAG_ACTIVITY_CLEAR_TOP among its flags, so the bit is
		// tested with a mask.
		hub.findViewById(R.id.txt_home).performClick();
		Intent home = AppRun.nextStarted();
		assertEquals("A00IndexPageActivity", started(home));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Each round opens the more popup again; row 0 must read settings and start D06, and row 1
		// about and start D07.
		for (int row = 0; row < 2; row++) {
			hub.findViewById(R.id.moreBtn).performClick();
			ListView pop = (ListView) shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
			assertEquals(row == 0 ? "设置" : "关于", AppRun.texts(pop.getAdapter().getView(row, null, pop)).trim());
			pop.performItemClick(null, row, row);
			assertEquals(row == 0 ? "D06_SettingActivity" : "D07_InformationActivity", started(AppRun.nextStarted()));
		}

		// The ad button opens the start activity in a mode where nothing is started after 4 s of
		// idling. It finishes only when the ad itself is clicked.
		hub.findViewById(R.id.show_ad).performClick();
		M01_StartActivity ad = AppRun.follow(M01_StartActivity.class);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.show_ad).getVisibility());
		AppRun.idle(4000);
		assertNull("the ad stays up", AppRun.nextStarted());
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.show_ad).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void versionEntryOpensTheHubWithItsVersionCheck() {
		// "bj" 11 opens the hub at its version-update section, which has the same version row.
		SlidingMenuLeftActivity hub = AppRun.launch(new Intent(app, SlidingMenuLeftActivity.class).putExtra("bj", 11));
		assertEquals("版本更新", title(hub));
		TextView version = (TextView) hub.findViewById(R.id.tv_version);
		assertEquals("版本号：1.0", version.getText().toString());
		version.performClick();
		assertTrue(shadowOf(StartupHomeTest.dialog()).getMessage().toString().contains("已是最新版本"));
	}

	private static void select(Spinner s, int position) {
		// Idling 200 ms after setSelection lets the spinner's selection listener run before the
		// preferences are read.
		s.setSelection(position);
		AppRun.idle(200);
	}

	@Test
	public void settingsAreStoredAndReadWhereTheCodeReadsThem() {
		// Before anything is set, Utils reads a refresh time of 30000 ms.
		assertEquals("30 s until set", 30000, Utils.SystemRefreshTime(app));
		D06_SettingActivity settings = AppRun.launch(D06_SettingActivity.class);
		CheckBox news = (CheckBox) settings.findViewById(R.id.ckNews);
		CheckBox voice = (CheckBox) settings.findViewById(R.id.checkBox21);
		CheckBox shake = (CheckBox) settings.findViewById(R.id.checkBox22);
		// The defaults are news on, voice off, shake on; each click flips one and stores it at
		// once, with no save step.
		assertTrue(news.isChecked() && !voice.isChecked() && shake.isChecked());
		news.performClick();
		voice.performClick();
		shake.performClick();
		// Each flag has its own preferences file named like its key. Each getBoolean default is
		// the opposite of the expected value, so a missing key fails the check.
		assertFalse(app.getSharedPreferences("news", 0).getBoolean("news", true));
		assertTrue(app.getSharedPreferences("isVoiceOP", 0).getBoolean("isVoiceOP", false));
		assertFalse(app.getSharedPreferences("isShockOP", 0).getBoolean("isShockOP", true));
		// Spinner positions 0 to 4 map to these milliseconds; e.g. position 1 gives 5000.
		int[] ms = { 0, 5000, 10000, 15000, 30000 };
		Spinner refresh = (Spinner) settings.findViewById(R.id.spinner23);
		for (int i = 0; i < 5; i++) {
			select(refresh, i);
			assertEquals(ms[i], Utils.SystemRefreshTime(app));
		}
		// Leaves non-default choices: refresh 1, distance 5, and first page 5, the news section.
		// The reopened page is checked against these.
		select(refresh, 1);
		select((Spinner) settings.findViewById(R.id.spinner31), 5);
		assertEquals(5, app.getSharedPreferences("zhoubian", 0).getInt("whatDis", 0));
		Spinner first = (Spinner) settings.findViewById(R.id.sp_first);
		assertEquals("资讯消息", AppRun.texts(first.getAdapter().getView(5, null, first)).trim());
		select(first, 5);
		assertEquals(5, app.getSharedPreferences("defaultFirst", 0).getInt("defaultFirst", 0));

		// Home finishes settings and opens the hub at the chosen first section, the news section.
		settings.findViewById(R.id.back_btnHome).performClick();
		assertTrue(settings.isFinishing());
		SlidingMenuLeftActivity hub = AppRun.follow(SlidingMenuLeftActivity.class);
		assertEquals("资讯消息", title(hub));
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof D03_PushActivity);

		// A new settings page must restore every control from the preferences written above.
		D06_SettingActivity again = AppRun.launch(D06_SettingActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.ckNews)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox21)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox22)).isChecked());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinner23)).getSelectedItemPosition());
		assertEquals(5, ((Spinner) again.findViewById(R.id.spinner31)).getSelectedItemPosition());
		assertEquals(5, ((Spinner) again.findViewById(R.id.sp_first)).getSelectedItemPosition());
		again.findViewById(R.id.back_btn).performClick();
		assertTrue(again.isFinishing());
	}

	/** The picker's answer: _id, the file path (column 1), the display name (column 2). */
	public static class Rings extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "_display_name" });
			c.addRow(new Object[] { 1, new File(getContext().getFilesDir(), uri.getLastPathSegment()).getPath(), uri.getLastPathSegment() });
			return c;
		}

		/**
		 * Every uri is reported as audio/mpeg.
		 */
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		/**
		 * The write operations do nothing and report no rows, since the picker only queries.
		 */
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static int icon(ImageView v) {
		// Compares drawables by the resource id they were created from, so icon state checks
		// against R.drawable values.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ringIsPickedStoredAndPlayedAsAPreview() throws IOException {
		Robolectric.setupContentProvider(Rings.class, "rings");
		File ring = new File(app.getFilesDir(), "ding.mp3"), bad = new File(app.getFilesDir(), "bad.mp3");
		// Both files exist but are empty. ShadowMediaPlayer treats the ring as 2000 ms of playable
		// media and makes the bad file throw IOException when set as the data source.
		ring.createNewFile();
		bad.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("not audio"));
		D06_SettingActivity settings = AppRun.launch(D06_SettingActivity.class);
		ImageView play = (ImageView) settings.findViewById(R.id.im_voice);
		// The play icon stays hidden until a ring is chosen.
		assertEquals(View.GONE, play.getVisibility());
		settings.findViewById(R.id.tv_setup_ring).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		// The picker returns ding.mp3: its path and name go to two preference files, the name is
		// shown in angle brackets, and the preview starts with the stop icon showing. A click then
		// stops it.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://rings/ding.mp3")));
		assertEquals(ring.getPath(), app.getSharedPreferences("VoiceFile", 0).getString("VoiceFile", ""));
		assertEquals("ding.mp3", app.getSharedPreferences("VoiceName", 0).getString("VoiceName", ""));
		assertEquals("<ding.mp3>", ((TextView) settings.findViewById(R.id.tv_voice)).getText().toString());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(R.drawable.stopv, icon(play));
		play.performClick();
		assertEquals(R.drawable.play, icon(play));

		// A file the player rejects gives the cannot-play toast.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://rings/bad.mp3")));
		assertEquals("此音频文件不能被播放，请选择其他文件重试！", ShadowToast.getTextOfLatestToast());
		ring.delete();
		// VoiceFile is pointed at the deleted ring, so the play click reaches the missing-file
		// case; the toast comes and the icon stays on play.
		app.getSharedPreferences("VoiceFile", 0).edit().putString("VoiceFile", ring.getPath()).commit();
		play.performClick();
		assertEquals("找不到该音频文件，请重新设置！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play, icon(play));
	}

	/** Another picker's answer: the display name first, then the file path, which ".../nopath/..." leaves out. */
	public static class OtherRings extends Rings {
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			String name = uri.getLastPathSegment();
			if (uri.getPath().contains("/nopath/")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_display_name", "_size" });
				c.addRow(new Object[] { name, 0 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_display_name", "_data", "_size" });
			c.addRow(new Object[] { name, new File(getContext().getFilesDir(), name).getPath(), 0 });
			return c;
		}
	}

	@Test
	public void ringColumnsAreTakenByName() throws IOException {
		// Here _display_name is column 0 and _size is column 2. Reading the name by Rings'
		// positions would give the size 0 instead of "dong.mp3".
		Robolectric.setupContentProvider(OtherRings.class, "otherrings");
		File ring = new File(app.getFilesDir(), "dong.mp3");
		ring.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		D06_SettingActivity settings = AppRun.launch(D06_SettingActivity.class);
		settings.findViewById(R.id.tv_setup_ring).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://otherrings/dong.mp3")));
		assertEquals(ring.getPath(), app.getSharedPreferences("VoiceFile", 0).getString("VoiceFile", ""));
		assertEquals("dong.mp3", app.getSharedPreferences("VoiceName", 0).getString("VoiceName", ""));
		ImageView play = (ImageView) settings.findViewById(R.id.im_voice);
		assertEquals(R.drawable.stopv, icon(play));
		// Toggles the playing preview off before the next pick.
		play.performClick();
		// no file path: nothing to play, and the user is asked to choose again
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://otherrings/nopath/ding.mp3")));
		// Without a _data column the stored path ends up "".
		assertEquals("", app.getSharedPreferences("VoiceFile", 0).getString("VoiceFile", ""));
		assertEquals("找不到该音频文件，请重新设置！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutAndTheSettingsRowsForTipsAndTraffic() {
		// The about page's home button starts the index page, and its back button finishes it.
		D07_InformationActivity about = AppRun.launch(D07_InformationActivity.class);
		about.findViewById(R.id.back_btnHome).performClick();
		assertEquals("A00IndexPageActivity", started(AppRun.nextStarted()));
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());

		D06_SettingActivity settings = AppRun.launch(D06_SettingActivity.class);
		settings.findViewById(R.id.tv_tips).performClick();
		D10_TipsActivity tips = AppRun.follow(D10_TipsActivity.class);
		ListView list = (ListView) tips.findViewById(R.id.tipslist);
		// Each row shows its position plus one as the number, and the part after the first "|" of
		// its tips entry as content.
		String[] given = app.getResources().getStringArray(R.array.tips);
		assertEquals(given.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());
		assertEquals(given[1].split("\\|")[1], ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		settings.findViewById(R.id.tv_appsdata).performClick();
		D05_Appsdata traffic = AppRun.follow(D05_Appsdata.class);
		// The total is theLast divided by 1024 with integer division; e.g. 3000 bytes shows "2KB",
		// and a missing key (-1) also shows "0KB". The received and sent figures read 0KB here.
		long last = app.getSharedPreferences("TimeAndLiuliang", 0).getLong("theLast", -1);
		assertEquals(last / 1024 + "KB", ((TextView) traffic.findViewById(R.id.show_totaldata)).getText().toString());
		assertEquals("0KB", ((TextView) traffic.findViewById(R.id.show_rxdata)).getText().toString());
		assertEquals("0KB", ((TextView) traffic.findViewById(R.id.show_txdata)).getText().toString());
		traffic.findViewById(R.id.button1).performClick();
		assertTrue(traffic.isFinishing());
	}
}
