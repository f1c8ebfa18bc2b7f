package com.example.info.tubar;

import java.util.List;

/**
 * The datum converter's answer (XMLHelper.getMapBarPos): one point per point asked for.
 */
public class MapBarPos {
	/**
	 * Same order as the points asked for, so entry i is the converted point i.
	 */
	private List<lonlat> lonlat;
	public List<lonlat> getLonlat() {
		return lonlat;
	}
}
