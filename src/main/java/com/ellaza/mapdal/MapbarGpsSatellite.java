/*
 * Fixed record of one satellite's prn, elevation, azimuth and snr. The constructor sets all four,
 * the getters read them, and there are no range checks.
 */
package com.ellaza.mapdal;

/**
 * 一颗GPS卫星的状态.
 */
public class MapbarGpsSatellite {
	private int prn;
	private float elevation;
	private float azimuth;
	private float snr;

	public MapbarGpsSatellite(int prn, float elevation, float azimuth, float snr) {
		this.prn = prn;
		this.elevation = elevation;
		this.azimuth = azimuth;
		this.snr = snr;
	}

	public int getPrn() {
		return prn;
	}

	public float getElevation() {
		return elevation;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public float getSnr() {
		return snr;
	}
}
