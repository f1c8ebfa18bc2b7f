package com.example.info;

import java.util.List;

/**
 * Timetable of a route (Query_LinemomentNP). Field names match the JSON keys; each list is null when
 * its direction has no timetable.
 */
public class Linemoment {
	private String LineMDescript;//线路说明
	private String SegmomentUpDescript;//上行始发站
	private String SegmomentDownDescript;//下行始发站
	/**
	 * Departures that leave from SegmomentUpDescript; check for null before iterating.
	 */
	private List<Moment> SegupmList;
	/**
	 * Departures that leave from SegmomentDownDescript; the same null check applies.
	 */
	private List<Moment> SegdownmList;
	public String getLineMDescript() {
		return LineMDescript;
	}
	public String getSegmomentUpDescript() {
		return SegmomentUpDescript;
	}
	public String getSegmomentDownDescript() {
		return SegmomentDownDescript;
	}
	public List<Moment> getSegupmList() {
		return SegupmList;
	}
	public List<Moment> getSegdownmList() {
		return SegdownmList;
	}

	/**
	 * One departure, e.g. {"SendTime":"06:00"}.
	 */
	public static class Moment {
		private String SendTime;//发车时间
		public String getSendTime() {
			return SendTime;
		}
	}
}
