/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * a position in decimal degrees. Positions are equal by latitude and longitude.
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

	public boolean equals(Object o) {
		return o instanceof GPSPosition && ((GPSPosition) o).latitude == latitude
				&& ((GPSPosition) o).longitude == longitude;
	}

	public int hashCode() {
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}
}
