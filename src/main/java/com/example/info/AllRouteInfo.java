package com.example.info;

/**
 * A route in the route list (RouteID and RouteName, as the server names them).
 */
public class AllRouteInfo {
	/**
	 * The route id is a number here. Renaming a field breaks the JSON mapping.
	 */
	private int RouteID;
	private String RouteName;
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
}
