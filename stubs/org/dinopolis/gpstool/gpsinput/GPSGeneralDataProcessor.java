/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * what every processor shares: its device and its input, the last value of each data key, the
 * listeners, the last position and the reading thread, which runs run() from open() to close().
 */
package org.dinopolis.gpstool.gpsinput;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public abstract class GPSGeneralDataProcessor implements GPSDataProcessor, Runnable {

	protected GPSDevice gps_device_;
	protected Hashtable<String, Object> gps_data_ = new Hashtable<String, Object>();
	protected Object gps_data_lock_ = new Object();
	protected PropertyChangeSupport property_change_support_ = new PropertyChangeSupport(this);
	protected Vector<GPSRawDataListener> raw_data_listeners_ = new Vector<GPSRawDataListener>();
	protected volatile boolean running_ = false;
	protected InputStream in_;
	protected GPSPosition position_;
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

	/**
	 * Opens the device and its input, then runs run() in a thread of its own; a failure closes the
	 * device again.
	 */
	public void open() throws GPSException {
		if (gps_device_ == null)
			throw new GPSException("no GPSDevice set!");
		gps_device_.open();
		try {
			in_ = gps_device_.getInputStream();
			opened();
		} catch (IOException e) {
			gps_device_.close();
			throw new GPSException(e.getMessage());
		}
		running_ = true;
		reader_ = new Thread(this, getClass().getSimpleName());
		reader_.setDaemon(true);
		reader_.start();
	}

	/** What a processor sends once the device is open, before the reading starts. */
	protected void opened() throws IOException {
	}

	/**
	 * Ends the reading, waiting for the reader to leave the device, calls closing(), then closes the
	 * device.
	 */
	public void close() throws GPSException {
		running_ = false;
		if (reader_ != null && reader_ != Thread.currentThread()) {
			try {
				reader_.join(2000);
			} catch (InterruptedException e) {
			}
		}
		closing();
		if (gps_device_ != null)
			gps_device_.close();
	}

	/** What a processor sends once the reading has ended, before the device is closed. */
	protected void closing() {
	}

	public GPSPosition getGPSPosition() {
		return position_;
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
