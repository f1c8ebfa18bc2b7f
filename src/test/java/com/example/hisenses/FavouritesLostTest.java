/*
 * Drives the favourites and lost-and-found pages with Robolectric, using AppRun to launch
 * activities, wait, and follow started intents, and NewsTest's static helpers to open hub pages
 * and read or click rows. The favourites test first creates one favourite of each kind (plan,
 * route, station, news) from their own pages. It then goes through the favourites tabs, opening
 * rows and swipe-deleting them. The lost-and-found tests page a pull list served by the Backend
 * stub with header and footer clicks, then open, share and comment on one record. One of them
 * makes a refresh fail with Backend.down(true).
 */
package com.example.hisenses;

import static com.example.hisenses.NewsTest.arc;
import static com.example.hisenses.NewsTest.changes;
import static com.example.hisenses.NewsTest.clickRow;
import static com.example.hisenses.NewsTest.hubChild;
import static com.example.hisenses.NewsTest.row;
import static com.example.hisenses.NewsTest.rows;
import static com.example.hisenses.NewsTest.shared;
import static com.example.hisenses.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import backend.Backend;

import com.ab.view.pullview.AbPullListView;
import com.example.service.MessageService;
import com.example.service.RouteService;
import com.hisense.bybus.R;

/** Favourites (hub "bj" 7) and lost and found (hub "bj" 8). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesLostTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** A row of a MyListView (after its empty header), as shown on screen. */
	private static View at(ListView list, int position) {
		// The +1 skips the list's empty header row, so position 0 is the first real entry; e.g.
		// at(list, 1) asks AppRun.shownRow for row 2.
		return AppRun.shownRow(list, position + 1);
	}

	/** A finger moving from x1 to x2 over a favourites row (a tap when they are equal). */
	private static void touch(View row, float x1, float x2) {
		// Both events share down time t, and the up comes 100 ms later with y fixed at 5. Only x2
		// - x1 separates a tap from a swipe; e.g. touch(row, 100, 10) slides 90 pixels to the
		// left.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 5, 0));
	}

	@Test
	public void favouritesOpenAndSwipeToDelete() {
		// The route page for route "1" must show that route's headline in its banner before arc
		// item 5 is pressed; the toast right after confirms that press made the route a favourite.
		A02_StationList1Activity route = AppRun.launch(new Intent(AppRun.app(), A02_StationList1Activity.class).putExtra("RouteID", "1"));
		View banner = route.findViewById(R.id.tv_route_news);
		assertTrue(AppRun.until(() -> AppRun.texts(banner).contains("1路延长末班时间"), 10));
		arc(route, 5);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The banner opens the news page, where arc item 2 makes the news item a favourite; it is
		// expected later on the news tab.
		banner.performClick();
		arc(AppRun.follow(D030_NewsConActivity.class), 2);
		// The station gets its ID, name and memo extras, and the memo later shows in parentheses
		// in its favourites row.
		A04_StationInfo1Activity station = AppRun.launch(new Intent(AppRun.app(), A04_StationInfo1Activity.class)
				.putExtra("StationID", "1101").putExtra("StationName", "人民路口").putExtra("Memo", "人民路与五一街交叉口"));
		// Gives the station page a second of idle time to load before its favourite item is
		// pressed.
		AppRun.idle(1000);
		arc(station, 3);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The plan favourite is stored straight through RouteService as a minimal JSON plan with
		// no walks or lines; it is the only entry on the default tab.
		new RouteService().saveFavouritePlan(AppRun.app(), "{\"start\":\"火车站\",\"stop\":\"人民路口\",\"walkroutes\":[],\"linedetails\":[]}", "火车站", "人民路口", "", "");

		// The list's getCount() includes the header, hence the -1 in every count check.
		D04_FavoritesActivity fav = hubChild("我的收藏");
		ListView list = (ListView) fav.findViewById(R.id.listview);
		assertEquals(1, list.getCount() - 1);
		assertEquals("火车站->人民路口\n", AppRun.texts(at(list, 0)));
		// A tap, with equal x, on the plan row opens the plan detail showing the plan's start.
		touch(at(list, 0), 10, 10);
		assertEquals("火车站", text(AppRun.follow(B040_RoutePlanDetailActivity.class), R.id.start_text));

		// The gongjiao tab lists the route favourite first and the station second.
		fav.findViewById(R.id.gongjiao).performClick();
		assertEquals(2, list.getCount() - 1);
		assertTrue(AppRun.texts(at(list, 0)).startsWith("1路\n开往"));
		assertTrue(AppRun.texts(at(list, 1)).startsWith("站点\n人民路口(人民路与五一街交叉口"));
		touch(at(list, 0), 10, 10);
		// The route row's tap is checked only by its intent: the target class and RouteID "1".
		Intent toRoute = AppRun.nextStarted();
		assertEquals(A02_StationList1Activity.class.getName(), toRoute.getComponent().getClassName());
		assertEquals("1", toRoute.getStringExtra("RouteID"));
		touch(at(list, 1), 10, 10);
		A04_StationInfo1Activity opened = AppRun.follow(A04_StationInfo1Activity.class);
		assertEquals("1101", opened.getIntent().getStringExtra("StationID"));
		// Sliding 90 px left over the station row shows its delete button. Clicking it drops the
		// row and the stored station favourite.
		View swiped = at(list, 1);
		touch(swiped, 100, 10);
		assertEquals(View.VISIBLE, swiped.findViewById(R.id.delete).getVisibility());
		swiped.findViewById(R.id.delete).performClick();
		assertEquals(1, list.getCount() - 1);
		assertFalse(RouteService.IsFavorateStation(fav, "1101"));

		// Tapping the news favourite opens the sliding reader, whose arc icon 2 is drawn in the
		// red favourited state.
		fav.findViewById(R.id.news).performClick();
		assertTrue(AppRun.texts(at(list, 0)).startsWith("1路延长末班时间\n"));
		touch(at(list, 0), 10, 10);
		D031_SlidingNewsActivity reader = AppRun.follow(D031_SlidingNewsActivity.class);
		assertTrue(AppRun.until(() -> AppRun.texts(reader).contains("自5月10日起，1路上行末班车延至20:00发车"), 10));
		assertEquals(R.drawable.favoritess_red, NewsTest.icon(reader, 2));
		// This time the finger moves right, from 10 to 100, before delete is clicked. Afterwards
		// the list holds only its header, and news N02 is no longer a favourite.
		swiped = at(list, 0);
		touch(swiped, 10, 100);
		swiped.findViewById(R.id.delete).performClick();
		assertEquals(0, list.getCount() - 1);
		assertFalse(new MessageService().IsFavouriteNews(fav, "N02"));
	}

	@Test
	public void lostRecordWithoutClaimFlagOpensAndAFailedRefreshEmptiesTheListItTells() {
		// The first page fills 10 rows and a footer click loads the next page to 12, so row 10 is
		// the first record of page two.
		D02_LostActivity lost = hubChild("失物招领");
		AbPullListView list = (AbPullListView) lost.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		list.getFooterView().performClick();
		assertTrue(AppRun.until(() -> rows(list) == 12, 10));
		clickRow(list, 10); // the server's answer has no IsGet for this one
		D020_LostConActivity item = AppRun.follow(D020_LostConActivity.class);
		assertEquals("耳机", text(item, R.id.info_con_textView1));
		// The claim line reads as unclaimed even though this record's answer carries no IsGet
		// field.
		assertTrue(text(item, R.id.info_con_textView3).endsWith("\n是否领取：未领取"));
		// The adapter inside the header wrapper is watched through changes(shown), and told[0] > 0
		// afterwards shows it announced a change.
		android.widget.Adapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int[] told = changes(shown);
		// With the backend down, the header refresh fails; the list must end empty, and its
		// observers must have been told.
		Backend.down(true);
		list.getHeaderView().performClick();
		assertTrue(AppRun.until(() -> shown.getCount() == 0, 10));
		assertTrue(told[0] > 0);
	}

	@Test
	public void lostListPagedOpenShareFeedback() {
		D02_LostActivity lost = hubChild("失物招领");
		AbPullListView list = (AbPullListView) lost.findViewById(R.id.myListView1);
		// Paging: 10 rows, then 12 after one footer click.
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		assertTrue(AppRun.texts(row(list, 0)).contains("黑色钱包"));
		list.getFooterView().performClick();
		assertTrue(AppRun.until(() -> rows(list) == 12, 10));
		list.getFooterView().performClick(); // page 3: "[]" leaves the list
		// A third page that adds nothing gives no row count to poll for, so the test idles 2 s and
		// checks the count stayed at 12.
		AppRun.idle(2000);
		assertEquals(12, rows(list));
		// A header refresh starts again from the first page's 10 rows.
		list.getHeaderView().performClick();
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		clickRow(list, 2);
		D020_LostConActivity item = AppRun.follow(D020_LostConActivity.class);
		assertEquals("学生书包", text(item, R.id.info_con_textView1));
		// The detail text has one labelled field per line with the claim state last; the shared
		// text adds a title line before it and a newline after.
		String con = "拾取线路：3路\n物品描述：红色书包，内有课本和文具\n拾取日期：2015-06-08 12:10\n拾取人：张师傅\n联系方式：0943-8221003\n"
				+ "联系地址：白银公交公司三车队\n是否领取：已领取";
		assertEquals(con, text(item, R.id.info_con_textView3));
		arc(item, 0);
		assertEquals("失物招领信息\n" + con + "\n", shared());
		// arc item 1 opens feedback with a lost-and-found tag filled in and its topbar shown.
		// FeedbackTest sees that topbar GONE when the page opens inside the hub.
		arc(item, 1);
		D09_SuggestActivity feedback = AppRun.follow(D09_SuggestActivity.class);
		assertEquals("#对失物招领的意见#：", text(feedback, R.id.suggest_editText2));
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.topbar).getVisibility());
	}
}
