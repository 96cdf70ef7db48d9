/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * a position in decimal degrees.
 */
package org.dinopolis.gpstool.gpsinput;

public class GPSPosition {

	private double latitude;
	private double longitude;

	public GPSPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
