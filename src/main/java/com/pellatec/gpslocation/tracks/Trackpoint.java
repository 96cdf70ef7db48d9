/*
 * Holds one fix as read, set once in the constructor and read through getters, with no setters.
 * The Date is kept and returned as the same object, so a caller that changes it changes the point.
 */
package com.pellatec.gpslocation.tracks;

import java.util.Date;

/**
 * A point of a GPS track: position, elevation and the fix data taken with it.
 */
public class Trackpoint {

	private double lat;
	private double lon;
	private double ele;
	private double geo_h;
	private double rms;
	private int starfire;
	private Date time;

	public Trackpoint(double lat, double lon, double ele, double geo_h, double rms, int starfire, Date time) {
		this.lat = lat;
		this.lon = lon;
		this.ele = ele;
		this.geo_h = geo_h;
		this.rms = rms;
		this.starfire = starfire;
		this.time = time;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getEle() {
		return ele;
	}

	public double getGeoHeight() {
		return geo_h;
	}

	public double getRMS() {
		return rms;
	}

	public int getStarfire() {
		return starfire;
	}

	public Date getTime() {
		return time;
	}
}
