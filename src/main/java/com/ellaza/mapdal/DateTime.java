/*
 * Plain holder of six public short fields for a date and time of day.
 */
package com.ellaza.mapdal;

/**
 * 日期时间.
 */
public class DateTime {
	public short hours;
	public short minutes;
	public short seconds;
	public short year;
	public short month;
	public short day;
}
