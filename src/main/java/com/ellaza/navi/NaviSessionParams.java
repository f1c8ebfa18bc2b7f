/*
 * Plain bag of public options: boolean switches for GPS, routing, voice and logging behaviour,
 * plus integer view sizes, font sizes and a modules value. Every field starts at Java's default,
 * false or 0, unless the caller sets it.
 */
package com.ellaza.navi;

/**
 * 导航会话初始化参数.
 * 
 * @see NaviSession#init
 */
public class NaviSessionParams {
	public boolean debugGPSMode;
	public boolean useNaviCoreGPS;
	public boolean autoTakeRoute;
	public boolean autoReroute;
	public boolean autoRemoveRoute;
	public boolean allowManualStartMode;
	public boolean allowTunnelGpsPredicting;
	public boolean allowObdGpsPredicting;
	public boolean voiceFeedback;
	public boolean needGpsVoiceFeedback;
	public boolean enableEtaLog;
	public boolean needNavInfoId;
	public int modules;
	public int expandViewWidth;
	public int expandViewHeight;
	public int expandViewSmallFontSize;
	public int expandViewBigFontSize;
	public int expandViewSuperDigitFont;
}
