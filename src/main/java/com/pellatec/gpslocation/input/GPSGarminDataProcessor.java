package com.pellatec.gpslocation.input;

import org.dinopolis.gpstool.gpsinput.GPSException;

/**
 * Serial Garmin processor: the gpsinput Garmin processor with pause, resume and stop.
 */
public class GPSGarminDataProcessor extends org.dinopolis.gpstool.gpsinput.garmin.GPSGarminDataProcessor
	implements GPSDataProcessor
{
	/** While set, the data read is not passed on, so the position stays where it was. */
	protected boolean paused = false;

	/** Not used by this processor (only for files) */
	public void setDelayTime(int delay_time) {
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Ends the reading and sends the close event, as the file and USB processors do. */
	public void stop() {
		try {
			close();
		} catch (GPSException e) {
			System.err.println(e.getMessage());
		}
		changeGPSData(CLOSE_GPS, null);
	}

	protected void changeGPSData(String key, Object value) {
		if (!paused || CLOSE_GPS.equals(key))
			super.changeGPSData(key, value);
	}
}
