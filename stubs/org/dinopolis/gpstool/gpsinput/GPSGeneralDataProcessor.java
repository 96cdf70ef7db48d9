/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * what every processor shares: its device, the last value of each data key, the listeners and
 * the reading thread.
 */
package org.dinopolis.gpstool.gpsinput;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Vector;

public abstract class GPSGeneralDataProcessor implements GPSDataProcessor {

	protected GPSDevice gps_device_;
	protected Hashtable<String, Object> gps_data_ = new Hashtable<String, Object>();
	protected Object gps_data_lock_ = new Object();
	protected PropertyChangeSupport property_change_support_ = new PropertyChangeSupport(this);
	protected Vector<GPSRawDataListener> raw_data_listeners_ = new Vector<GPSRawDataListener>();
	protected volatile boolean running_ = false;
	private Thread reader_;

	public void setGPSDevice(GPSDevice device) {
		gps_device_ = device;
	}

	public void addGPSDataChangeListener(PropertyChangeListener listener) {
		property_change_support_.addPropertyChangeListener(listener);
	}

	public void addGPSRawDataListener(GPSRawDataListener listener) {
		raw_data_listeners_.add(listener);
	}

	public void removeGPSRawDataListener(GPSRawDataListener listener) {
		raw_data_listeners_.remove(listener);
	}

	/** Runs reader in a thread of its own until stopReading. */
	protected void startReading(Runnable reader) {
		running_ = true;
		reader_ = new Thread(reader, getClass().getSimpleName());
		reader_.setDaemon(true);
		reader_.start();
	}

	/** Ends the reading, waiting for the reader to leave the device. */
	protected void stopReading() {
		running_ = false;
		if (reader_ != null && reader_ != Thread.currentThread()) {
			try {
				reader_.join(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Stores the value of key (null removes it) and passes it on to every listener, also when it
	 * equals the one before.
	 */
	protected void changeGPSData(String key, Object value) {
		Object old;
		synchronized (gps_data_lock_) {
			old = value == null ? gps_data_.remove(key) : gps_data_.put(key, value);
		}
		for (PropertyChangeListener l : property_change_support_.getPropertyChangeListeners())
			l.propertyChange(new PropertyChangeEvent(this, key, old, value));
	}
}
