package com.example.info;

/**
 * A bus position on a route segment (element of RouteMapBusInfo.BusPosList); nothing reads it yet.
 */
public class BusPosInfo {
}
