/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * turns what a device sends into GPS data, announced to property change listeners by key.
 */
package org.dinopolis.gpstool.gpsinput;

import java.beans.PropertyChangeListener;

public interface GPSDataProcessor {

	public void setGPSDevice(GPSDevice device);

	public void open() throws GPSException;

	public void close() throws GPSException;

	public GPSPosition getGPSPosition();

	public void addGPSDataChangeListener(PropertyChangeListener listener);

	public void addGPSRawDataListener(GPSRawDataListener listener);

	public void removeGPSRawDataListener(GPSRawDataListener listener);
}
