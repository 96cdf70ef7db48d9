/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * the Garmin binary link protocol is not rebuilt here. This plain stand-in opens and closes the
 * device and reports no position.
 */
package org.dinopolis.gpstool.gpsinput.garmin;

import org.dinopolis.gpstool.gpsinput.GPSException;
import org.dinopolis.gpstool.gpsinput.GPSGeneralDataProcessor;
import org.dinopolis.gpstool.gpsinput.GPSPosition;

public class GPSGarminDataProcessor extends GPSGeneralDataProcessor {

	public void open() throws GPSException {
		if (gps_device_ == null)
			throw new GPSException("no GPSDevice set!");
		gps_device_.open();
	}

	public void close() throws GPSException {
		if (gps_device_ != null)
			gps_device_.close();
	}

	public GPSPosition getGPSPosition() {
		return null;
	}
}
