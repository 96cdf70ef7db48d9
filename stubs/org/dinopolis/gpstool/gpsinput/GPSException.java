/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * a GPS device or processor failed.
 */
package org.dinopolis.gpstool.gpsinput;

public class GPSException extends Exception {

	public GPSException(String message) {
		super(message);
	}
}
