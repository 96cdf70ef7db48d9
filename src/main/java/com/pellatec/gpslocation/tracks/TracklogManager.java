package com.pellatec.gpslocation.tracks;

import java.util.Vector;

/**
 * The track log: the trackpoints stored while tracking is on.
 */
public class TracklogManager {

	private static boolean tracking = false;

	private static Vector<Trackpoint> tracklog = new Vector<Trackpoint>();

	public static boolean isTracking() {
		return tracking;
	}

	public static void storeTrackpoint(Trackpoint tp) {
		tracklog.add(tp);
	}
}
