/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * reads NMEA 0183 sentences from the device in a thread of its own. Sentences with a wrong
 * checksum are skipped; GGA and RMC give the location, time, date, altitude, geoid height, fix
 * quality, satellites, horizontal DOP, speed (km/h) and heading. A location that repeats the last
 * one passed on, such as the RMC's after the GGA of the same fix, is not passed on again.
 */
package org.dinopolis.gpstool.gpsinput.nmea;

import org.dinopolis.gpstool.gpsinput.GPSGeneralDataProcessor;
import org.dinopolis.gpstool.gpsinput.GPSPosition;
import org.dinopolis.gpstool.gpsinput.GPSRawDataListener;

import java.io.IOException;

public class GPSNmeaDataProcessor extends GPSGeneralDataProcessor {

	/** Reads only what is available, so that the device is never closed under a blocked read. */
	public void run() {
		StringBuilder line = new StringBuilder();
		byte[] buffer = new byte[512];
		try {
			while (running_) {
				int n = in_.available() > 0 ? in_.read(buffer) : 0;
				if (n <= 0)
					Thread.sleep(50);
				for (int i = 0; i < n && running_; i++) {
					char c = (char) buffer[i];
					if (c != '\r' && c != '\n') {
						line.append(c);
					} else if (line.length() > 0) {
						sentence(line.toString());
						line.setLength(0);
					}
				}
			}
		} catch (IOException e) {
			System.err.println("GPSNmeaDataProcessor: " + e.getMessage());
		} catch (InterruptedException e) {
		}
	}

	private void sentence(String s) {
		for (GPSRawDataListener l : raw_data_listeners_.toArray(new GPSRawDataListener[0]))
			l.gpsRawDataReceived(s.toCharArray(), 0, s.length());
		int star = s.lastIndexOf('*');
		if (!s.startsWith("$") || star < 6 || star + 3 > s.length())
			return;
		int sum = 0;
		for (int i = 1; i < star; i++)
			sum ^= s.charAt(i);
		try {
			if (sum != Integer.parseInt(s.substring(star + 1, star + 3), 16))
				return;
			String[] f = s.substring(1, star).split(",", -1);
			String type = f[0].substring(2);
			if (type.equals("GGA") && f.length > 11)
				gga(f);
			else if (type.equals("RMC") && f.length > 9)
				rmc(f);
		} catch (NumberFormatException e) {
			System.err.println("GPSNmeaDataProcessor: " + s);
		}
	}

	private void gga(String[] f) {
		int quality = Integer.parseInt(f[6]);
		time(f[1]);
		if (quality > 0)
			location(f[2], f[3], f[4], f[5]);
		if (f[9].length() > 0)
			changeGPSData("altitude", Float.valueOf(f[9]));
		if (f[11].length() > 0)
			changeGPSData("geoid_height", Float.valueOf(f[11]));
		changeGPSData("fix_quality", Integer.valueOf(quality));
		if (f[7].length() > 0)
			changeGPSData("number_satellites", Integer.valueOf(f[7]));
		if (f[8].length() > 0)
			changeGPSData("horizontal_dop", Double.valueOf(f[8]));
	}

	private void rmc(String[] f) {
		time(f[1]);
		if (f[9].length() >= 6)
			changeGPSData("fix_date", f[9].substring(0, 6));
		if (!f[2].equals("A"))
			return;
		location(f[3], f[4], f[5], f[6]);
		if (f[7].length() > 0)
			changeGPSData("speed", Float.valueOf(Float.parseFloat(f[7]) * 1.852f));
		if (f[8].length() > 0)
			changeGPSData("heading", Float.valueOf(f[8]));
	}

	private void time(String t) {
		if (t.length() >= 6)
			changeGPSData("fix_time", t.substring(0, 6));
	}

	/** ddmm.mmmm and dddmm.mmmm with their hemispheres, to decimal degrees. */
	private void location(String lat, String ns, String lon, String ew) {
		if (lat.length() < 4 || lon.length() < 5)
			return;
		double la = Integer.parseInt(lat.substring(0, 2)) + Double.parseDouble(lat.substring(2)) / 60;
		double lo = Integer.parseInt(lon.substring(0, 3)) + Double.parseDouble(lon.substring(3)) / 60;
		position_ = new GPSPosition(ns.equals("S") ? -la : la, ew.equals("W") ? -lo : lo);
		if (!position_.equals(gps_data_.get("location")))
			changeGPSData("location", position_);
	}
}
