/*
 * Shows one transit plan, passed in as JSON under the "plan" intent extra, as a leg-by-leg list
 * and a four-item arc menu. initUI parses the JSON into the static item, which everything later
 * reads: the header texts, MyListViewAdapter, the arc menu handlers and showMap. Each list row
 * pairs walk leg i with bus leg i when one exists, so the row count follows the walk legs and the
 * last rows may be walk-only. The arc menu opens a map, shares a text summary, opens feedback or
 * toggles the favourite state, after which RefreshArcmenu redraws the favourite icon from
 * RouteService.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationInfo;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.walk;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbActivity, whose setAbContentView and getTitleBar supply the content area and the
 * inherited mAbTitleBar field used in onCreate.
 */
public class B040_RoutePlanDetailActivity extends AbActivity{
	private ImageButton back ; 
	private ImageButton back_btnHome; 
	private MarqueeTextView tv_title;
	private MyListView MylistView =null;
	private MyListViewAdapter myadapter;
	private Context _Context;
	private TextView startPoi;
	private TextView stopPoi;
	/**
	 * Read only by initRouteStationInfoList, which needs it to be non-null.
	 */
	public List<RouteStationInfo> RouteStationInfoList;//RouteStationInfo数组
	/**
	 * Static, and rebuilt from RouteStationInfoList each time initRouteStationInfoList runs.
	 */
	public static ArrayList<RouteStationInfo> RouteStationInfoList_array;//ArrayList类型的RouteStationInfo数组 
	private ArcMenu arc_menu;
	/**
	 * Parsed plan read by the header, the adapter, the arc menu listeners and the map launch;
	 * because it is static, it holds the plan of whichever instance last ran initUI.
	 */
	public static item item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// Keeps the screen on while this activity's window is visible.
			getWindow().setFlags(
	                   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setAbContentView(R.layout.activity_rout_plan_detail);
			_Context = this;
			
			//设置标题栏
			mAbTitleBar = this.getTitleBar();
			
			// Runs before the title bar is hidden, so an exception inside it skips the hide and
			// goes to the catch below.
			initUI();
			
			/**
			 * 隐藏标题栏
			 */
			mAbTitleBar.setVisibility(View.GONE);
			
		}catch(Exception e)
		{
			// Errors are only logged, so the activity stays open with whatever views were set up
			// before the failure.
			Log.e("ERROR","ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}
 
	@Override
	public void onPause() {
		super.onPause();
	}
 
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, not only on first creation.
		Utils.ClientRegister(this);
	}
	
	private void initUI(){
		
		// If the "plan" extra is missing, s is null and s.toString() throws, which onCreate's
		// catch logs.
		String s = getIntent().getStringExtra("plan");
		
		Gson gson = new Gson();
        
        // item must be set here, before the adapter and arc menu are created, because both read
        // it.
        item = gson.fromJson(s.toString(), item.class);
        
		startPoi = (TextView) findViewById(R.id.start_text);
		startPoi.setText(item.getStart());
		
		stopPoi = (TextView) findViewById(R.id.stop_text);
		stopPoi.setText(item.getStop());
		
		tv_title = (MarqueeTextView)findViewById(R.id.tv_title);
		// For example, start "A" and stop "B" give the title "A -> B".
		tv_title.setText(item.getStart()+" -> "+item.getStop());
		
		MylistView = (MyListView) findViewById(R.id.myListView1);
		// The adapter holds no data of its own and reads item on every getCount and getView call.
		myadapter = new MyListViewAdapter();
		MylistView.setAdapter(myadapter); 
		
		back = (ImageButton) findViewById(R.id.back_btn); 
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish(); 
         	}
         });
		
		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome); 
		back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(); 
				// With CLEAR_TOP, if the index activity is already in the task, the activities
				// above it are removed and it comes forward instead of a second copy being
				// stacked; finish then closes this one too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(B040_RoutePlanDetailActivity.this, A00IndexPageActivity.class); 
				startActivity(intent);
				finish();
         	}
         });
		
		// Needs both item and the inflated layout, since it finds the ArcMenu view and adds four
		// items to it.
		loadArcmenu();
	}
	
	 /** 
     * 更新arc menu
     *  
     */
	private void RefreshArcmenu(){
		// Serialises the current item again for the favourite lookup, while case 3 saves the
		// original intent string.
		Gson gson = new Gson(); 
		String s = gson.toJson(item);
		
		 // Index 3 is the favourite item because both drawable arrays put the favourite icon
		 // fourth.
		 ImageView ivPlanFavorite = (ImageView)arc_menu.getItem(3);
		 boolean isFavorite = com.example.service.RouteService.IsFavouritePlan(this,s,item.getStart(),item.getStop(),item.getStartMemo(), item.getEndMemo());
		 if(isFavorite)
		 {
			 ivPlanFavorite.setImageResource(R.drawable.favoritess_red);
		 }else
		 {
			 ivPlanFavorite.setImageResource(R.drawable.favoritess); 
		 }
	}
	
	/** 
     * 加载arc menu的选项，及初始化
     *  
     */
    private void loadArcmenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		Gson gson = new Gson(); 
		String s = gson.toJson(item);
		if("我的位置".equals(item.getStart()) || "我的位置".equals(item.getStop()) ||
		   "当前位置".equals(item.getStart()) || "当前位置".equals(item.getStop()) ||
		   "地图上的点".equals(item.getStart()) || "地图上的点".equals(item.getStop()) )
		{
		}
		// Uses ITEM_DRAWABLES1, with the red favourite icon, when the plan is already stored; the
		// two arrays differ only in their fourth icon.
		boolean isFavorite = com.example.service.RouteService.IsFavouritePlan(this,s,item.getStart(),item.getStop(),item.getStartMemo(), item.getEndMemo());
		if(isFavorite)
		{
			initArcMenu(arc_menu, ITEM_DRAWABLES1);
		}else
		{
			initArcMenu(arc_menu, ITEM_DRAWABLES);
		}
    }
 
 
    //arc menu 图标（未收藏）
    private static final int[] ITEM_DRAWABLES = { R.drawable.mapmenu,
        R.drawable.share, R.drawable.feedback_gray, R.drawable.favoritess
        };
    
 //arc menu 图标（已收藏）
    private static final int[] ITEM_DRAWABLES1 = { R.drawable.mapmenu,
        R.drawable.share, R.drawable.feedback_gray, R.drawable.favoritess_red
        };
    
     /**
      *  初始化arc menu
      * @param menu
      * @param itemDrawables
      */  
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) { 
    	// One ImageView is added per drawable, so the menu has as many items as the array has
    	// entries.
    	final int itemCount = itemDrawables.length;
    	for (int i = 0; i < itemCount; i++) {
	    	ImageView vitem = new ImageView(this);
	        vitem.setImageResource(itemDrawables[i]);
	        // Copied into a final local so each anonymous listener keeps its own index.
	        final int position = i;
	            menu.addItem(vitem, new View.OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
	                	 switch (position) { 
	                     	case 0: //地图查看 
	                     		showMap();
	                     	    break; 
	                       case 1://分享
	                       	  //弹出分享活动界面 
	                       	  String msgString = "从"+item.getStart()+"->"+item.getStop()+"的线路方案:";
	                       	  String strbus = "";
	                       	  // Bus leg i, if present, follows walk leg i, matching the order of
	                       	  // the list rows.
	                       	  for(int i = 0 ; i < item.getWalkroutes().size() ; i ++)
	                       	  {
	                       	    	walk foot = item.getWalkroutes().get(i);
	                       	    	boolean showbus = false;
	                       	    	// Plans with fewer line details than walk legs end with
	                       	    	// walk-only legs.
	                       	    	if(item.getLinedetails().size()>i)
	                       	    	{
	                       	    		showbus = true;
	                       	    		
	                       	    		String[] station_round = item.getStation().get(i);
		                       	    	linedetail linedetail = item.getLinedetails().get(i);
		                       	    	// Direction comes from entry i of the ":"-separated line
		                       	    	// string: for "X(1-North):Y(2-South)" and i = 1 the entry
		                       	    	// is "Y(2-South)", the part after "-" is "South)", and
		                       	    	// removing ")" gives "South".
		                       	    	strbus = "乘坐"+linedetail.getShortname() + " "+ "开往"+ item.getLine().split(":")[i].split("-")[1].replace(")", "") + "。";
		                       	    	// Each station entry is a ";"-separated string whose first
		                       	    	// field, with quotes removed, is the station name; the
		                       	    	// stop count is the number of entries minus one, so 5
		                       	    	// stations report 4.
		                       	    	strbus += "在"+station_round[0].split(";")[0].replace("\"", "") + "车站上车," + "途径" + (station_round.length - 1)+"站，";
		                       	    	strbus += "在"+station_round[station_round.length - 1].split(";")[0].replace("\"", "") + "车站下车。";
	                       	    	}
	                       	    	// A leg of 0 metres adds no walking sentence, so the bus text
	                       	    	// follows directly.
	                       	    	if(Double.parseDouble(foot.getDistance()) > 0)//步行距离大于0
	                       	    	{
	                       	    		msgString += "步行"+foot.getDistance()+"米，";
	                       	    		if(showbus)
	                       	    		{
	                       	    			msgString += "到达"+item.getStation().get(i)[0].split(";")[0].trim().replace("\"", "")+"车站。";
	                       	    			msgString += strbus; 
	                       	    		}else
	                       	    		{
	                       	    			// A walk leg with no bus after it is the final walk to
	                       	    			// the destination.
	                       	    			msgString += "到达目的地。";
	                       	    		}
	                       	    	}else
	                       	    	{
	                       	    		if(showbus)
	                       	    		{
	                       	    			msgString += strbus; 
	                       	    		}
	                       	    	}
	                       	  }
		                  	  // showShare receives the whole summary once all legs are appended.
		                  	  Utils.showShare(_Context, false,msgString);
	                       	  break;
	                       case 2://反馈
	                       	  //延迟700毫秒
	                    		new Handler().postDelayed(new Runnable(){
	                    			   public void run() {
	                    				      Utils.showFeedback(_Context, "#对" + item.getStart() + "到" + item.getStop() + "的意见#：");
	                    				      overridePendingTransition(android.R.anim.fade_in,
	            	    								android.R.anim.fade_out);
	                    			   }
	                    		 }, 700);
	                       	  break;   
	                       case 3: 
	                     	  //收藏线路
	                     	  RouteService service = new RouteService();
	                     	  // Passes the original "plan" JSON from the intent rather than a
	                     	  // re-serialised item.
	                     	  boolean result = service.saveFavouritePlan(_Context, getIntent().getStringExtra("plan"),item.getStart(),item.getStop(),item.getStartMemo(), item.getEndMemo());
				                 
								// true shows the "saved" message and false shows the "favourite
								// removed" message, so the call acts as a toggle as far as this
								// code shows.
								if(result){
									T.showLong(getApplicationContext(), "收藏成功");
								}else{
									T.showLong(getApplicationContext(), "取消收藏成功");
								}
								//更新arc menu
								RefreshArcmenu();
	                     	  break;
	                	 }
	                 }                
	             }); 
	     }
	}
    
    private void showMap(){
    	// The map screen opens only when FileTool.ExistSDCard reports a card; otherwise the user
    	// is asked to insert one.
    	if(FileTool.ExistSDCard())//判断是否存在sd卡
		{
	    	Intent intent = new Intent();
			intent.setClass(B040_RoutePlanDetailActivity.this,B05_DrawMapMapActivity.class);				
			Gson gson = new Gson(); 
			String s = gson.toJson(item);
			// The map activity receives the plan as JSON under "item", not "plan".
			intent.putExtra("item", s);
			startActivity(intent);

			
			// A fade transition replaces the default animation for this launch.
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}else
		{
			T.showLong(getApplicationContext(), "请插入内存卡");
		}
    }
    /**
     * 功能：换乘方案分段列表
     *
     */
    class MyListViewAdapter extends BaseAdapter 
	{   
		@Override
		public int getCount() { 
			// One row per walk leg; bus data at the same index is optional.
			return item.getWalkroutes().size();
		} 
		@Override
		public Object getItem(int position) {
			// Returns the index itself, because getView reads its data straight from item.
			return position;
		} 
		@Override
		public long getItemId(int position) {
			return position;
		} 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {		 
				ViewRouteHolder holder;
				// New rows inflate the layout and cache their lookups in the holder; recycled rows
				// get the holder back from the tag.
				if (convertView == null) {
					holder = new ViewRouteHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_route_plan_list, null);
					holder.busNo = (TextView)convertView.findViewById(R.id.busNo);
					holder.direction = (TextView)convertView.findViewById(R.id.direction);
					holder.startStation = (TextView)convertView.findViewById(R.id.startStation);
					holder.Stationcount = (TextView)convertView.findViewById(R.id.Stationcount);
					holder.stopStation = (TextView)convertView.findViewById(R.id.stopStation);
					holder.footdistance = (TextView)convertView.findViewById(R.id.footdistance);
					holder.stopStation_foot = (TextView)convertView.findViewById(R.id.stopStation_foot);
					holder.lfoot = (LinearLayout)convertView.findViewById(R.id.lfoot); 
					holder.lbus = (LinearLayout)convertView.findViewById(R.id.lbus); 
					holder.lbegin = (LinearLayout)convertView.findViewById(R.id.lbegin); 
					holder.lend = (LinearLayout)convertView.findViewById(R.id.lend);
					// The tag holds a reference to the holder, so the tvBegin and tvEnd lookups
					// assigned after this line still reach recycled rows.
					convertView.setTag(holder);
					holder.tvBegin = (TextView) convertView.findViewById(R.id.tvBegin);
					holder.tvEnd = (TextView) convertView.findViewById(R.id.tvEnd);
				} else
				{
					holder = (ViewRouteHolder) convertView.getTag();
				}
				Boolean showBus = false;
				// Both markers are hidden first because a recycled row may have shown them at
				// another position.
				holder.lbegin.setVisibility(View.GONE);
				holder.lend.setVisibility(View.GONE);
				if(position == 0){
					holder.lbegin.setVisibility(View.VISIBLE);
					holder.tvBegin.setText(item.getStart());
				}
				// A plan with one row gets both the begin and the end marker.
				if(position == getCount() - 1){
					holder.lend.setVisibility(View.VISIBLE);
					holder.tvEnd.setText(item.getStop());
				}
				// No line detail at this index means a walk-only row, e.g. the third of three rows
				// when there are two bus legs.
				if(item.getLinedetails().size()<=position)
				{
					holder.lbus.setVisibility(View.GONE);
				}else
				{
					String[] station_round = item.getStation().get(position);
					
					holder.lbus.setVisibility(View.VISIBLE);
					showBus = true;
					linedetail linedetail = item.getLinedetails().get(position);
					holder.busNo.setText(linedetail.getShortname());
					// Parses the direction as the share text does: the part after "-" in this
					// position's entry of the ":"-split line, without ")".
					holder.direction.setText(item.getLine().split(":")[position].split("-")[1].replace(")", ""));
					holder.startStation.setText(station_round[0].split(";")[0].replace("\"", ""));
					// Shows the full station array length, while the share text reports the length
					// minus one.
					holder.Stationcount.setText(String.valueOf(station_round.length));
					holder.stopStation.setText(station_round[station_round.length - 1].split(";")[0].replace("\"", ""));
					holder.busNo.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	Intent intent = new Intent();
							intent.setClass(B040_RoutePlanDetailActivity.this, A02_StationList1Activity.class);						
							// Reads the route name from item when clicked, using the captured
							// position.
							intent.putExtra("RouteName", item.getLinedetails().get(position).getShortname());
							startActivity(intent);	
			         	}				 
			         });
					holder.startStation.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	Intent intent = new Intent();
							intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);						
							// The third ";"-separated field of the first station, unquoted and
							// trimmed, is the station ID; RouteID "-1" is passed with it.
							intent.putExtra("StationID", item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());
							intent.putExtra("RouteID", "-1");
							startActivity(intent);	
			         	}				 
			         });
					
					holder.stopStation.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	Intent intent = new Intent();
							intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);						
							// Takes the ID the same way, but from this leg's last station entry.
							intent.putExtra("StationID", item.getStation().get(position)[item.getStation().get(position).length - 1].split(";")[2].replace("\"", "").trim());
							intent.putExtra("RouteID", "-1");
							startActivity(intent);	
			         	}				 
			         });
				}
				// position comes from the rows counted by getCount, which is the walk leg count,
				// so this holds for every row the list requests.
				if(item.getWalkroutes().size() > position)
				{
					// A distance of exactly zero hides the walk section; a non-numeric distance
					// throws NumberFormatException here.
					if(Double.parseDouble(item.getWalkroutes().get(position).getDistance()) == 0)
					{
						 holder.lfoot.setVisibility(View.GONE); 
					}else
					{
						Resources resource= B040_RoutePlanDetailActivity.this.getBaseContext().getResources();
						holder.lfoot.setVisibility(View.VISIBLE); 
						holder.footdistance.setText("步行" +item.getWalkroutes().get(position).getDistance()+"米");
						if(showBus)
						{
							// The walk leads to the boarding station, which is the name field of
							// this leg's first station, shown in the title colour and clickable.
							holder.stopStation_foot.setText(item.getStation().get(position)[0].split(";")[0].trim().replace("\"", ""));
							ColorStateList csl = resource.getColorStateList(R.color.title);
							holder.stopStation_foot.setTextColor(csl);
							
							holder.stopStation_foot.setOnClickListener(new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	Intent intent = new Intent();
									intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);						
									intent.putExtra("StationID", item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());
									intent.putExtra("RouteID", "-1");
									startActivity(intent);	
					         	}				 
					         });
						}else
						{
							// A walk-only row ends at the destination, shown in the plain font
							// colour.
							holder.stopStation_foot.setText("目的地"); 
							// A recycled row may still carry a bus leg's station link.
							holder.stopStation_foot.setOnClickListener(null);
							ColorStateList csl = resource.getColorStateList(R.color.fontcolor);
							holder.stopStation_foot.setTextColor(csl);							
						}
					} 
				}else
				{
					holder.lfoot.setVisibility(View.GONE); 
				}
			return convertView;
		}
        
	}

	/**
	 * Per-row cache of view lookups that getView stores as the row's tag.
	 */
	public final class ViewRouteHolder{
		 public TextView busNo;
		 public TextView direction;
		 public TextView startStation;
		 public TextView Stationcount;
		 public TextView stopStation;
		 public TextView footdistance;
		 public TextView stopStation_foot;
		 public LinearLayout lfoot; 
		 public LinearLayout lbus; 
		 public LinearLayout lbegin; 
		 public LinearLayout lend; 
		 public TextView tvBegin;
		 public TextView tvEnd;
	 }  

	private void initRouteStationInfoList()
	{
		// Rebuilds the static list from scratch, copying RouteStationInfoList in order;
		// RouteStationInfoList must be non-null.
		RouteStationInfoList_array = new  ArrayList<RouteStationInfo>();
		for(int j=0;j<RouteStationInfoList.size();j++)
		{
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}
	}
}
