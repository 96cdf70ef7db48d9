package com.pellatec.gpslocation.tracks;

import java.util.Date;

/**
 * A point set by the user, with a name and a description (both empty to start). Equality is
 * identity, since MapCursorSupport keys its flag images by waypoint.
 */
public class Waypoint extends Trackpoint {

	private String name = "";
	private String desc = "";

	public Waypoint(double lat, double lon, double ele, double geo_h, double rms, int starfire, Date time) {
		super(lat, lon, ele, geo_h, rms, starfire, time);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
