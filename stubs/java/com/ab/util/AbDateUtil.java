// Stand-in for the AndBase library's AbDateUtil: only the member this app calls.
package com.ab.util;

public class AbDateUtil {

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
