// Stand-in for the AndBase library's AbFileUtil: keeps the download folder (relative path) the app sets and reads.
package com.ab.util;

public class AbFileUtil {

	private static String downPathFileDir = "";

	public static void setDownPathFileDir(String dir) {
		downPathFileDir = dir;
	}

	public static String getDownPathFileDir() {
		return downPathFileDir;
	}
}
