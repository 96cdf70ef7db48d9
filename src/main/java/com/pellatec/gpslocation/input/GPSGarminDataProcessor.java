package com.pellatec.gpslocation.input;

import org.dinopolis.gpstool.gpsinput.GPSException;

/**
 * Serial Garmin processor: the gpsinput Garmin processor with pause, resume and stop.
 */
public class GPSGarminDataProcessor extends org.dinopolis.gpstool.gpsinput.garmin.GPSGarminDataProcessor
	implements GPSDataProcessor
{
	/** Not used by this processor (only for files) */
	public void setDelayTime(int delay_time) {
	}

	/** The Garmin processor sends no position events, so there is nothing to hold. */
	public void pause() {
	}

	public void resume() {
	}

	/** Closes the device and sends the close event. */
	public void stop() {
		try {
			close();
		} catch (GPSException e) {
			System.err.println(e.getMessage());
		}
		changeGPSData(CLOSE_GPS, null);
	}
}
