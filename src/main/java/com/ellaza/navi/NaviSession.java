/*
 * Wraps one process-wide navigation session whose work is done in native methods, with GPS input
 * and text-to-speech handled by GpsTracker, GpsDebugger and TTSManager. init must succeed first:
 * it checks NativeEnv, sets up GPS tracking and the WorldManager, raises the static mInited flag
 * and hands the event handler and session parameters to nativeInit. Most public methods then
 * repeat one pattern: if mInited is false they return a fixed default (false, 0, null or a named
 * constant), otherwise they call NativeEnv.enforceMainThread and delegate. cleanup lowers the flag
 * and tears things down, after which init may run again. The inner classes only hold int codes for
 * events, options and bit flags.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.MapbarGpsSatellite;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;

public class NaviSession {
	private static final String TAG = "[NaviSession]";
	
	/**
	 * Callback passed to nativeInit. Going by the Event comments, eventId is one of the Event
	 * values and eventData is a RouteResultInfo for route result events, an error code for
	 * tmcReportError, and absent for most others.
	 */
	public interface EventHandler {
		public void onNaviSessionEvent(int eventId, Object eventData);
	}
	
	/**
	 * Ids delivered as EventHandler eventId. They are not declared in numeric order (routeComplete
	 * is 3, rerouteStarted is 2), so compare by value, never by position.
	 */
	public class Event {
		public static final int routeStarted = 1;	//路径规划开始，如果会多次规划，可用于暂停播放个性化语音。android无eventData
		public static final int routeComplete = 3;	//路径规划完成. android的eventData为RouteResultInfo对象。
		public static final int rerouteStarted = 2;	//重新规划路径开始，这一路径规划的结果以后不可用。android无eventData
		public static final int rerouteComplete = 4;//重新规划路径完成. android的eventData为RouteResultInfo对象。
		public static final int routeFailed = 5;	//路径规划失败. android的eventData为RouteResultInfo对象。
		public static final int rerouteFailed = 6;	//路径规划失败. android的eventData为RouteResultInfo对象。
		public static final int destArrived = 7;	//到达目的地. android的eventData为的RouteResultInfo对象。
		public static final int tracking = 8;		//因GPS坐标变化，地图显示更新. android无eventData。自动跟随模式下有效。
		public static final int routing = 9;		//计算路线中（定义IPC_ROUTING_SEARCHING_STATE）。android无eventData。
		public static final int routeCancelled = 10;//取消路径规划。android无eventData。
		public static final int rerouteCancelled = 11;//取消重新路径规划。android无eventData。
		public static final int manualStartStateBegin = 12;//进入手动开始状态。android无eventData。
		public static final int manualStartStateEnd = 13;//离开手动开始状态。android无eventData。
		public static final int newRouteTaken = 14;	//新的路径被接收。android无eventData。
		public static final int needsReroute = 15;	//需要重新规划路径。android无eventData。
		public static final int simNaviBegin = 16;	//模拟导航开始。android无eventData。
		public static final int simNaviEnd = 17;	//模拟导航结束。android无eventData。
		public static final int cameraAuthFailed = 18;	//ols电子眼授权失败。android无eventData。
		public static final int wayPointArrived = 19;//到达途径点。android的eventData为的RouteResultInfo对象。
		public static final int naviBegin = 20;	//电子眼授权成功，开始导航
		public static final int soundBegin = 21;		//android为调用JNI的SoundPlay成功时。android无eventData。
		public static final int soundEnd = 22;			//android为调用JNI的SoundStop成功后。android无eventData。
		public static final int newTmcRoute = 23;		//android为获取到实时交通路径时。android无eventData。
		public static final int unused = 24;				//保留，不会发生，不操作不会错。
		public static final int routeRemoved = 25;			//设置新路径为空的时候发送。android无eventData。
		public static final int tmcReportError = 26;	//tmc路况上报错误。android为返回错误信息，其中TmcReportError.netFailed为网络访问失败，此时会重试。
		public static final int newArrow = 27;							//产生箭头信息。
		public static final int deleteArrow = 28;						//删除箭头信息。
		public static final int tmcReportItemsDetected = 29;	//检测到多个tmc特征。
		public static final int tmcReportItemReported = 30;		//已上报一个tmc特征。
		public static final int newNaviLaneCollection = 31;	//产生路况信息采集点。
		public static final int deleteNaviLaneCollection = 32;	//删除路况信息采集点。
		public static final int routeTmcUpdated = 33;	//路况更新完毕。
		public static final int offlineRouteFaildInAutoMode = 34;//自动模式下算路失败，notifyEventData为RouteResultInfo。
		public static final int expandViewShow = 35;//导航拓展信息显示。
		public static final int expandViewRefresh = 36;//导航拓展信息刷新。
		public static final int expandViewHide = 37;//导航拓展信息隐藏。
	}
	
	public class NaviStartVoiceMode {
	    public static final int detailed = 0;
	    public static final int brief = 1;
	}
	
	/**
	 * Values returned by getCameraDataState, which gives none when the session is not initialized.
	 */
	public class CameraDataState {
		public static final int none = 0;						//无数据。
		public static final int vip = 1;							//有vip数据。
		public static final int normal = 2;						//有普通数据。
	}
	
	/**
	 * Second argument of startRoute.
	 */
	public class RouteMethod {
	    public static final int single = 0;	//单一结果。
	    public static final int multipleRule = 1;	//多结果输出时的算路偏好。
	    public static final int multipleResult = 2;//多结果输出时的结果偏好。
	}
	
	/**
	 * Bit values that can be ORed, for example highway | toll is 1 | 2 = 3. max is 0xFFFFFFFF,
	 * which as a Java int is -1 with every bit set, so it covers every current and future flag.
	 */
	public class AvoidRoadType {
		public static final int none = 0;
		public static final int highway = 1;	//高速。
		public static final int toll = 2;	//收费。
		public static final int sailingRoute = 4; //轮渡。
		public static final int max = 0xFFFFFFFF;	//所有。
	}
	
	public class TrafficDirection {
		public static final int rightHand = 0;		//右侧通行，即车辆靠右侧行驶，中国大陆即使用这种模式。
		public static final int leftHand = 1;		//左侧通行，即车辆靠左侧行驶。
	}
	
	/**
	 * Argument of setGuidanceMode.
	 */
	public class GuidanceMode {
		public static final int concise = 0;	// 传统。
		public static final int standard = 1;	// 标准。
		public static final int safe = 2;		// 安全。
	}
	
	/**
	 * Argument of setAvoidUTurnMode.
	 */
	public class AvoidUTurnMode {
		public static final int disable = 0;	//禁用。
		public static final int auto = 1;	//在生成导航路线时，避免出现掉头（不含躲避限行和封路的掉头），全程导航过程中不识别掉头。
		public static final int always = 2;	//避免出现掉头（不含躲避限行和封路的掉头），全程导航过程中不识别掉头。
	}
	
	/**
	 * Codes carried as eventData with the tmcReportError event.
	 */
	public class TmcReportError {
	    public static final int none = 0;
	    public static final int netFailed = 0;
	}
	
	/**
	 * Bit flags for requestTmcUpdate that can be ORed. For example routeUpdateColors | report is 1
	 * | 2 = 3.
	 */
	public class TmcRequest {
	    public static final int routeUpdateColors = 1;
	    public static final int report = 2;
	    public static final int checkReroute = 4;
	    public static final int all = 5;
	}
	
	/**
	 * Bit flags for NaviSessionParams.modules, enableModule and isModuleEnabled. Each member is a
	 * distinct power of two from 1 to 512, and all is 1023, the sum of those ten bits. For example
	 * cameraWarning | speedLimitWarning is 1 | 16 = 17.
	 */
	public class Module {
	    public static final int cameraWarning = 1;
	    public static final int expandView = 2;
	    public static final int arrowRenderer = 4;
	    public static final int highwayGuide = 8;
	    public static final int speedLimitWarning = 16;
	    public static final int adminSpeaker = 32;
        public static final int tmcReport = 64;
        public static final int tmcCollector = 128;
        public static final int unused = 256;
	    public static final int laneDetector = 512;
	    public static final int all = 1023;
	}
    
    /**
     * Values for setNaviMode. getNaviMode returns auto when the session is not initialized.
     */
    public class Mode {
        public static final int offline = 0;
        public static final int online = 1;
        public static final int auto = 2;
    }
	
	/**
	 * Gate for nearly every public method. It is static, so it describes the single session rather
	 * than an instance. init sets it before nativeInit runs, and cleanup clears it before
	 * nativeCleanup runs.
	 */
	private static boolean mInited = false;
	/**
	 * Non-null only between an init with debugGPSMode set and the next cleanup. While it exists,
	 * platform location and satellite updates are not forwarded to GpsTracker, and the GPSDebugger
	 * methods act on it.
	 */
	private static GpsDebugger mGpsDebugger = null;
	private static TTSManager mTTSManager = null;

	/**
	 * Uses the holder idiom. The instance is built when SingletonHolder is first initialized, and
	 * the JVM runs that initialization once even under concurrent first calls.
	 */
	public static NaviSession getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder { 
		static public final NaviSession instance = new NaviSession();
	}
	
	/**
	 * Only SingletonHolder creates the instance. Setup happens in init, not here.
	 */
	private NaviSession() { 
	}
	
	/**
	 * Throws InitializationException unless NativeEnv is already initialized. Once the session is
	 * initialized, further calls do nothing, and their handler and params are ignored until
	 * cleanup runs. GpsTracker is set up before WorldManager, and both before nativeInit.
	 */
	public void init(Context context, EventHandler eventHandler, NaviSessionParams sessionParams) throws Exception {
		
		// This check runs before enforceMainThread, so a call on any thread fails here first if
		// NativeEnv is not ready.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		}
		
		if (!mInited) {
			NativeEnv.enforceMainThread();
			
			// This is the only place the debugger is created, so GPS debug mode can only be chosen
			// at init time.
			if (true == sessionParams.debugGPSMode) {
				mGpsDebugger = new GpsDebugger();
			}
			
			// The debugger forces the core GPS path. For example, with debugGPSMode true and
			// useNaviCoreGPS false, useCoreGPS is still true.
			boolean useCoreGPS = (null != mGpsDebugger) || sessionParams.useNaviCoreGPS;
			GpsTracker.getInstance().init(
					(LocationManager)context.getSystemService(Context.LOCATION_SERVICE), useCoreGPS, sessionParams.debugGPSMode);
						
			// A WorldManager that is already initialized is kept as is. Note that cleanup tears it
			// down whether or not this method started it.
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
			
			mInited = true;
			
			// Arguments are positional and must stay in the exact order of the nativeInit
			// declaration. Adding a session parameter means changing both places and the native
			// side.
			nativeInit(
					eventHandler,
					sessionParams.modules,
					sessionParams.autoTakeRoute,
					sessionParams.autoReroute,
					sessionParams.autoRemoveRoute,
					sessionParams.allowManualStartMode,
					sessionParams.allowTunnelGpsPredicting,
					sessionParams.allowObdGpsPredicting,
					sessionParams.expandViewWidth,
					sessionParams.expandViewHeight,
					sessionParams.expandViewSmallFontSize,
					sessionParams.expandViewBigFontSize,
					sessionParams.expandViewSuperDigitFont,
					sessionParams.voiceFeedback,
					sessionParams.needGpsVoiceFeedback,
					sessionParams.debugGPSMode,
					sessionParams.enableEtaLog,
					sessionParams.needNavInfoId);
		}
	}
	
	/**
	 * Does nothing if not initialized. The flag is cleared first so gated methods stop delegating.
	 * Then native state, WorldManager, the debugger and GpsTracker are released in that order.
	 * Afterwards mInited is false and mGpsDebugger is null, so init can run again.
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			mInited = false;
			
			nativeCleanup();
			
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			
			if (null != mGpsDebugger) {
				mGpsDebugger.stop();
				mGpsDebugger = null;
			}
			
			GpsTracker.getInstance().cleanup();
		}
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	public void enableModule(int module, boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEnableModule(module, enabled);
		}
	}
	
	/**
	 * Returns false when not initialized. module is expected to be a single Module flag.
	 */
	public boolean isModuleEnabled(int module) {
		boolean enabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			enabled = nativeIsModuleEnabled(module);
		}
		return enabled;
	}
	
	public void setNaviMode(int naviMode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetNaviMode(naviMode);
		}
	}
	
	public int getNaviMode() {
		int naviMode = Mode.auto;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			naviMode = nativeGetNaviMode();
		}
		return naviMode;
	}

	/**
	 * routePlan must not be null, because its native handle is read unconditionally. Going by the
	 * Event comments, the outcome is reported through the routeComplete, routeFailed or
	 * routeCancelled events.
	 */
	public void startRoute(RoutePlan routePlan, int routeMethod) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeStartRoute(routePlan.getRoutePlan(), routeMethod);
		}
	}
	
	public void cancelRouting() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeCancelRouting();
		}
	}
	
	/**
	 * The native side returns a wrapper even when there is no route. A handle of 0 marks that case
	 * and is mapped to null here, so callers only need a null check. nativeGetRoute itself must
	 * not return null, since its handle is read.
	 */
	public RouteBase getRoute() {
		RouteBase route = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			RouteBase tempRoute = nativeGetRoute();
			if (0 != tempRoute.getRouteBase()) {
				route = tempRoute;
			}
		}
		
		return route;
	}
	
	/**
	 * Returns what nativeGetPlan gives, without the zero-handle check that getRoute applies. It is
	 * null when not initialized.
	 */
	public RoutePlan getPlan() {
		
		RoutePlan routePlan = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			routePlan = nativeGetPlan();
		}
		
		return routePlan;
	}
	
	/**
	 * route must not be null. Only its native handle crosses to native code.
	 */
	public void takeRoute(RouteBase route) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeTakeRoute(route.getRouteBase());
		}
	}
	
	public void removeRoute() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeRemoveRoute();
		}
	}
	
	public boolean isRouting() {
		boolean isRouting = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isRouting = nativeIsRouting();
		}
		
		return isRouting;
	}
	
	public int getStepCounter() {
		int stepCounter = 0;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			stepCounter = nativeGetStepCounter();
		}
		
		return stepCounter;
	}
	
	/**
	 * Passes a plan handle of 0, which is the same as calling the overload below with null.
	 */
	public boolean canResumeNavigation() {
		boolean canResumeNavigation = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			canResumeNavigation = nativeCanResumeNavigation(0);
		}
		
		return canResumeNavigation;
	}
	
	/**
	 * A null newRoutePlan is sent as handle 0.
	 */
	public boolean canResumeNavigation(RoutePlan newRoutePlan) {
		boolean canResumeNavigation = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != newRoutePlan) {
				canResumeNavigation = nativeCanResumeNavigation(newRoutePlan.getRoutePlan());
			} else {
				canResumeNavigation = nativeCanResumeNavigation(0);
			}
		}
		
		return canResumeNavigation;
	}
	
	public void resumeNavigation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeResumeNavigation();
		}
	}
	
	public void setReroutePreferExisting(boolean preferExisting) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetReroutePreferExisting(preferExisting);
		}
	}
	
	public void setAvoidUTurnMode(int avoidUTurnMode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetAvoidUTurnMode(avoidUTurnMode);
		}
	}
	
	/**
	 * Returns null when not initialized. Otherwise returns whatever string the native side
	 * reports.
	 */
	public String getErrorStr() {
		String errorStr = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			errorStr = nativeGetErrorStr();
			
		}
		
		return errorStr; 
	}
	
	public boolean isPositionFixed() {
		boolean isPositionFixed = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isPositionFixed = nativeIsPositionFixed();
		}
		
		return isPositionFixed;
	}
	
	/**
	 * Returns null when not initialized, so callers must check before reading fields.
	 */
	public NaviSessionData getNaviData() {
		NaviSessionData naviData = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			naviData = nativeGetNaviData();
		}
        
		return naviData;
	}
	
	public void startSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeStartSimulation();
		}
	}
	
	/**
	 * routePlan must not be null. Its handle is passed instead of using the current route.
	 */
	public void startSimulationWithPlan(RoutePlan routePlan) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeStartSimulationWithPlan(routePlan.getRoutePlan());
		}
	}
	
	public void endSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEndSimulation();
		}
	}
	
	public boolean isInSimulation() {
		boolean isInSimulation = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isInSimulation = nativeIsInSimulation();
		}
		
		return isInSimulation;
	}
	
	public void pauseSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativePauseSimulation();
		}
	}
	
	public void resumeSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeResumeSimulation();
		}
	}
	
	public boolean isSimulationPaused() {
		boolean isSimulationPaused = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isSimulationPaused = nativeIsSimulationPaused();
		}
		
		return isSimulationPaused;
	}
	
	public void setSimulationSpeed(float simSpeed) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetSimulationSpeed(simSpeed);
		}
	}
	
	/**
	 * Returns 0 when not initialized.
	 */
	public float getSimulationSpeed() {
		float simSpeed = 0;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			simSpeed = nativeGetSimulationSpeed();
		}
		
		return simSpeed;
	}
	
	public void enableRepeatSimulation(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEnableRepeatSimulation(enabled);
		}
	}
	
	public boolean isRepeatSimulationEnabled() {
		boolean isRepeatSimulationEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isRepeatSimulationEnabled = nativeIsRepeatSimulationEnabled();
		}
		
		return isRepeatSimulationEnabled;
	}
	
	/**
	 * The interval is given in milliseconds.
	 */
	public void setSimulationInterval(int millisecond) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetSimulationInterval(millisecond);
		}
	}
	
	public void startRouteOverview() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeStartRouteOverview();
		}
	}
	
	public void endRouteOverview() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEndRouteOverview();
		}
	}
	
	public void pauseNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativePauseNavi();
		}
	}
	
	public void resumeNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeResumeNavi();
		}
	}
	
	public boolean isNaviPaused() {
		boolean isNaviPaused = false;

		if (mInited) {
			NativeEnv.enforceMainThread();

			isNaviPaused = nativeIsNaviPaused();
		}

		return isNaviPaused;
	}
	
	public boolean isInManualStartState() {
		boolean isInManualStartState = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isInManualStartState = nativeIsInManualStartState();
		}
		
		return isInManualStartState;
	}
	
	/**
	 * Ends the state reported by isInManualStartState and by the manualStartStateBegin/End events.
	 */
	public void endManeualStartState() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEndManeualStartState();
		}
	}
	
	public void setNightMode(boolean isNightMode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetNightMode(isNightMode);
		}
	}
	
	public boolean getNightMode() {
		boolean isNightMode = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isNightMode = nativeGetNightMode();
		}
		
		return isNightMode;
	}
	
	public void setNaviStartVoiceMode(int  naviStartVoiceMode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetNaviStartVoiceMode(naviStartVoiceMode);
		}
	}
	
	/**
	 * Returns brief when not initialized, while the other getters mostly default to false or 0.
	 */
	public int getNaviStartVoiceMode() {
		int naviStartVoiceMode = NaviStartVoiceMode.brief;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			naviStartVoiceMode = nativeGetNaviStartVoiceMode();
		}
		
		return naviStartVoiceMode;
	}
	
	/**
	 * geoPoint.x goes to the native parameter declared as latitude and geoPoint.y to the one
	 * declared as longitude. geoPoint must not be null.
	 */
	public boolean tryGrabSegments(Point geoPoint, short grid) {
		boolean tryGrabSegments = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			tryGrabSegments = nativeTryGrabSegments(geoPoint.x, geoPoint.y, grid);
		}
		
		return tryGrabSegments;
	}
	
	/**
	 * Returns null when not initialized or when the native result has valid set to false, so a
	 * non-null result is always valid. The native call must not return null.
	 */
	public SegmentGrabInfo grabSegment(Point point, short grid) {
		SegmentGrabInfo segmentGrabInfo = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			segmentGrabInfo = nativeGrabSegment(point.x, point.y, grid);
			
			if (!segmentGrabInfo.valid) {
				segmentGrabInfo = null;
			}
		}
		
		return segmentGrabInfo;
	}
	
	public void setRouteUrlBase(String routeUrlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetRouteUrlBase(routeUrlBase);
		}
	}
	
	public void setRouteTmcUrlBase(String routeTmcUrlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetRouteTmcUrlBase(routeTmcUrlBase);
		}
	}
	
	public String getRouteTmcUrlBase() {
		String routeTmcUrlBase = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			routeTmcUrlBase = nativeGetRouteTmcUrlBase();
		}
		
		return routeTmcUrlBase;
	}
	
	public void setGuidanceMode(int guidanceMode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetGuidanceMode(guidanceMode);
		}
	}
	
	/**
	 * Unpacks the three TmcOptions fields into separate native arguments. tmcOptions must not be
	 * null.
	 */
	public void setTmcOptions(TmcOptions tmcOptions) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeSetTmcOptions(tmcOptions.enableTmcReroute, tmcOptions.rerouteCheckInterval, tmcOptions.routeColorUpdateInterval);
		}
	}
	
	/**
	 * Returns a TmcOptions built on the native side, or null when not initialized.
	 */
	public TmcOptions getTmcOptions() {
		TmcOptions tmcOptions = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			tmcOptions = nativeGetTmcOptions();
		}
		
		return tmcOptions;
	}
	
	public void requestTmcUpdate(int request) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeRequestTmcUpdate(request);
		}
	}
	
	public void enableSound(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEnableSound(enabled);
		}
	}
	
	public boolean isSoundEnabled() {
		boolean isSoundEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isSoundEnabled = nativeIsSoundEnabled();
		}
		
		return isSoundEnabled;
	}
	
	public void disableOfflineCameraData() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeDisableOfflineCameraData();
		}
	}
	
	/**
	 * Returns 9 when not initialized, not 0. Otherwise returns the native error code.
	 */
	public int getCameraAuthError() {
		int cameraAuthError = 9;
				
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			cameraAuthError = nativeGetCameraAuthError();
		}
		
		return cameraAuthError;
	}
	
	public void enableDestinationOrientation(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEnableDestinationOrientation(enabled);
		}
	}
	
	public boolean isDestinationOrientationEnabled() {
		boolean isDestinationOrientationEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isDestinationOrientationEnabled = nativeIsDestinationOrientationEnabled();
		}
		
		return isDestinationOrientationEnabled;
	}
	
	public int getCameraDataState() {
		int cameraDataState = CameraDataState.none;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			cameraDataState = nativeGetCameraDataState();
		}
		
		return cameraDataState;
	}
	
	/**
	 * A url and request body pair that the online route callback returns to substitute for the
	 * request native code is about to send.
	 */
	public static class RouteRequestData {
		public String url;
		public String postData;
		
		public RouteRequestData(String url, String postData) {
			this.url = url;
			this.postData = postData;
		}
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("RouteRequestData [url=");
			sb.append(url);
			sb.append(", postData=");
			sb.append(postData);
			sb.append("]");
			return sb.toString();
		}
	}
	
	/**
	 * onRequest gets the url and post data native code would send and returns the pair to use.
	 * onResponse gets an error message string.
	 */
	public interface OnlineRouteCallback {
		public void onResponse(String errorMsg);
		public RouteRequestData onRequest(String url, String postData);
	}
	
	/**
	 * Wraps the caller's callback, and there is no main-thread check here. The wrapper's onRequest
	 * sends the caller's result back through nativeSetRouteRequestResult and returns null, so
	 * native code gets the result through that call, not the return value. The caller's onRequest
	 * must therefore return a non-null RouteRequestData. Does nothing when not initialized.
	 */
	public void setOnlineRouteCallback(final OnlineRouteCallback callback) {
		if (mInited) {
			nativeSetOnlineRouteCallback(new OnlineRouteCallback() {
				@Override
				public void onResponse(String errorMsg) {
					callback.onResponse(errorMsg);
				}
				@Override
				public RouteRequestData onRequest(String url, String postData) {
					RouteRequestData routeRequestData = callback.onRequest(url, postData);
					nativeSetRouteRequestResult(routeRequestData.url, routeRequestData.postData);
					return null;
				}
			});
		}
	}
	
	public void enableGpsVoice(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			nativeEnableGpsVoice(enabled);
		}
	}
	
	public boolean isGpsVoiceEnabled() {
		boolean isGpsVoiceEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isGpsVoiceEnabled = nativeIsGpsVoiceEnabled();
		}
		
		return isGpsVoiceEnabled;
	}
	
	/**
	 * Live fixes are dropped when not initialized or while a GpsDebugger exists.
	 */
	public void onLocationChanged(Location location) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null == mGpsDebugger)
				GpsTracker.getInstance().onLocationChanged(location);
		}
	}
	
	/**
	 * Unlike onLocationChanged, this skips enforceMainThread. Updates are still dropped before
	 * init or in debug mode.
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> iterable) {
		if (mInited) {
			if (null == mGpsDebugger)
				GpsTracker.getInstance().onSatelliteStatusChanged(iterable);	
		}
	}
	
	/**
	 * Same filtering as the Iterable overload, for the list of the library's own satellite type.
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> iterable) {
		if (mInited) {
			if (null == mGpsDebugger)
				GpsTracker.getInstance().onSatelliteStatusChanged(iterable);	
		}
	}
	
	/**
	 * The GPS switches in this group go to the GpsTracker singleton set up in init, not to native
	 * navigation methods.
	 */
	public void enableGps(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			GpsTracker.getInstance().enableGps(enabled);
		}
	}
	
	public boolean isGpsEnabled() {
		boolean isGpsEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isGpsEnabled = GpsTracker.getInstance().isGpsEnabled();
		}
		
		return isGpsEnabled;
	}
	
	public void enableGpsSpeedZeroPolicy(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			GpsTracker.getInstance().enableSpeedZeroPolicy(enabled);
		}
	}
	
	public boolean isGpsSpeedZeroPolicyEnabled() {
		boolean isGpsSpeedZeroPolicyEnabled = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isGpsSpeedZeroPolicyEnabled = GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
		}
		
		return isGpsSpeedZeroPolicyEnabled;
	}
	
	public void setSignalLostDelay(int signalLostDelay) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			GpsTracker.getInstance().setSignalLostDelay(signalLostDelay);
		}
	}
	
	public void useExperienceAccuracyForGps(boolean experienceAccuracy) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			GpsTracker.getInstance().useExperienceAccuracy(experienceAccuracy);
		}
	}
	
	public boolean isUsingExperienceAccuracyForGps() {
		boolean isUsingExperienceAccuracyForGps = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			isUsingExperienceAccuracyForGps = GpsTracker.getInstance().isUsingExperienceAccuracy();
		}
		
		return isUsingExperienceAccuracyForGps;
	}
	
	/**
	 * True only after an init with debugGPSMode and before cleanup. GPSDebuggerStop does not clear
	 * it.
	 */
	public boolean GPSIsInDebugMode() {
		boolean GPSIsInDebugMode = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
						
			GPSIsInDebugMode = (null != mGpsDebugger);
		}
		
		return GPSIsInDebugMode;
	}
	
	/**
	 * Returns false when not initialized or not in debug mode. Otherwise returns what the
	 * debugger's load reports.
	 */
	public boolean GPSDebuggerLoad(String filePath) {
		boolean fileLoaded = false;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
						
			if (null != mGpsDebugger) {
				fileLoaded = mGpsDebugger.load(filePath);
			}
		}
		
		return fileLoaded;
	}
	
	/**
	 * Returns 0 when not initialized or not in debug mode.
	 */
	public int GPSDebuggerGetFrameNumber() {
		int frameNumber = 0;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				frameNumber = mGpsDebugger.getFrameNumber();
			}
			
		}
		
		return frameNumber;
	}
	
	public void GPSDebuggerSetFrameByIndex(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				mGpsDebugger.setFrameByIndex(index);
			}
		}
	}
	
	public void GPSDebuggerPlay() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				mGpsDebugger.play();
			}
		}
	}
	
	public void GPSDebuggerPause() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				mGpsDebugger.pause();
			}
		}
	}
	
	/**
	 * Stops playback but keeps the debugger, so live GPS updates stay blocked. Only cleanup
	 * removes it.
	 */
	public void GPSDebuggerStop() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				mGpsDebugger.stop();
			}
		}
	}
	
	public void GPSDebuggerSetSpeed(int speed) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			if (null != mGpsDebugger) {
				mGpsDebugger.setSpeed(speed);
			}
		}
	}
	
	/**
	 * The TTS methods call static TTSManager methods, gated by the session flag. This one returns
	 * null when not initialized.
	 */
	public TTSRoleDescription[] TTSEnumRoles() {
		TTSRoleDescription[] ttsRoleDescriptions = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			ttsRoleDescriptions = TTSManager.enumTTSRoles();
		}
		
		return ttsRoleDescriptions;
	}
	
	public TTSRoleDescription TTSGetRole() {
		TTSRoleDescription ttsRoleDescription = null;
		
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			ttsRoleDescription = TTSManager.getRole();
		}
		
		return ttsRoleDescription;
	}
	
	public void TTSSetRole(TTSRoleDescription ttsRoleDescription) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			TTSManager.setRole(ttsRoleDescription);
		}
	}
	
	public void TTSResetRole() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			TTSManager.resetRole();
		}
	}
	
	/**
	 * Sets the before-play and after-play delays in that order. Like the satellite callbacks, it
	 * skips the main-thread check.
	 */
	public void TTSSetDelayedDuration(long durationBeforePlay, long durationAfterPlay) {
		if (mInited) {
			TTSManager.setDelayedDurationBeforePlayTTS(durationBeforePlay);
			TTSManager.setDelayedDurationAfterPlayTTS(durationAfterPlay);
		}
	}
	
    /**
     * Native entry points. JNI binds them by class, method name and signature, so renaming them,
     * changing their parameters or moving this class breaks the binding unless the native library
     * changes too.
     */
    private static native void nativeInit(
    	EventHandler eventHandler, 
    	int modules,
    	boolean autoTakeRoute,
    	boolean autoReroute,
    	boolean autoRemoveRoute,
    	boolean allowManualStartMode,
    	boolean allowTunnelGpsPredicting,
    	boolean allowObdGpsPredicting,
    	int expandViewWidth,
    	int expandViewHeight,
    	int expandViewSmallFontSize,
    	int expandViewBigFontSize,
    	int expandViewSuperDigitFont,
    	boolean voiceFeedback,
    	boolean needGpsVoiceFeedback,
    	boolean debugGPSMode,
    	boolean enableEtaLog,
    	boolean needNavInfoId);
    private static native void nativeCleanup();
    private static native void nativeEnableModule(int module, boolean enabled);
    private static native boolean nativeIsModuleEnabled(int module);
    private static native void nativeSetNaviMode(int naviMode);
	private static native int nativeGetNaviMode();
    /**
     * Routes and plans cross the JNI boundary as long handles taken from getRoutePlan or
     * getRouteBase. As in canResumeNavigation and getRoute, 0 means no object.
     */
    private static native void nativeStartRoute(long routePlan, int routeMethod);
    private static native void nativeCancelRouting();
    private static native RouteBase nativeGetRoute();
    private static native RoutePlan nativeGetPlan();
    private static native void nativeTakeRoute(long route);
    private static native void nativeRemoveRoute();
    private static native boolean nativeIsRouting();
    private static native int nativeGetStepCounter();
    private static native boolean nativeCanResumeNavigation(long newRoutePlan);
    private static native void nativeResumeNavigation();
    private static native void nativeSetReroutePreferExisting(boolean preferExisting);
    private static native void nativeSetAvoidUTurnMode(int avoidUTurnMode);
    private static native String nativeGetErrorStr();
    private static native boolean nativeIsPositionFixed();
    private static native NaviSessionData nativeGetNaviData();
    private static native void nativeStartSimulation();
    private static native void nativeStartSimulationWithPlan(long plan);
    private static native void nativeEndSimulation();
    private static native boolean nativeIsInSimulation();
    private static native void nativePauseSimulation();
    private static native void nativeResumeSimulation();
    private static native boolean nativeIsSimulationPaused();
    private static native void nativeSetSimulationSpeed(float speed);
    private static native float nativeGetSimulationSpeed();
    private static native void nativeEnableRepeatSimulation(boolean enabled);
    private static native boolean nativeIsRepeatSimulationEnabled();
    private static native void nativeSetSimulationInterval(int millisecond);
    private static native void nativeStartRouteOverview();
    private static native void nativeEndRouteOverview();
    private static native void nativePauseNavi();
    private static native void nativeResumeNavi();
    private static native boolean nativeIsNaviPaused();
    private static native boolean nativeIsInManualStartState();
    private static native void nativeEndManeualStartState();
    private static native void nativeSetNightMode(boolean isNightMode);
    private static native boolean nativeGetNightMode();
    private static native void nativeSetNaviStartVoiceMode(int naviStartVoiceMode);
    private static native int nativeGetNaviStartVoiceMode();
    private static native boolean nativeTryGrabSegments(int latitude, int longitude, short grid);
    private static native SegmentGrabInfo nativeGrabSegment(int latitude, int longitude, short grid);
    private static native void nativeSetRouteUrlBase(String routeUrlBase);
    private static native void nativeSetRouteTmcUrlBase(String routeTmcUrlBase);
    private static native String nativeGetRouteTmcUrlBase();
    private static native void nativeSetGuidanceMode(int guidanceMode);
    private static native void nativeSetTmcOptions(boolean enableTmcReroute, int rerouteCheckInterval, int routeColorUpdateInterval);
    private static native TmcOptions nativeGetTmcOptions();
    private static native void nativeRequestTmcUpdate(int request);
    private static native void nativeEnableSound(boolean enabled);
    private static native boolean nativeIsSoundEnabled();
    private static native void nativeDisableOfflineCameraData();
    private static native int nativeGetCameraAuthError();
    private static native void nativeEnableDestinationOrientation(boolean enabled);
    private static native boolean nativeIsDestinationOrientationEnabled();
    private static native int nativeGetCameraDataState();
    /**
     * Receives the wrapper built in setOnlineRouteCallback. nativeSetRouteRequestResult is how
     * that wrapper returns its request data.
     */
    private static native void nativeSetOnlineRouteCallback(OnlineRouteCallback callback);
    private static native void nativeSetRouteRequestResult(String url, String postData);
    private static native void nativeEnableGpsVoice(boolean enabled);
    private static native boolean nativeIsGpsVoiceEnabled();
    
}
