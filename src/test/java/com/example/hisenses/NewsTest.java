/*
 * Drives the news screens of the running app under Robolectric through the AppRun helpers.
 * fromHome starts the app as a returning user, taps a home page entry and launches whatever
 * Activity that tap started; hubChild then takes the screen embedded in the hub. The pull lists
 * carry one header and one footer, so the row helpers shift indexes by one and drop two from the
 * count. Read marks and favourites are checked through NewsService and MessageService, and
 * Backend.down makes the test server fail its answers.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.ab.view.pullview.AbPullListView;
import com.capricorn.ArcMenu;
import com.example.tools.SlidingNewsPagerView;
import com.google.gson.Gson;
import com.example.info.NewsInfo;
import com.example.service.MessageService;
import com.example.service.NewsService;
import com.hisense.bybus.R;

/** News: the paged list (hub "bj" 6), news of a route or station, the swiping reader, the single item. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/** Starts the app as a returning user and taps the home page's entry with this title; returns the screen it opens. */
	static Activity fromHome(String title) {
		Context app = AppRun.app();
		// With this flag set, the launch skips whatever a first-time user sees and goes on to the
		// home page that follow waits for.
		app.getSharedPreferences("isAppear", 0).edit().putBoolean("isAppear", true).commit();
		AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Gives the launch screen time to hand over to the home page before AppRun.follow looks
		// for it.
		AppRun.idle(3500);
		return tap(AppRun.follow(A00IndexPageActivity.class), title);
	}

	static Activity tap(A00IndexPageActivity home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Matching is by substring, so every entry whose text contains the title is clicked; the
		// screen returned is whichever intent AppRun.nextStarted yields after the loop.
		for (int i = 0; i < grid.getCount(); i++) {
			if (AppRun.texts(grid.getAdapter().getView(i, null, grid)).contains(title)) {
				grid.performItemClick(null, i, i);
			}
		}
		return AppRun.launch(AppRun.nextStarted());
	}

	/** The screen the hub embeds for a home page entry. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T hubChild(String title) {
		// "00" is the id the hub's LocalActivityManager gives its embedded screen; the cast to T
		// is left to the caller's assignment.
		return (T) ((SlidingMenuLeftActivity) fromHome(title)).getLocalActivityManager().getActivity("00");
	}

	/** Rows of a pull list without its header and footer. */
	static int rows(ListView list) {
		// For example, a first page of 10 news items makes getCount return 12.
		return list.getCount() - 2;
	}

	static View row(ListView list, int index) {
		// Position index + 1 skips the header; a null convertView makes the adapter build a fresh
		// view from its current data.
		return list.getAdapter().getView(index + 1, null, list);
	}

	static void clickRow(ListView list, int index) {
		list.performItemClick(null, index + 1, list.getItemIdAtPosition(index + 1));
	}

	/** Counts the times an adapter tells its list view that its rows changed. */
	static int[] changes(Adapter rows) {
		// A one-element array lets the anonymous observer increment a count the caller keeps
		// reading; the observer stays registered on the adapter.
		int[] n = { 0 };
		rows.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				n[0]++;
			}
		});
		return n;
	}

	static void arc(Activity a, int item) {
		((ArcMenu) a.findViewById(R.id.arc_menu)).getItem(item).performClick();
		// Lets the item's work (a toast, a started intent, a swapped icon) finish before the test
		// checks it.
		AppRun.idle(800);
	}

	static int icon(Activity a, int item) {
		ImageView v = (ImageView) ((ArcMenu) a.findViewById(R.id.arc_menu)).getItem(item);
		// Tests compare this resource id with R.drawable.favoritess or favoritess_red to tell the
		// favourite state.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String shared() {
		// Sharing starts a chooser; the real send intent sits in its EXTRA_INTENT, and EXTRA_TEXT
		// holds the shared body.
		Intent chooser = AppRun.nextStarted();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void allNewsPagedThenOpenAndSwipe() {
		// news older than 30 days before the install count as read: here up to 2015-05-12
		AppRun.app().getSharedPreferences("FirstInstall", 0).edit().putString("InstallTime", "2015年06月12日").commit();
		D03_PushActivity d03 = hubChild("资讯消息");
		AbPullListView list = (AbPullListView) d03.findViewById(R.id.myListView1);
		// The first page arrives asynchronously; 10 rows means it has been added in full.
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		assertEquals(View.GONE, d03.findViewById(R.id.Menu).getVisibility());
		String first = AppRun.texts(row(list, 0));
		assertTrue(first, first.startsWith("第一人民医院站增设候车亭\n") && first.contains("2015年6月10日  通告"));
		assertEquals(View.VISIBLE, row(list, 8).findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.GONE, row(list, 9).findViewById(R.id.iv_new).getVisibility());
		// N03 counts as read although it was never opened, since it is older than the cutoff.
		assertTrue(new NewsService().getRead(d03, "N03"));
		// The second page holds only 2 items, bringing the count from 10 to 12.
		list.getFooterView().performClick();
		assertTrue(AppRun.until(() -> rows(list) == 12, 10));
		assertTrue(AppRun.texts(row(list, 11)).startsWith("白银公交手机查询正式上线"));
		list.getFooterView().performClick(); // page 3: "[]" leaves the list
		AppRun.idle(2000);
		assertEquals(12, rows(list));
		// Pulling the header reloads from the first page, so the 2 rows of page 2 are dropped
		// again.
		list.getHeaderView().performClick();
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));

		// Opening a row both marks it read and hides its new marker in the list.
		clickRow(list, 0);
		assertTrue(new NewsService().getRead(d03, "N12"));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_new).getVisibility());
		D031_SlidingNewsActivity reader = AppRun.follow(D031_SlidingNewsActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.myListView1);
		// The reader sets its adapter only once its data is loaded, so the test waits for it.
		assertTrue(AppRun.until(() -> pager.getAdapter() != null, 10));
		View page = pager.getChildAt(0);
		assertTrue(AppRun.texts(page).startsWith("第一人民医院站增设候车亭"));
		// For this item the HTML view is shown and the plain text view is hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.info_con_textView3).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.info_tv).getVisibility());
		assertEquals(R.drawable.favoritess, icon(reader, 2));

		// Swiping to page 1 marks N11 read, and the arc menu then acts on that item rather than
		// the one opened.
		pager.setCurrentItem(1, true);
		AppRun.idle(1000);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(new NewsService().getRead(reader, "N11"));
		arc(reader, 2);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritess_red, icon(reader, 2));
		assertTrue(new MessageService().IsFavouriteNews(reader, "N11"));
		// Item 0 shares the current item's text; item 1 opens feedback titled with the item's
		// subject.
		arc(reader, 0);
		assertEquals("人民广场、百货大楼新增两处公交IC卡充值点，营业时间8:00至18:00。", shared());
		arc(reader, 1);
		Intent feedback = AppRun.nextStarted();
		assertEquals(D09_SuggestActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("#对IC卡充值点新增的意见#：", feedback.getStringExtra("title"));
	}

	@Test
	public void readerShowsOpenedItemsFavouriteAndToggles() {
		// Storing N10 as a favourite beforehand makes the reader open with the red icon, so one
		// tap has to remove it.
		new MessageService().saveFavouriteNews(AppRun.app(), "N10", "5路更换新能源公交车", "c", "2015-06-06 15:30:00");
		D03_PushActivity d03 = hubChild("资讯消息");
		AbPullListView list = (AbPullListView) d03.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		// The reader opens on the page of the tapped row, which is index 2 here.
		clickRow(list, 2);
		D031_SlidingNewsActivity reader = AppRun.follow(D031_SlidingNewsActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> pager.getAdapter() != null, 10));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.favoritess_red, icon(reader, 2));
		arc(reader, 2);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritess, icon(reader, 2));
		assertFalse(new MessageService().IsFavouriteNews(reader, "N10"));
	}

	@Test
	public void tickerOpensHtmlItemThatSharesAndSaves() {
		Activity hub = fromHome("资讯消息");
		View ticker = hub.findViewById(R.id.tv_News);
		// The ticker becomes clickable only once news has arrived, so the wait runs up to 20
		// seconds.
		assertTrue(AppRun.until(() -> ticker.isClickable(), 20));
		ticker.performClick();
		D030_NewsConActivity item = AppRun.follow(D030_NewsConActivity.class);
		assertEquals("第一人民医院站增设候车亭", text(item, R.id.info_con_textView1));
		assertEquals(View.VISIBLE, item.findViewById(R.id.info_con_textView3).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.info_con_textView2).getVisibility());
		assertTrue(new NewsService().getRead(item, "N12"));
		arc(item, 0);
		assertEquals("第一人民医院站新增候车亭和电子站牌，可显示下一班车到站信息。", shared());
		arc(item, 2);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritess_red, icon(item, 2));
		// The favourite stores the item's content, which is read back from the "FavouriteNews"
		// table.
		assertEquals("第一人民医院站新增候车亭和电子站牌，可显示下一班车到站信息。",
				com.example.tools.RWDBtool.readDB_FavouriteNewsList(item, "FavouriteNews").get(0).getContent());
	}

	@Test
	public void routeAndStationNews() {
		// The route screen needs these four extras; StationID and SegmentName are left empty.
		A02_StationList1Activity route = AppRun.launch(new Intent(AppRun.app(), A02_StationList1Activity.class)
				.putExtra("RouteID", "1").putExtra("RouteName", "1路").putExtra("StationID", "").putExtra("SegmentName", ""));
		View banner = route.findViewById(R.id.tv_route_news);
		assertTrue(AppRun.until(() -> AppRun.texts(banner).contains("1路延长末班时间"), 10));
		banner.performClick();
		D030_NewsConActivity item = AppRun.follow(D030_NewsConActivity.class);
		assertTrue(AppRun.texts(item).contains("自5月10日起，1路上行末班车延至20:00发车"));
		// On the route screen, arc item 1 opens the news list of that route, which holds a single
		// item.
		arc(route, 1);
		D03_PushActivity d03 = AppRun.follow(D03_PushActivity.class);
		AbPullListView list = (AbPullListView) d03.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> rows(list) == 1, 10));
		assertEquals("1路", text(d03, R.id.name));
		A04_StationInfo1Activity station = AppRun.launch(new Intent(AppRun.app(), A04_StationInfo1Activity.class)
				.putExtra("StationID", "1101").putExtra("StationName", "人民路口"));
		// On the station screen, arc item 0 opens that station's news.
		arc(station, 0);
		D03_PushActivity d03s = AppRun.follow(D03_PushActivity.class);
		ListView stationList = (ListView) d03s.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> AppRun.texts(stationList).contains("人民路口站台改造"), 10));
		assertEquals("人民路口", text(d03s, R.id.name));
	}

	@Test
	public void readerPageOfAnItemWithOnlyHtmlShowsTheHtml() {
		SlidingNewsPagerView page = new SlidingNewsPagerView(AppRun.app());
		// The JSON gives only ContentHtml, so the page shows the HTML view and loads the markup
		// unchanged.
		page.setData(new Gson().fromJson("{\"ID\":\"N9\",\"Title\":\"停运通知\",\"ContentHtml\":\"<p>今日停运</p>\"}", NewsInfo.class));
		WebView html = (WebView) page.findViewById(R.id.info_con_textView3);
		assertEquals(View.VISIBLE, html.getVisibility());
		assertEquals("<p>今日停运</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void readerOfAnEmptyListShowsNoPage() {
		// The "value" extra carries the news list as JSON; "[]" leaves the pager with zero pages.
		D031_SlidingNewsActivity reader = AppRun.launch(new Intent(AppRun.app(), D031_SlidingNewsActivity.class).putExtra("value", "[]"));
		ViewPager pager = (ViewPager) reader.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> pager.getAdapter() != null, 10));
		assertEquals(0, pager.getAdapter().getCount());
		reader.findViewById(R.id.back_btn).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void emptyAndFailedAnswers() {
		D03_PushActivity d03 = hubChild("资讯消息");
		AbPullListView list = (AbPullListView) d03.findViewById(R.id.myListView1);
		assertTrue(AppRun.until(() -> rows(list) == 10, 10));
		// The counter is registered before the failing refresh so that its notification is
		// counted.
		int[] told = changes(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		Backend.down(true);
		list.getHeaderView().performClick(); // "error": the refresh empties the list, and tells the list view
		assertTrue(AppRun.until(() -> rows(list) == 0, 10));
		assertTrue(told[0] > 0);
		Backend.down(false);
		// No news exists for station 999, and with an empty Title the heading shows 资讯消息.
		D03_PushActivity none = AppRun.launch(new Intent(AppRun.app(), D03_PushActivity.class).putExtra("OpenType", "NP")
				.putExtra("StationID", "999").putExtra("Title", ""));
		AppRun.idle(2000);
		assertEquals(0, rows((ListView) none.findViewById(R.id.myListView1)));
		assertEquals("资讯消息", text(none, R.id.name));
	}
}
