/*
 * Shows places found around a keyword in one pull-to-load list, and hands the tapped place back to
 * the caller as a PointInfo with result code 200. When isStartMap is set, a nearby list is fetched
 * from the server into hsList and paged into showList, and pages of PoiQuery map results follow
 * it. Otherwise a similar-station list is fetched, and two tabs switch between that list and the
 * map results. Server fetches run on plain threads and post to the handler, and PoiQuery reports
 * through onPoiQuery; both of these start loadTask, which fills showList. currentPage selects the
 * phase (0 pages PoiQuery, above 0 pages hsList), and upDownButton's visibility tells the adapter
 * which list to show.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.BussiteInfo;
import com.example.info.PointInfo;
import com.example.info.Position;
import com.example.info.SimilarStationInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements PoiQuery.EventHandler so that onPoiQuery receives the outcome of queryByKeyword and
 * loadNextPage once initMap has registered this activity as the callback.
 */
public class C03_MapAroundActivity extends AbActivity implements
        View.OnClickListener, View.OnTouchListener, PoiQuery.EventHandler {
    private Context _Context;// 上下文

    private Button mapTab, stationTab;

    private TableLayout tl;

    /**
     * Raw response text shared by the getJstr and loadHsXml threads; each thread nulls it after
     * parsing, so its value is only meaningful inside one fetch.
     */
    private String jStr;

    private AbPullListView mAbPullListView = null;

    private ListViewAdapter mListviewAdapter;

    private AbTaskQueue mAbTaskQueue = null;

    /**
     * Message codes for the handler. Code 1, sent by initMap, starts the first query and has no
     * constant.
     */
    private static final int GET_STATION = 2;
    private static final int GET_SEARCH = 3;

    private ImageButton back;
    private ImageButton back_btnHome;
    /**
     * Rows of the map tab, in display order: nearby pages first, then map POI pages. Positions
     * here are already in the scaled integer units that a click passes on.
     */
    private ArrayList<BussiteInfo> showList;
    /**
     * Holds one page of PoiQuery results between loadTask's get() and update();
     * AddMapDataToShowList empties it after copying.
     */
    private ArrayList<PoiFavoriteInfo> newList;
    private RelativeLayout upDownButton;

    /**
     * Search centre in degrees. Intent extras replace these defaults in onCreate; message 1 scales
     * them into mPoint.
     */
    private double Longitude = LocalUrl.lon1;// 经度
    private double Latitude = LocalUrl.lat1;// 纬度
    /**
     * Centre point passed to queryByKeyword. Message 1 always sets it before querying, so the
     * value that getIdByCityName assigns is replaced before any query uses it.
     */
    private Point mPoint;

    /**
     * Created on the UI thread as a field, so it runs messages from the fetch threads on that
     * thread, where the list fields can be changed and the adapter refreshed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    tl = (TableLayout) findViewById(R.id.tab_layout);
                    String it = getIntent().getStringExtra("itemm");
                    // isStartMap picks the flow: nearby list plus map places, or station list plus
                    // map tab.
                    if ((getIntent().getBooleanExtra("isStartMap", false))) {

                        // Degrees become integer units by multiplying by 100000 and truncating,
                        // e.g. 36.12345678 becomes 3612345.
                        mPoint = new Point((int) (Longitude * 100000),
                                (int) (Latitude * 100000));
                        // currentPage starts at 1, so on entry this starts the nearby fetch, and
                        // the map query's first pageLoaded event is ignored until paging reaches
                        // phase 0.
                        if (currentPage > 0) {
                            loadHsXml();
                        }
                        mPoiQuery.queryByKeyword(it, mPoint, null);

                    } else {
                        // The tabs only get listeners in this branch; onClick reads mapTab and
                        // stationTab, which stay null in the isStartMap flow.
                        mapTab = (Button) findViewById(R.id.map_sreach_tab);
                        mapTab.setOnClickListener(C03_MapAroundActivity.this);
                        stationTab = (Button) findViewById(R.id.station_sreach_tab);
                        stationTab.setOnClickListener(C03_MapAroundActivity.this);
                        mapTab.setBackgroundResource(0);
                        stationTab.setBackgroundResource(R.drawable.tab_selected_holo);
                        tl.setVisibility(View.VISIBLE);
                        getJstr(it);

                        // Phase 0 from the start: there is no nearby list here, so the map query's
                        // pageLoaded event fills showList straight away.
                        currentPage = 0;
                        // This centre comes from LocalUrl's integer values, which are used as they
                        // are, not the scaled intent coordinates.
                        mPoint = new Point(LocalUrl.lon, LocalUrl.lat);
                        mPoiQuery.queryByKeyword(it, mPoint, null);
                    }

                    break;

                case GET_STATION:

                    // Swapped here on the UI thread, where the adapter also reads it.
                    SimilarStationInfoList = (List<SimilarStationInfo>) msg.obj;
                    // The station list arrives whole, so pulling for more is switched off.
                    mAbPullListView.setPullLoadEnable(false);
                    mListviewAdapter.notifyDataSetChanged();

                    break;

                case GET_SEARCH:
                    // An empty nearby list sends paging straight to the map-POI phase and shows its
                    // first page.
                    if (hsList.size() == 0) {
                        currentPage = 0;
                    }


                    // With currentPage at 1 this adds the first nearby page; with 0, get() takes
                    // the PoiQuery page that is current at that moment.
                    mAbTaskQueue.execute(loadTask);
                    mSearchSpanLayout.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches stations that match the keyword on a new thread. An empty result ("[]"), "error", an
     * empty string or any exception ends the thread without a message, so SimilarStationInfoList
     * stays null and the station tab shows no rows.
     */
    private void getJstr(final String keyword) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String urlpath = LocalUrl.getStaUrl(keyword);
                    jStr = HttpHelper.getServerGetResult(urlpath);
                    if (jStr.equals("[]") || jStr.equals("error")
                            || jStr.equals("")) {
                        return;
                    } else {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<LinkedList<SimilarStationInfo>>() {
                        }.getType();

                        List<SimilarStationInfo> list = new ArrayList<SimilarStationInfo>();

                        // The list goes with message 2 and replaces the field there: the adapter
                        // reads this field on the UI thread, so it is swapped there, not here.
                        list = gson
                                .fromJson(jStr, listType);
                        jStr = null;
                        handler.obtainMessage(GET_STATION, list).sendToTarget();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Finds the id of the named place under region 0, then under one fixed region as a fallback,
     * and returns -1 when neither lookup finds it. A found id also sets mPoint to a fixed point.
     */
    private int getIdByCityName(String cname) // 获取模糊搜索的ID
    {

        WmrObject wb = new WmrObject(0);// 中国地区

        int id = wb.getChildIdByName(cname);
        // -1 marks a name not found among region 0's children.
        if (id == -1) {
            int zzid = wb.getChildIdByName("山东省");
            WmrObject wb2 = new WmrObject(zzid);
            id = wb2.getChildIdByName(cname);
        }
        if (id != -1) {
            mPoint = new Point(11732373, 3481005);
        }

        return id;
    }

    /**
     * Share text used by the arc menu's first item. It grows only as rows are bound, so rows that
     * never scroll into view are left out of it.
     */
    private String Msg;
    // The rows already in the share text.
    private HashSet<String> sharedRows = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Keeps the screen on while this activity is in front.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.setAbContentView(R.layout.activity_map);
            _Context = this;
            mAbTitleBar = this.getTitleBar();
            // A failed extra read leaves the LocalUrl defaults in place.
            try {
                Longitude = getIntent().getDoubleExtra("Longitude",
                        LocalUrl.lon1);// 经度
                Latitude = getIntent().getDoubleExtra("Latitude",
                        LocalUrl.lat1);// 纬度
            } catch (Exception e) {

            }
            initView();
            initMap();
            // Outside the isStartMap flow the list opens on the station tab: a GONE upDownButton
            // makes the adapter show SimilarStationInfoList.
            if (!(getIntent().getBooleanExtra("isStartMap", false))) {
                upDownButton.setVisibility(View.GONE);
            }
            mAbTitleBar.setVisibility(View.GONE);
            loadArcmenu();
        } catch (Exception e) {

            Log.e("ERROR", "ERROR IN CODE: " + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Station rows for the station tab; null until message 2 delivers a parsed list.
     */
    private List<SimilarStationInfo> SimilarStationInfoList;

    private RelativeLayout mSearchSpanLayout;// 搜索提示

    /**
     * Whole nearby result from loadHsXml, with positions scaled in place as each page is shown. An
     * empty list is stored when the fetch fails, so paging code never sees null after message 3.
     */
    private ArrayList<BussiteInfo> hsList;// 下表数据
    private MarqueeTextView title;

    private void initView() {

        // Shared task queue that runs loadTask's get() and then its update().
        mAbTaskQueue = AbTaskQueue.getInstance();
        title = (MarqueeTextView) findViewById(R.id.textView1);
        title.setText(getIntent().getStringExtra("titleName") == null?"周边信息":getIntent().getStringExtra("titleName"));
        showList = new ArrayList<BussiteInfo>();
        // Msg is the share text. getView appends a line for each row the first time it binds it.
        Msg = "\"" + getIntent().getStringExtra("itemm") + "\"" + title.getText() + ":";

        mAbPullListView = (AbPullListView) findViewById(R.id.search_ls);
        mAbPullListView.setPullRefreshEnable(false);
        mAbPullListView.setPullLoadEnable(true);

        mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));

        mListviewAdapter = new ListViewAdapter();
        upDownButton = (RelativeLayout) findViewById(R.id.set_id_3);
        mAbPullListView.setAdapter(mListviewAdapter);
        // get() runs off the UI thread and fills newList. update() then adds the page to showList
        // and refreshes the list on the UI thread.
        loadTask.listener = new AbTaskListener() {

            @Override
            public void update() {

                // Phase 0 appends the map page that get() collected; an empty page changes
                // nothing.
                if (currentPage == 0 && newList != null && newList.size() > 0) {
                    AddMapDataToShowList();

                    mListviewAdapter.notifyDataSetChanged();

                } else if (currentPage > 0 && hsList != null) {
                    // Nearby pages join showList here, on the UI thread that the adapter reads it on.
                    refreshHSResult();
                    mListviewAdapter.notifyDataSetChanged();
                    // Once every nearby row is shown (plus any map rows refreshHSResult added),
                    // paging switches to phase 0.
                    if (showList.size() >= hsList.size()) {

                        currentPage = 0;
                    }
                }

                // Ends the footer's loading state in every branch, including when nothing was
                // added.
                mAbPullListView.stopLoadMore();

            }

            @Override
            public void get() {
                try {
                    // Waits one second before reading results on each run, so every load shows the
                    // footer spinner for at least that long.
                    Thread.sleep(1000);

                    // A fresh list on each run. In phase 0 it takes the current PoiQuery page; in
                    // other phases it stays empty unless refreshHSResult fills it.
                    newList = new ArrayList<PoiFavoriteInfo>();

                    if (currentPage == 0) {

                        refereshResult();

                    }
                } catch (Exception e) {
                    // Errors are shown as a toast; update() still runs afterwards and stops the
                    // footer.
                    showToastInThread(e.getMessage());
                }
            }

        };

        // Pull-to-refresh is disabled in initView, so onRefresh has no work.
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // Load-more has three routes. The first map load after the nearby list ends runs
                // loadTask once. Later map loads page through PoiQuery, whose callback (event 4)
                // runs loadTask again. Pages above 0 page the nearby list.
                if (currentPage == 0) {
                    if (isfristloadMapdata) {
                        isfristloadMapdata = false;
                        mAbTaskQueue.execute(loadTask);
                    } else {
                        // Moves PoiQuery to its next page; the pageLoaded event then runs
                        // loadTask, which appends that page.
                        if (mPoiQuery.hasNextPage()) {

                            mPoiQuery.loadNextPage(null);
                        } else {
                            mAbPullListView.stopLoadMore();
                            T.showLong(getApplicationContext(), "当前已是最后一页！");

                        }
                    }
                } else {
                    mAbTaskQueue.execute(loadTask);
                }
            }

        });

        mSearchSpanLayout = (RelativeLayout) findViewById(R.id.search_span);
        back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                C03_MapAroundActivity.this.finish();

            }
        });
        back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP returns to the index page already on the stack, and this activity
                // finishes as well.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(C03_MapAroundActivity.this,
                        A00IndexPageActivity.class);
                startActivity(intent);
                C03_MapAroundActivity.this.finish();
            }
        });
    }

    private ArcMenu arc_menu;
    /**
     * The order gives each menu item's action: index 0 is share, index 1 is feedback.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.share,
            R.drawable.feedback_gray};

    private void loadArcmenu() {
        arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
        initArcMenu(arc_menu, ITEM_DRAWABLES);
    }

    /**
     * Adds one ImageView per drawable. Each click handler keeps its own index, which picks the
     * action in the switch below.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (position) {
                        case 0:
                            // Shares the rows collected in Msg so far.
                            Utils.showShare(_Context, false, Msg);
                            break;
                        case 1:
                            // Opens feedback after 700 ms, with a fade transition.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showFeedback(
                                            _Context,
                                            "#对周边搜索的意见#：");
                                    overridePendingTransition(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                            }, 700);

                            break;
                    }
                }
            });
        }
    }

    /**
     * Turns the page in newList into showList rows and empties newList. Entries marked busStation
     * are skipped, so only other places are added. Map positions are copied raw, as pos.x and
     * pos.y.
     */
    private void AddMapDataToShowList() {
        for (int i = 0; i < newList.size(); i++) {
            if (!newList.get(i).busStation) {
                BussiteInfo info = new BussiteInfo();
                info.setDistance(newList.get(i).distance);
                info.SetPosName(newList.get(i).fav.name);
                info.SetMemo(newList.get(i).fav.address);
                Position po = new Position();
                po.setLongitude(newList.get(i).fav.pos.x);
                po.setLatitude(newList.get(i).fav.pos.y);
                info.SetPosition(po);
                showList.add(info);
            }
        }


        newList.clear();// 清空数据
    }

    private PoiQuery mPoiQuery;

    private int mPageSize;

    SharedPreferences sharedPreferences_mapmode;

    /**
     * Sets up the PoiQuery singleton and starts the search. The callback is set before message 1
     * is sent, so the query that message 1 starts reports to onPoiQuery.
     */
    private void initMap() {
        PoiQueryInitParams param = new PoiQueryInitParams();

        try {
            PoiQuery.getInstance().init(param);

            // The page size of PoiQuery also sets the size of each nearby page in refreshHSResult.
            mPageSize = param.pageSize;
            mPoiQuery = PoiQuery.getInstance();
            Log.v("!!", "如果授權不通過那麼將拋出異常");

        } catch (Exception e) {
        }

        sharedPreferences_mapmode = getSharedPreferences("mapmode", MODE_PRIVATE);
        mPoiQuery.setMode(PoiQuery.Mode.online);

        // Restricts queries to the area whose id is looked up by a fixed city name.
        mPoiQuery.setWmrId(getIdByCityName("白银市"));

        mPoiQuery.setCallback(this);
        handler.sendEmptyMessage(1);
    }

    /**
     * The tabs switch what the adapter shows by changing upDownButton's visibility: GONE shows
     * stations, VISIBLE shows showList. Each click then refreshes the list.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_sreach_tab:
                upDownButton.setVisibility(View.GONE);
                mapTab.setBackgroundResource(0);
                stationTab.setBackgroundResource(R.drawable.tab_selected_holo);
                mListviewAdapter.notifyDataSetChanged();
                break;
            case R.id.map_sreach_tab:
                upDownButton.setVisibility(View.VISIBLE);
                mapTab.setBackgroundResource(R.drawable.tab_selected_holo);
                stationTab.setBackgroundResource(0);
                mListviewAdapter.notifyDataSetChanged();
                break;
        }
    }

    // 初次获得数据
    private void refereshResult() {
        // With no results, newList stays empty and update() adds nothing.
        if (mPoiQuery.getResultNumber() == 0) {
            return;
        }
        // getCurrentPageFirstResultIndex()是当前页开始数据的index，
        // mPoiQuery.getCurrentPageLastResultIndex()是当前页结束数据的index
        mPoiQuery.sortByDistance(); // 按距离排序

        // Both indexes are inclusive, which is why the loop below uses <=.
        int first = mPoiQuery.getCurrentPageFirstResultIndex();
        int last = mPoiQuery.getCurrentPageLastResultIndex();
        for (int i = first; i <= last; i++) {
            newList.add(mPoiQuery.getResultAsPoiFavoriteInfo(i));
        }
    }

    /**
     * 0 means paging through PoiQuery results; n above 0 means the next nearby page to show is
     * page n, counted from 1. It starts at 1 so the isStartMap flow shows nearby rows first.
     */
    private int currentPage = 1;
    private final AbTaskItem loadTask = new AbTaskItem();

    /**
     * Fetches the nearby list for the keyword, centre and "dis" radius (1000 when the extra is
     * absent) on a new thread. Every outcome stores a list in hsList and sends message 3, so
     * paging always continues.
     */
    private void loadHsXml() {
        new Thread(new Runnable() {
            public void run() {
                try {

                    String urlpath = LocalUrl.GetQuery_NearInfoUrl(
                            getIntent().getStringExtra("itemm"), Longitude,
                            Latitude, getIntent().getIntExtra("dis", 1000));
                    jStr = HttpHelper.getServerGetResult(urlpath);
                    // A "[]" reply parses to an empty list and takes the same path as a failed one
                    // once message 3 sees size 0.
                    if (jStr.equals("error")
                            || jStr.equals("")) {
                        // A failed nearby query goes on to the map places, as an empty one does.
                        hsList = new ArrayList<BussiteInfo>();
                        handler.sendEmptyMessage(GET_SEARCH);
                    } else {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<BussiteInfo>>() {
                        }.getType();
                        hsList = gson.fromJson(jStr,
                                listType);
                        jStr = null;
                        handler.sendEmptyMessage(GET_SEARCH);
                    }
                } catch (Exception e) {
                    hsList = new ArrayList<BussiteInfo>();
                    handler.sendEmptyMessage(GET_SEARCH);
                }
            }
        }).start();
    }

    /**
     * True when the nearby list has run out with more than five rows on its last page, so the next
     * load-more shows the current map page through loadTask instead of calling loadNextPage.
     */
    private boolean isfristloadMapdata = false;

    /**
     * Appends nearby page currentPage to showList and advances the page. Example with a page size
     * of 10 and 23 nearby rows: page 3 gives first 20 and last 23 (capped at the list size), so 3
     * rows are added and currentPage becomes 4.
     */
    private void refreshHSResult() {
        int last = hsList.size();
        if (last >= currentPage * mPageSize) {
            last = currentPage * mPageSize;
        }
        int first = 0;
        first = (currentPage - 1) * mPageSize;
        for (int i = first; i < last; i++) {
            BussiteInfo bi = hsList.get(i);
            Position po = new Position();
            // Scales the nearby item in place from degrees to integer units, the same units that
            // map rows use when a row is clicked.
            po.setLatitude(bi.GetPosition().getLatitude() * 100000);
            po.setLongitude(bi.GetPosition().getLongitude() * 100000);
            bi.SetPosition(po);

            showList.add(bi);
        }
        currentPage++;

        // Equal sizes mean this page was the last nearby one and no map rows have been added yet.
        if (showList.size() == hsList.size()) {

            isfristloadMapdata = true;
            // Counts the rows on the page just added; in the example, 23 - (4 - 2) * 10 = 3.
            int num = last - ((currentPage - 2) * mPageSize);

            // A short last page (five rows or fewer) gets the current map page added at once, so
            // the list doesn't end on a few rows; refereshResult fills the newList that get()
            // created.
            if (num <= 5) {
                isfristloadMapdata = false;
                refereshResult();// 如果显示到底 添加mappointdata 数据
                AddMapDataToShowList();
            }
        }
    }

    /**
     * Serves one of two lists, chosen on every call by upDownButton's visibility, so a tab switch
     * only needs notifyDataSetChanged.
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int i = 0;
            if (upDownButton.getVisibility() == View.GONE) {

                if (SimilarStationInfoList != null) {
                    i = SimilarStationInfoList.size();
                }
            } else {

                if (showList != null) {
                    i = showList.size();
                }
            }

            return i;
        }

        @Override
        public Object getItem(int position) {

            if (upDownButton.getVisibility() == View.GONE) {
                if (SimilarStationInfoList != null) {
                    return SimilarStationInfoList.get(position);
                }

            } else {

                if (showList != null) {
                    return showList.get(position);
                }
            }
            // Null when the selected list has not arrived yet; getCount is 0 then, so the list
            // doesn't ask for it.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Stays null, and is returned as null, only when the selected list is null.
            View view = null;
            if (upDownButton.getVisibility() == View.GONE) {
                if (SimilarStationInfoList != null) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(
                                C03_MapAroundActivity.this).inflate(
                                R.layout.search_list_item, null);
                    }
                    // 显示 条目上的 数据
                    TextView title = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    TextView address = (TextView) convertView
                            .findViewById(R.id.tv_address);

                    TextView range = (TextView) convertView
                            .findViewById(R.id.tv_range);
                    RelativeLayout all = (RelativeLayout) convertView
                            .findViewById(R.id.tv_all);
                    TextView iv_icon = (TextView) convertView
                            .findViewById(R.id.iv_icon);
                    // Row numbers start at 1.
                    iv_icon.setText(String.valueOf(position + 1));

                    title.setText(SimilarStationInfoList.get(position)
                            .getStationName());

                    range.setText("");
                    address.setText("描述："
                            + SimilarStationInfoList.get(position)
                            .getStationMemo());

                    // A row joins the share text once, not again when it is rebound while
                    // scrolling.
                    String row = iv_icon.getText()+"、"+title.getText() + address.getText() + ";";
                    // The numbering is part of the row text, so the same place bound at two
                    // different positions is added twice.
                    if (sharedRows.add(row)) {
                        Msg += row;
                    }
                    // 配置控件的点击事件
                    all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SimilarStationInfoList != null
                                    && SimilarStationInfoList.size() > 0) {

                                Intent intent = new Intent();

                                PointInfo pInfo = new PointInfo();

                                pInfo.setAddress(SimilarStationInfoList.get(
                                        position).getStationMemo());
                                pInfo.setName(SimilarStationInfoList
                                        .get(position).getStationName());
                                // Station coordinates arrive in degrees and are scaled here to the
                                // integer units that PointInfo carries.
                                pInfo.setX((int) (SimilarStationInfoList
                                        .get(position).getLongitude() * 100000));
                                pInfo.setY((int) (SimilarStationInfoList
                                        .get(position).getLatitude() * 100000));

                                // Rows from the station list are marked with type 1; map rows pass
                                // on their own type.
                                pInfo.setType(1);
                                pInfo.setStationID(SimilarStationInfoList
                                        .get(position).getStationID());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("cc", pInfo);
                                intent.putExtras(bundle);

                                // Result code 200 with the PointInfo under "cc" is what this
                                // activity hands back.
                                setResult(200, intent);
                                C03_MapAroundActivity.this.finish();
                            }

                        }
                    });
                    view = convertView;
                }
            } else {
                if (showList != null) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(
                                C03_MapAroundActivity.this).inflate(
                                R.layout.search_list_item, null);
                    }

                    TextView title = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    TextView address = (TextView) convertView
                            .findViewById(R.id.tv_address);

                    TextView range = (TextView) convertView
                            .findViewById(R.id.tv_range);
                    RelativeLayout all = (RelativeLayout) convertView
                            .findViewById(R.id.tv_all);

                    TextView iv_icon = (TextView) convertView
                            .findViewById(R.id.iv_icon);

                    iv_icon.setText(String.valueOf(position + 1));

                    title.setText(showList.get(position).GetPosName());
                    range.setText("("
                            + showList.get(position).getDistance()
                            + "米)");
                    address.setText("地址："
                            + showList.get(position).GetMemo());

                    String row = iv_icon.getText()+"、"+title.getText() + range.getText()+ address.getText() + ";";
                    if (sharedRows.add(row)) {
                        Msg += row;
                    }

                    all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (showList != null && showList.size() > 0) {

                                Intent intent = new Intent();

                                BussiteInfo info = showList.get(position);
                                // Already scaled, so only the fraction is dropped here.
                                int x = (int) info.GetPosition().getLongitude();

                                int y = (int) info.GetPosition().getLatitude();
                                String pointName = info.GetPosName();

                                String pointAddress = info.GetMemo();

                                PointInfo pInfo = new PointInfo();
                                pInfo.setAddress(pointAddress);
                                pInfo.setName(pointName);
                                // A missing ID is sent as an empty string.
                                if (info.GetID() != null) {
                                    pInfo.setStationID(info.GetID());
                                } else {
                                    pInfo.setStationID("");
                                }
                                pInfo.setX(x);
                                pInfo.setY(y);
                                pInfo.setType(info.getType());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("cc", pInfo);
                                intent.putExtras(bundle);

                                setResult(200, intent);
                                C03_MapAroundActivity.this.finish();
                            }

                        }
                    });
                    view = convertView;
                }
            }
            return view;
        }
    }

    /**
     * Never consumes a touch.
     */
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {

            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // PoiQuery is only cleaned up in the station flow.
        if (!(getIntent().getBooleanExtra("isStartMap", false))) {
            PoiQuery.getInstance().cleanup();
        }

    }


    /**
     * Handles events that PoiQuery reports for queryByKeyword and loadNextPage. Each case catches
     * its own exceptions, so a failure in one event doesn't stop later ones.
     */
    @Override
    public void onPoiQuery(int event, int err, Object data) {
        String errmsg = null;
        switch (event) {
            case PoiQuery.Event.none:
                try {
                    T.showLong(getApplicationContext(), "无结果");
                    mSearchSpanLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PoiQuery.Event.failed:
                try {
                    switch (err) {
                        case PoiQuery.Error.none:
                            errmsg = "无错误";
                            break;
                        case PoiQuery.Error.canceled:
                            errmsg = "取消搜索操作";
                            break;
                        case PoiQuery.Error.noResult:
                            // No results shows the search hint without a toast; the other error
                            // codes only set the message shown below.
                            mSearchSpanLayout.setVisibility(View.VISIBLE);
                            break;
                        case PoiQuery.Error.noData:
                            errmsg = "没有本地离线数据";
                            break;
                        case PoiQuery.Error.notSupport:
                            errmsg = "不支持的功能操作";
                            break;
                        case PoiQuery.Error.netError:
                            errmsg = "网络错误";
                            break;
                    }
                    if (errmsg != null) {
                        T.showLong(getApplicationContext(), errmsg);
                    }
                    // Clears the map rows without a refresh; the visible list changes at its next
                    // refresh.
                    showList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PoiQuery.Event.pageLoaded:
                try {
                    // Only the map-POI phase reacts to a finished query. During nearby paging,
                    // loadTask is driven by load-more and by message 3 instead.
                    if (currentPage == 0) {
                        mAbTaskQueue.execute(loadTask);
                        try {
                            // The footer's load-more stays enabled only while PoiQuery reports
                            // another page.
                            mAbPullListView.setPullLoadEnable(mPoiQuery
                                    .hasNextPage());
                        } catch (Exception e1) {
                        }
                        mSearchSpanLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PoiQuery.Event.pageFailed:
                try {
                    switch (err) {
                        case PoiQuery.Error.none:
                            errmsg = "无错误";
                            break;
                        case PoiQuery.Error.canceled:
                            errmsg = "取消搜索操作";
                            break;
                        case PoiQuery.Error.noResult:
                            errmsg = "无搜索结果";
                            mSearchSpanLayout.setVisibility(View.VISIBLE);
                            break;
                        case PoiQuery.Error.noData:
                            errmsg = "没有本地离线数据";
                            break;
                        case PoiQuery.Error.notSupport:
                            errmsg = "不支持的功能操作";
                            break;
                        case PoiQuery.Error.netError:
                            errmsg = "请连接网络";
                            break;
                    }
                    if (errmsg != null) {
                        // Page failures use a short Toast, unlike the long T toast used for failed
                        // queries.
                        Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    showList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on the first start.
        Utils.ClientRegister(C03_MapAroundActivity.this);
    }

}
