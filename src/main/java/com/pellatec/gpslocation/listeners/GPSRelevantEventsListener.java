/*
 * Declares the callbacks a listener receives as GPS readings change, one per reading, with
 * position passed longitude first; only gpsNewPosition may throw OperationsException.
 */
package com.pellatec.gpslocation.listeners;

import javax.management.OperationsException;

/**
 * Interface to the GPSListener.
 *
 */

public interface GPSRelevantEventsListener
{
	//methods changing the status of the gps
	public void gpsNewPosition(double longitude, double latitude) throws OperationsException;
	public void gpsNewAltitude(double altitude);
	public void gpsNewHeading(double heading);
	public void gpsNewSatsUsed(int satUsed);
	public void gpsNewPDOP(double pdop);
	public void gpsNewQuality(int quality);
	public void gpsNewStatus(int status);
	public void gpsNewStarfire(int starfire);
	public void gpsNewRMS(double rms);
	/**
	 * Takes no arguments, unlike every other callback in this interface.
	 */
	public void gpsClose();
}
