/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * told of the raw data read from the device.
 */
package org.dinopolis.gpstool.gpsinput;

public interface GPSRawDataListener {

	public void gpsRawDataReceived(char[] data, int offset, int length);
}
