/*
 * Builds request URLs for a bus information service and returns them as strings; no method here
 * sends a request. Most methods start from serviceUrl plus servicePath, add an endpoint name and a
 * query string, and return the result. The map, route-plan and taxi methods start from their own
 * base URLs instead. All three base URL fields read the same bybus.server system property once,
 * when the class is initialised, so setting that property points every one of them at a single
 * host. The class keeps no changing state, so its methods can be called in any order and from any
 * thread.
 */
package com.example.tools;

import java.net.URLEncoder;

public class LocalUrl {

	/**
	 * The default value ends with a slash, so servicePath can be appended to it directly.
	 */
	private static final String serviceUrl = System.getProperty("bybus.server", "http://203.0.113.10:55555/");
	private static final String mapServerUrl = System.getProperty("bybus.server", "http://203.0.113.10:8885/");
	private static final String routePlanServerUrl = System.getProperty("bybus.server", "http://203.0.113.10:8884/");
	/**
	 * Endpoint names are appended straight after this path, and most of them end in "/?" so the
	 * first query parameter follows at once.
	 */
	private static final String servicePath = "BusService/";
	/**
	 * lon is lon1 scaled by 100000 (104.14495 × 100000 = 10414495), and lat relates to lat1 in the
	 * same way; integer and decimal forms of the same point are both public.
	 */
	public static final int lon = 10414495;
	public static final int lat = 3655081;
	public static final double lon1 = 104.14495;
	public static final double lat1 = 36.55081;
	public static final String CityName = "白银市";
	public static final String ProvinceName = "甘肃省";
	/**
	 * This value is already percent-encoded and goes into the city parameter of
	 * getMapBarRoutePlanUrl without further encoding.
	 */
	public static final String bianma = "%e7%99%bd%e9%93%b6%e5%b8%82";
	public static final int youbian = 730900;
	
	
	
	/**
	 * Appends each extra argument as a numbered item after Goouttime. For example, time "0800"
	 * with items "a" and "b" gives ".../GoForecastInfo/?Goouttime=0800&item1=a&item2=b". With no
	 * extra arguments, only Goouttime is sent.
	 */
	public static String getGoForecastInfo(String time,String... strings)
	{
		StringBuffer sb = new StringBuffer(serviceUrl)
	    	.append(servicePath)
	    	.append("GoForecastInfo/?")
	    	.append("Goouttime="+time);
	    // Numbering starts at 1 (i+1), so the first vararg becomes item1, not item0.
	    for (int i = 0; i < strings.length; i++)
		{
	    	sb.append("&item"+(i+1)+"="+strings[i]);
		}
	    L.d(sb.toString());
		return sb.toString();
	}
	
	/*
	 * 法律声明
	 */
	public static String getLegalUrl()
	{
		// Unlike the other endpoints, this one gets no trailing "/?" and no query string.
		StringBuffer sb = new StringBuffer(serviceUrl)
    	.append(servicePath)
    	.append("user_legalnotices");
		return sb.toString();
	}
	
	/**
	 * Docname is appended unchanged; a null argument is appended by StringBuffer as the text
	 * "null".
	 */
	public static String getBusServiceUrl(String Docname)
	{
		return new StringBuffer(serviceUrl)
    	.append(servicePath)
    	.append("Query_GetBusContractDoc/?Docname=")
    	.append(Docname)
	    .toString();
	}
	public static String Query_GetDefaultPic(String Timestamp)
	{
		return new StringBuffer(serviceUrl)
    	.append(servicePath)
    	.append("Query_GetDefaultPic/?Timestamp=")
    	.append(Timestamp)
	    .toString();
	}
	public static String Query_GetContractBusType(String Timestamp)
	{
		return new StringBuffer(serviceUrl)
    	.append(servicePath)
    	.append("Query_GetContractBusType/?Timestamp=")
    	.append(Timestamp)
	    .toString();
	}
	/**
	 * The eight values are appended in a fixed parameter order and none is URL-encoded, so any
	 * encoding is left to the caller.
	 */
	public static String Submit_BusContracts(String Applydept,String Useingtime,String Startline,String Finishline,String People,String Bustype,String Contact,String Contphone)
	{
		return new StringBuffer(serviceUrl)
    	.append(servicePath)
    	.append("Submit_BusContracts/?Applydept=")
    	.append(Applydept)
    	.append("&Useingtime=")
    	.append(Useingtime)
    	.append("&Startline=")
    	.append(Startline)
    	.append("&Finishline=")
    	.append(Finishline)
	    .append("&People=")
    	.append(People)
    	.append("&Bustype=")
    	.append(Bustype)
    	.append("&Contact=")
    	.append(Contact)
    	.append("&Contphone=")
    	.append(Contphone)
	    .toString();
	}
	
	
	/**
	 * 获取附近出租车信息
	 * 
	 * @param Longitude
	 *            经度
	 * @param Latitude
	 *            纬度
	 * @param meters
	 *            范围(米)
	 * @return 需要返回的URL地址
	 */
	public static String getTaxiNumUrl(String Longitude, String Latitude,int meters) {
		// Uses its own host and TaxiService path instead of serviceUrl and servicePath; only the
		// bybus.server setting moves it together with them.
		return System.getProperty("bybus.server", "http://203.0.113.20:1001/") + "TaxiService/Vehicle_GetVehiclesNearbyStatus/?Longitude="+Longitude+"&Latitude="+Latitude+"&Meters="+meters;
	}

	/**
	 * 获取失物招领url
	 */
	public static String getLostUrl(int index) {

		// The int index is appended in decimal, so index 3 gives "Index=3".
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_LostGoods/?Index=").append(index).toString();
	}

	/**
	 * 获取新闻信息url
	 */
	public static String getNewsUrl(String TimeStamp) {

		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_ByNewInfo/?TimeStamp=").append(TimeStamp).toString();
	}

	/**
	 * 获得指定站点信息
	 */
	public static String getStationInfo(String StationID) {
		// Produces exactly the same URL as Query_StaByStationCode for the same argument.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_StaByStationCode/?StationCode=")
				.append(StationID).toString();
	}

	/**
	 * 获得建议url
	 */
	public static String getSuggestInfo(String UniqueCode) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_FeedBackInfoNP/?UniqueCode=")
				.append(UniqueCode).toString();
	}

	/**
	 * 获得所有线路数据url
	 */
	public static String getAllRouteUrl(String TimeStamp) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_AllRouteData/?TimeStamp=").append(TimeStamp).toString();
	}

	
	/**
	 * 获得车辆状态url
	 */
	public static String getBusInfoUrl(String BusName) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_BusState/?Busname=").append(BusName).toString();
	}

	
	public static String getStaUrl(String StationName) {
		// Uses the Query_StaByStationNameOri endpoint, while getRouteStaUrl below uses
		// Query_StaByStationName; the query is otherwise identical.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_StaByStationNameOri/?StationName=").append(StationName).toString();
	}

	public static String getRouteStaUrl(String StationName) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_StaByStationName/?StationName=").append(StationName).toString();
	}

	public static String getStaInfoTWOUrl(String RouteID,String StationID) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_ByStationIDTWO/?RouteID=").append(RouteID).append("&StationID=").append(StationID).toString();
	}
	
	/**
	 * 获得站点信息url
	 */
	public static String getStaInfoUrl(String RouteID,String StationID) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_ByStationID/?RouteID=").append(RouteID).append("&StationID=").append(StationID).toString();
	}
	/**
	 * 建议url
	 */
	public static String getSuggestUrl(String userSuggestText,String type,String uid) {
		// ContactInfo, Caption and MailInfo are sent with no value, and pName and ParentID get an
		// appended empty string. Only Content, pType and UniqueCode carry caller data.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("FeedBackInfoNP/?ContactInfo=")
				.append("&Caption=")
				.append("&Content=").append(userSuggestText)
				.append("&pName=").append("")
				.append("&pType=").append(type)
				.append("&MailInfo=")
				.append("&ParentID=").append("")
				.append("&UniqueCode=").append(uid)
				.toString();
	}
	/**
	 * 获得路径的等值点url
	 */
	public static String getDetailedRoutePointUrl(String RouteID) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_RouteLine/?RouteID=").append(RouteID).toString();
	}

	/**
	 * 获得线路的所有站点信息url
	 */
	public static String getRouteStationUrl(String RouteID) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_RouteStatData/?RouteID=").append(RouteID).toString();

	}

	/**
	 * 获得路径的公交详细信息url
	 * 
	 * @param RouteID 路径id
	 * @param SegmentID 线段id
	 */
	public static String getRouteBusDetailUrl(String RouteID,int SegmentID) {
		// SegmentID is an int here, appended in decimal, while the same parameter is a String in
		// getBusPicture.
		return new StringBuffer(serviceUrl).append(servicePath).append("QueryDetail_ByRouteID/?RouteID=").append(RouteID).append("&SegmentID=").append(SegmentID).toString();
	}

	/**
	 * 按线路获取公交信息Url
	 * 
	 * @param RouteID 路径id
	 * @param SegmentID 线段id
	 */
	public static String getRouteBusInfoUrl(String RouteID,int SegmentID) {
		return new StringBuffer(serviceUrl).append(servicePath).append("Query_ByRouteID/?RouteID=").append(RouteID).append("&SegmentID=").append(SegmentID).toString();
	}

	
	/**
	 * 获取公交车辆图片url
	 * 
	 * @param RouteID 路径id
	 * @param Busid 车辆id
	 */
	public static String getBusPicture(String RouteID,String Segmentid,String StaionId,String Busid) {
		
		String st = new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_GetPic/?RouteID=").append(RouteID).append("&SegmentID=").append(Segmentid).append("&StaionId=").append(StaionId).append("&Busid=").append(Busid).toString();
		// Besides being returned, the URL is printed to standard output on every call.
		System.out.println(st);
		return st;
	}
	
	
	
	/**
	 * 获取公交车辆位置信息url
	 * 
	 * @param RouteID 路径id
	 * @param StationID 站点id
	 */
	public static String getBusArrayInfoUrl(String RouteID,String StationID,int PreStaNum,String Busselfid) {
		
		// PreStaNum is appended in decimal; the other three values are appended as given.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_BusPosition/?RouteID=").append(RouteID).append("&StationID=").append(StationID).append("&PreStaNum=").append(PreStaNum).append("&Busselfid=").append(Busselfid).toString();
	}

	/**
	 * 搜寻附近的站点
	 */
	public static String getNearbyStatUrl(double lon, double lat,String range) {

		// Doubles are appended through Double.toString, so lon1 gives "Longitude=104.14495". Range
		// is joined with "&Range=" before being appended, so a null range yields "Range=null".
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_NearbyStatInfo/?Longitude=").append(lon).append("&Latitude=").append(lat).append("&Range=" + range).toString();
		
	}
	
	/**
	 * 搜寻附近的IC信息
	 */
	public static String getNearbyICUrl(double lon, double lat,String range) {

		// Builds the same query shape as getNearbyStatUrl, but against the Query_NearbyICInfo
		// endpoint.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_NearbyICInfo/?Longitude=").append(lon).append("&Latitude=").append(lat).append("&Range=" + range).toString();
	}
	
	/**
	 * 查询是否需要升级
	 * @param CityCode 城市编码
	 * @param Edition 版本信息字符串
	 */
	public static String getUpdateAndroidUrl(String Edition, int CityCode) {

		// The query lists Edition before CityCode, following the method's parameter order.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("UpdateAndroid/?Edition=").append(Edition).append("&CityCode=").append(CityCode).toString();
	}
	
	/**
	 * 搜寻附近的自行车租赁点
	 */
	public static String getNearbyHireCycle(double lon, double lat,String range) {

		// Same query layout as getNearbyStatUrl, for the Query_NearbyHireCycleInfo endpoint.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_NearbyHireCycleInfo/?Longitude=").append(lon).append("&Latitude=").append(lat).append("&Range=" + range).toString();
		
	}

	
	
	/**
	 * Longitude comes first, then a comma, then latitude, and a semicolon closes the value. For
	 * example, lon1 and lat1 give "latlon=104.14495,36.55081;".
	 */
	public static String getMapBarPoiUrl(double lon, double lat) {

		// 由经纬度(WGS84)获取图吧经纬度(02)
		return mapServerUrl + "decode/get84to02.jsp?latlon=" + lon + "," + lat
				+ ";";

	}

	/**
	 * 基于MapBar地图的路径查询方法和图层显示方法
	 * 暂不支持多个起始点与终点的Url拼接；
	 * 
	 * @param StartPosition
	 *            String 输入起始点(类型：经度 + "," + 纬度),如"1141744,135463"
	 * @param StopPosition
	 *            String 输入终点 (类型：经度 + "," + 纬度),如"1141744,135463"
	 * @param type
	 *            String 路径策略(参数值：最快捷 - 0; 少换乘 - 1; 少步行 - 2; 不乘地铁 - 3)
	 * @return 需要返回的URL地址
	 */
	public static String getMapBarRoutePlanUrl(String StartPosition,
			String StopPosition, String type) {

		// The "?" is followed directly by "&city=", giving an empty first parameter. Width and
		// height fix the returned map image at 1088 by 584, and sort takes the strategy code
		// listed above.
		// 组装URL
		return routePlanServerUrl + "bus/getBusBigCity.jsp?" + "&city="
				+ bianma + "&orig=" + StartPosition + "&dest=" + StopPosition
				+ "&width=1088&height=584&sort=" + type
				+ "&customer=2&all=1&walkShow=1&merge=false&encode=utf-8";

	}

	/**
	 * 获取线路最新消息
	 */
	public static String getNewsNPUrl(String RouteID, String StationID) {

		// Both identifiers are appended unchanged, RouteID first.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_NewInfoNP/?RouteID=").append(RouteID)
				.append("&StationID=").append(StationID).toString();

	}

	/**
	 * 线路时刻
	 */
	public static String getRouteScheduleUrl(String RouteID) {

		// Takes only a RouteID; no station or time value is sent.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_LinemomentNP/?RouteID=").append(RouteID)
				.toString();

	}

	/**
	 * 更多新闻
	 */
	public static String getNewsPageUrl(Integer index) {

		// String.valueOf on an Integer gives "2" for 2 and "null" for a null argument, so a null
		// index is sent as the text "null".
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_ByNewInfoPartNP/?Index=")
				.append(String.valueOf(index)).toString();

	}

	/**
	 * 通过线路名字搜索线路
	 * 
	 * @param RouteName
	 */
	public static String getRouteStationByNameUrl(String RouteName) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Require_RouteStatDataNP/?RouteName=")
				.append(RouteName).toString();
	}
	
	
	/**
	 * 得到周边其他信息
	 * 
	 * @param Longitude
	 *            经度
	 * @param Latitude
	 *            纬度
	 * @param Range
	 *            半径
	 */
	public static String GetQuery_NearInfoUrl(String name, double Longitude,
			double Latitude, int Range) {
		// The name goes first, as pname, followed by the decimal coordinates and the int range.
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_NearInfo/?pname=").append(name)
				.append("&Longitude=").append(Longitude)
				.append("&Latitude=").append(Latitude)
				.append("&Range=").append(Range).toString();
	}


	/**
	 * 获得指定站点信息
	 */
	public static String Query_StaByStationCode(String StationID) {
		return new StringBuffer(serviceUrl).append(servicePath)
				.append("Query_StaByStationCode/?StationCode=")
				.append(StationID).toString();
	}
	
	/**
	 * Unlike the other builders, this one percent-encodes most of its values as UTF-8 before
	 * appending them. It returns an empty string if any step throws.
	 */
	public static String ClientRegister(String UUID, String Brand, String Model, String SDK, String AppName, String AppVersion)
	{
		// s starts empty, so the method returns "" whenever building fails before the assignment
		// below.
		String s="";
		try
		{
			 //UTF-8汉字编码
			String br =URLEncoder.encode(Brand,"utf-8");
			String md =URLEncoder.encode(Model,"utf-8");
			String sd =URLEncoder.encode(SDK,"utf-8");
			String an =URLEncoder.encode(AppName,"utf-8");
			String av =URLEncoder.encode(AppVersion,"utf-8");
			// UUID is appended without encoding, and OS is always sent as the fixed value 2.
			s = new StringBuffer(serviceUrl)
	    	.append(servicePath)
	    	.append("ClientRegister/?UUID=")
	    	.append(UUID)
	    	.append("&Brand=")
	    	.append(br)
	    	.append("&Model=")
	    	.append(md)
	    	.append("&OS=2")
	    	.append("&SDK=")
    	.append(sd)
    	.append("&AppName=")
    	.append(an)
	   	.append("&AppVersion=")
	   	.append(av)
	   	.toString();
		}
	    catch(Exception ex)
	    {
	    	// A failure such as a null argument reaching URLEncoder.encode ends up here. After the
	    	// stack trace is printed, execution continues and the method returns the empty s.
	    	ex.printStackTrace();
	    }
		return s ;
	}
}
