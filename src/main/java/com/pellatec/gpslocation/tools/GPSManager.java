/*
 * Collects readings from one GPS source and fans them out to the application: a serial receiver, a
 * Garmin USB unit or a recorded file replayed as a simulation. The constructor fixes the device
 * type and picks the data processor. connectToGPS then wires a device into that processor and
 * registers this manager as its property listener. Each property event updates the shared
 * lastGPSFix and, for some properties, is forwarded to GPSRelevantEventsListener instances; while
 * tracking is on, positions are also stored as trackpoints. Waypoint operations are handed to a
 * MapCursorSupport, which must be set before they, stopThread or ErrorStop are called.
 */
package com.pellatec.gpslocation.tools;

import com.pellatec.gpslocation.input.GPSDataProcessor;
import com.pellatec.gpslocation.input.GPSFileDataProcessor;
import com.pellatec.gpslocation.input.GPSGarminDataProcessor;
import com.pellatec.gpslocation.input.GPSGarminUsbDataProcessor;
import com.pellatec.gpslocation.input.GPSNmeaDataProcessor;
import com.pellatec.gpslocation.input.GarminUsbSerialDevice;
import com.pellatec.gpslocation.listeners.GPSRelevantEventsListener;
import com.pellatec.gpslocation.tracks.TracklogManager;
import com.pellatec.gpslocation.tracks.Trackpoint;
import com.pellatec.gpslocation.tracks.Waypoint;
import com.iver.andami.PluginServices;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.management.OperationsException;
import javax.swing.JOptionPane;

import org.dinopolis.gpstool.gpsinput.GPSDevice;
import org.dinopolis.gpstool.gpsinput.GPSException;
import org.dinopolis.gpstool.gpsinput.GPSFileDevice;
import org.dinopolis.gpstool.gpsinput.GPSPosition;
import org.dinopolis.gpstool.gpsinput.GPSRawDataListener;
import org.dinopolis.gpstool.gpsinput.GPSSerialDevice;
import org.dinopolis.gpstool.gpsinput.SatelliteInfo;

/**
 * This class manages fetching positions and other GPS data for a location
 * aware application. This assumes one single GPS device is connected.
 * 
 */

public class GPSManager implements PropertyChangeListener {

	// external parameter
	private String protocolName = "Garmin";

	/**
	 * GPSManager classes don't have a default initialization parameter for the
	 * file name for GPS simulation (it is set through setSimFileName)
	 */
	// GPS simulation
	private static final int DEFAULT_GPS_VSIM = 100; // GPS file speed in
	// simulation mode

	// serial port setting
	private static final int DEFAULT_BAUD_RATE = 4800;

	// device names
	private static final String DEFAULT_PORT_NAME_LINUX = "/dev/ttyS1"; // Values
	// ttyS0,ttyS1,ttyPS0
	private static final String DEFAULT_PORT_NAME_WIN = "COM1"; // Values
	// COM1,COM2,COM3,...
	private static final String DEFAULT_PORT_NAME_PPC = "COM0";

	private static final char SEPARATOR_CHAR = File.separatorChar;

	private static final char PATH_SEPARATOR_CHAR = File.pathSeparatorChar;

	// Constants

	// GPS device type
	public static final int SERIAL_PORT_DEVICE = 0; // serial port device type

	public static final int FILE_DEVICE = 1; // file device type

	/**
	 * Default for toleranceX; the tolerances are only stored and returned by the code here,
	 * starting at zero.
	 */
	public static final double TOLERANCE_X = 0;

	public static final double TOLERANCE_Y = 0;

	// Singleton
	private static GPSManager gpsManager;

	// GPS location setting
	private double toleranceX = TOLERANCE_X;

	/**
	 * Like toleranceX, set through its setter and only read back through the getter here.
	 */
	private double toleranceY = TOLERANCE_Y;

	/**
	 * Fixed by the constructor, since no setter exists; it decides both the data processor and the
	 * device built in openGPS.
	 */
	private int deviceType = SERIAL_PORT_DEVICE;

	/**
	 * Read again on every openGPS call, so a new value takes effect at the next connect. Changing
	 * it to or from "USB" does not change the processor or the USB flag chosen at construction.
	 */
	private String portName; // port name, Values are COM1,COM2,...

	private int baudRate = DEFAULT_BAUD_RATE;

	private String simFileName;

	private String simFolderName;

	/**
	 * Delay handed to the file data processor in openGPS; the connect log reports it in
	 * milliseconds.
	 */
	private int gpsVSim = DEFAULT_GPS_VSIM; // GPS file speed in simulation mode

	private boolean connected = false;

	private boolean paused = false;

	private boolean showIcon = true;

	private boolean recenter = true;

	/**
	 * Public and shared: each propertyChange event overwrites one aspect of this fix. Trackpoints
	 * and waypoints then read whatever values the most recent events left in it.
	 */
	public GPSFix lastGPSFix;

	private GPSDevice gpsDevice;

	private GPSDataProcessor gpsDataProcessor;

	private Vector relevant_events_listeners;

	private Vector management_events_listeners;
	
	/**
	 * Set only by the constructor when the port name is "USB"; openGPS uses it to build a
	 * GarminUsbSerialDevice instead of a plain serial device.
	 */
	private boolean is_usbConnected = false;
	private String file_ext;
	

	/**
	 * Stays null until setMapCursorSupport is called; every waypoint delegate, stopThread and
	 * ErrorStop dereference it.
	 */
	private MapCursorSupport mcs;

	/**
	 * Protocol names are matched case-sensitively against "GARMIN" and "NMEA", and the port name
	 * against "USB". A serial device whose protocol is neither, such as the empty protocol used by
	 * getGPSManager, leaves gpsDataProcessor null. A file device always gets a
	 * GPSFileDataProcessor, whatever the protocol.
	 */
	public GPSManager(String protocol, String port, int device_type) {

		this.lastGPSFix = new GPSFix();

		this.protocolName = protocol;
		this.portName = port;
		this.deviceType = device_type;

		if (deviceType == SERIAL_PORT_DEVICE) {
			if (protocolName.equals("GARMIN")) {
				if (portName.equals("USB")) { /* fix this parameter, not good to put it as a name*/
					this.gpsDataProcessor = new GPSGarminUsbDataProcessor();
					is_usbConnected = true;
				} else {
					this.gpsDataProcessor = new GPSGarminDataProcessor();
				}
			} else if (protocolName.equals("NMEA")) {

				// An NMEA protocol on the "USB" port also uses the Garmin USB processor; only a
				// non-USB port gets the NMEA parser.
				if (portName.equals("USB")) {
					this.gpsDataProcessor = new GPSGarminUsbDataProcessor();
					is_usbConnected = true;
				} else {
					this.gpsDataProcessor = new GPSNmeaDataProcessor();
				}

			}
		} else {
			this.gpsDataProcessor = new GPSFileDataProcessor();
		}

	}

	// Singleton
	public static GPSManager getGPSManager() {

		// Lazily creates a default serial manager with empty protocol and port, so its processor
		// is null. Callers that need a working device install their own instance through
		// setGPSManager.
		if (gpsManager == null) {
			gpsManager = new GPSManager("", "", SERIAL_PORT_DEVICE);
		}

		return gpsManager;
	}

	public static void setGPSManager(GPSManager manager) {

		gpsManager = manager;
	}

	public void setMapCursorSupport(MapCursorSupport map_cs) {
		mcs = map_cs;
	}

	// Connection to GPS receptor methods

	public void connectToGPS() throws GPSException {

		// The URL is only written to the log; openGPS reads portName, baudRate and simFileName
		// from the fields directly.
		String url;

		// Connect
		if (deviceType == SERIAL_PORT_DEVICE) {
			url = "comm:" + portName + ";" + "baudrate=" + baudRate;
		} else {
			url = "file:" + simFileName + ";" + "sim_delay=" + gpsVSim;
		}

		System.out.println("Trying to connect to " + url);

		// openGPS may throw GPSException, and in that case connected is not set to true.
		openGPS(); // Open communication with the device

		connected = true;

		if (deviceType == SERIAL_PORT_DEVICE) {
			System.out.println("GPS open in port: " + portName);
		} else {
			System.out.println("GPS simulation started with file " + simFileName + " and simulation delay of " + gpsVSim + " ms");
		}

	}

	// GPS location setting methods
	public double getToleranceX() {
		return toleranceX;
	}

	public void setToleranceX(double offsetX) {

		this.toleranceX = offsetX;
	}

	public double getToleranceY() {
		return toleranceY;
	}

	public void setToleranceY(double toleranceY) {

		this.toleranceY = toleranceY;
	}

	// Reset methods
	public void disconnectFromGPS() {

		// A null processor is skipped, and any Throwable from close is only logged. This way
		// connected is always cleared and the controls are always re-enabled.
		if (gpsDataProcessor != null) {
			try {
				gpsDataProcessor.close(); // close GPS device
			} catch (Throwable gpse) {
				System.err.println("Error: " + gpse.getMessage());
			}
		}
		// disconnect
		this.connected = false;
		PluginServices.getMainFrame().enableControls(); // the toolbar follows the connection
	}

	// to know if still connected
	public boolean isConnected() {
		return connected;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getBaudRate() {
		return baudRate;
	}

	/**
	 * Sets the port name (only for a serial device type).
	 * 
	 * @param portName
	 *            the port name.
	 * @see #getPortName
	 */
	public void setPortName(String portName) {
		this.portName = portName;
	}

	/**
	 * Returns the port name. For SERIAL device it is for example "COM1" You can
	 * set the port name any time, but the change takes only place the next time
	 * before connecting to a GPS.
	 * 
	 * @return port name
	 * @see #setPortName
	 */
	public String getPortName() {
		return (portName);
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getSimFolderName() {
		return simFolderName;
	}

	public void setSimFolderName(String _simFolderName) {
		this.simFolderName = _simFolderName;
	}

	public String getSimFileName() {
		return simFileName;
	}

	public void setSimFileName(String _simFileName) {
		this.simFileName = _simFileName;
	}

	public int getVSim() {
		return gpsVSim;
	}

	public void setVSim(int VSim) {
		this.gpsVSim = VSim;
	}

	// GPS events methods
	public void addGPSRelevantEventsListener(GPSRelevantEventsListener listener) throws IllegalArgumentException {

		// Null is rejected up front so the fire methods never have to check the elements they
		// call.
		if (listener == null) {
			throw new IllegalArgumentException("The listener must not be <null>.");
		}
		// The vector is created on first registration; until then every fire method returns
		// immediately. Registering the same listener twice adds it twice, so it is notified twice
		// per event.
		if (relevant_events_listeners == null) {
			relevant_events_listeners = new Vector();
		}
		synchronized (relevant_events_listeners) {
			relevant_events_listeners.addElement(listener);
		}

	}

	/**
	 * Removing before any listener was added is a no-op; Vector.remove removes only the first
	 * matching entry.
	 */
	public void removeGPSRelevantEventsListener(GPSRelevantEventsListener listener) throws IllegalArgumentException {

		if (listener == null) {
			throw new IllegalArgumentException("The listener must not be <null>.");
		}
		if (relevant_events_listeners == null) {
			return;
		}
		synchronized (relevant_events_listeners) {
			relevant_events_listeners.remove(listener);
		}

	}

	/**
	 * Management listeners are kept in their own list, which no fire method in this class
	 * notifies.
	 */
	public void addGPSManagementEventsListener(GPSRelevantEventsListener listener) throws IllegalArgumentException {

		if (listener == null) {
			throw new IllegalArgumentException("The listener must not be <null>.");
		}
		if (management_events_listeners == null) {
			management_events_listeners = new Vector();
		}
		synchronized (management_events_listeners) {
			management_events_listeners.addElement(listener);
		}

	}

	public void removeGPSManagementEventsListener(GPSRelevantEventsListener listener) throws IllegalArgumentException {

		if (listener == null) {
			throw new IllegalArgumentException("The listener must not be <null>.");
		}
		if (management_events_listeners == null) {
			return;
		}
		synchronized (management_events_listeners) {
			management_events_listeners.remove(listener);
		}

	}

	/**
	 * Delegates straight to the processor, so it needs a non-null gpsDataProcessor, and the
	 * listener stays with that processor across reconnects.
	 */
	public void addGPSRawDataListener(GPSRawDataListener listener) {
		gpsDataProcessor.addGPSRawDataListener(listener);
	}

	public void removeGPSRawDataListener(GPSRawDataListener listener) {
		gpsDataProcessor.removeGPSRawDataListener(listener);
	}

	/**
	 * Opens the connection to the GPS device, initializing the device first.
	 * 
	 * @see #setPortName
	 */
	private void openGPS() throws GPSException {

		// Keys put here are the configuration the device reads in init: port name and speed for
		// serial devices, path name for files.
		Hashtable environment = new Hashtable();

		if (deviceType == SERIAL_PORT_DEVICE) {
			environment.put("port_name", portName);
			environment.put("port_speed", new Integer(baudRate));

			if (!is_usbConnected) {
				gpsDevice = new GPSSerialDevice();
			} else {
				gpsDevice = new GarminUsbSerialDevice(protocolName, portName); // it is a serial device
			}

		} else { // we have a file device
			// A file device is configured only by its path, and the replay delay goes to the
			// processor before it is opened.
			environment.put("path_name", simFileName);
			gpsDevice = new GPSFileDevice();

			// the simulation speed must be set on the data processor
			gpsDataProcessor.setDelayTime(getVSim());
		}

		System.out.println("Initiating GPS device...");
		// The device is initialised before it is attached and before the processor is opened, so
		// the processor only ever sees a configured device.
		gpsDevice.init(environment);

		// Attach the device to the data processor
		// which sends commands to the GPS device and receives
		// answers
		gpsDataProcessor.setGPSDevice(gpsDevice);

		// Receive updates from the gpsDataProcessor
		System.out.println("Adding GPS data change listener...");
		// This is the link that makes propertyChange receive the processor's events. It is
		// registered before open so that the first readings are not lost.
		gpsDataProcessor.addGPSDataChangeListener(this);

		System.out.println("Opening GPS data processor...");
		gpsDataProcessor.open();
	}

	// gather all events from the GPS device and throw them to listeners of this
	// class
	public void propertyChange(PropertyChangeEvent event) {
		// String.valueOf turns a null property name into "null", so the equals chain below never
		// throws on it; names that match no branch are ignored.
		String property_name = String.valueOf(event.getPropertyName());
		Object object = event.getNewValue();

		if (property_name.equals("fix_time")) {
			int hour = 0, minute = 0, second = 0;
			String v = (String) object;

			// Fix time arrives as "hhmmss": "134507" becomes hour 13, minute 45, second 7.
			hour = Integer.parseInt(v.substring(0, 2));
			minute = Integer.parseInt(v.substring(2, 4));
			second = Integer.parseInt(v.substring(4, 6));

			lastGPSFix.setTime(hour, minute, second);
		} else if (property_name.equals("fix_date")) {
			int year = 0, month = 0, day = 0;
			String v = (String) object;

			// Fix date arrives as "ddmmyy" and the two-digit year is passed on unchanged: "010203"
			// gives day 1, month 2, year 3.
			day = Integer.parseInt(v.substring(0, 2));
			month = Integer.parseInt(v.substring(2, 4));
			year = Integer.parseInt(v.substring(4, 6));

			lastGPSFix.setDate(year, month, day);

		} else if (property_name.equals("location")) {

			double latitude = 0;
			double longitude = 0;

			latitude = ((GPSPosition) object).getLatitude();
			longitude = ((GPSPosition) object).getLongitude();

			lastGPSFix.setLatitude(latitude);
			lastGPSFix.setLongitude(longitude);

			// notify changes to map
			try {
				// An OperationsException stops dispatch at the listener that threw, so later
				// listeners miss this position. The user then sees an error dialog and stopThread
				// stops the processor and disconnects.
				fireGPSNewPosition(longitude, latitude);
			} catch (OperationsException e) {
				JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(), e.getMessage() + "\nEl procesamiento será detenido.",
						PluginServices.getText(this, "Error"), JOptionPane.ERROR_MESSAGE);
				this.stopThread();
			}

			if (TracklogManager.isTracking()) {

				double altitude = 0;
				double geo_h = 0;
				int starfire = 0;
				double rms = 0;
				// The trackpoint is stamped with the local clock, not the fix time, and takes
				// altitude, geoid height, starfire and RMS from earlier events. It therefore holds
				// the last values received before this position.
				Date now = new Date(System.currentTimeMillis());

				altitude = lastGPSFix.getAltitude();
				geo_h = lastGPSFix.getGeoidHeight();
				starfire = lastGPSFix.getStarfire();
				rms = lastGPSFix.getRMS();

				TracklogManager.storeTrackpoint(new Trackpoint(latitude, longitude, altitude, geo_h, rms, starfire, now));
			}

		} else if (property_name.equals("altitude")) {
			double altitude = 0;

			// Altitude and the other measurements below arrive boxed as Float; the
			// dilution-of-precision values arrive as Double, and the counts and status codes as
			// Integer.
			altitude = ((Float) object).doubleValue();
			lastGPSFix.setAltitude(altitude);
			fireGPSNewAltitude(altitude);

		} else if (property_name.equals("geoid_height")) {
			double geoid_height = 0;

			geoid_height = ((Float) object).doubleValue();

			lastGPSFix.setGeoidHeight(geoid_height);

		} else if (property_name.equals("depth")) {
			double depth = 0;

			depth = ((Float) object).doubleValue();

			lastGPSFix.setDepth(depth);

		} else if (property_name.equals("speed")) {
			double speed = 0;

			speed = ((Float) object).doubleValue();

			lastGPSFix.setSpeed(speed);

		} else if (property_name.equals("heading")) {
			double heading = 0;

			heading = ((Float) object).doubleValue();

			lastGPSFix.setHeading(heading);
			fireGPSNewHeading(heading);

		} else if (property_name.equals("position_dop")) {
			double pdop = 0;

			// Auto-unboxing here throws if the event carries a null value.
			pdop = (Double) object;

			lastGPSFix.setPDOP(pdop);
			fireGPSNewPDOP(pdop);

		} else if (property_name.equals("horizontal_dop")) {
			double hdop = 0;

			hdop = (Double) object;

			lastGPSFix.setHDOP(hdop);

		} else if (property_name.equals("vertical_dop")) {
			double vdop = 0;

			vdop = (Double) object;

			lastGPSFix.setVDOP(vdop);

		} else if (property_name.equals("fix_dimension")) {
			int fix_d = 0;

			// Fix dimension and quality are stored and also forwarded to listeners as status and
			// quality events.
			fix_d = (Integer) object;
			lastGPSFix.setDimensions(fix_d);

			fireGPSNewStatus(fix_d);

		} else if (property_name.equals("fix_quality")) {
			int fix_q = 0;

			fix_q = (Integer) object;
			lastGPSFix.setQuality(fix_q);
			fireGPSNewQuality(fix_q);

		} else if (property_name.equals("number_satellites")) {
			int n_sat = 0;

			n_sat = (Integer) object;

			lastGPSFix.setNumberSatUsed(n_sat);
			fireGPSNewSatsUsed(n_sat);

		} else if (property_name.equals("ids_satellites")) {

			Integer[] ids_satellites;
			int[] ids;

			// The array must have at least 12 elements; only the first 12 are copied, and null
			// slots become 0.
			ids_satellites = (Integer[]) object;
			ids = new int[12];

			for (int i = 0; i < 12; i++) {
				if (ids_satellites[i] != null) {
					ids[i] = ids_satellites[i].intValue();
				} else {
					ids[i] = 0;
				}
			}

			lastGPSFix.setPRNUsed(ids);

		} else if (property_name.equals("satellite_info")) {

			SatelliteInfo[] sat_info;

			sat_info = (SatelliteInfo[]) object;

			// Satellite info is stored on the fix as given, without being copied and without
			// notifying any listener.
			lastGPSFix.setSatelliteInfo(sat_info);

		} else if (property_name.equals("starfire")) {
			int starfire = 0;

			starfire = (Integer) object;

			lastGPSFix.setStarfire(starfire);

			fireGPSNewStarfire(starfire);
		} else if (property_name.equals("rms")) {

			double rms = ((Float) object).doubleValue();

			lastGPSFix.setRMS(rms);

			fireGPSNewRMS(rms);
		} else if (property_name.equals("close")) {
			// A "close" event from the processor only notifies listeners; the connected flag is
			// left as it is.
			fireGPSClose();
		}

	}

	// Events management
	private void fireGPSNewPosition(double longitude, double latitude) throws OperationsException {

		// No listener has ever been added, so there is nothing to notify.
		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		// The list is copied while locked and then iterated outside the lock. A listener may
		// therefore add or remove listeners during the callback without disturbing this loop, and
		// the lock is not held while listener code runs.
		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewPosition(longitude, latitude);

		}
	}

	/**
	 * Same copy-then-iterate dispatch as fireGPSNewPosition, but without a checked exception; this
	 * holds for each fire method below.
	 */
	private void fireGPSNewAltitude(double altitude) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewAltitude(altitude);

		}
	}

	private void fireGPSNewHeading(double heading) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewHeading(heading);

		}
	}

	private void fireGPSNewSatsUsed(int satUsed) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewSatsUsed(satUsed);

		}
	}

	private void fireGPSNewPDOP(double pdop) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewPDOP(pdop);

		}
	}

	private void fireGPSNewQuality(int quality) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewQuality(quality);

		}
	}

	private void fireGPSNewStatus(int status) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewStatus(status);

		}
	}

	private void fireGPSNewStarfire(int starfire) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewStarfire(starfire);

		}
	}

	private void fireGPSNewRMS(double rms) {

		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsNewRMS(rms);

		}
	}

	// Notifies listeners that the GPS data source was closed
	private void fireGPSClose() {

		// Sends gpsClose to a snapshot of the listeners, in the same way as the other fire
		// methods.
		if (relevant_events_listeners == null) {
			return;
		}

		Iterator listeners;
		Vector event_listeners;

		synchronized (relevant_events_listeners) {

			event_listeners = (Vector) relevant_events_listeners.clone();
			listeners = event_listeners.iterator();
		}

		while (listeners.hasNext()) {
			((GPSRelevantEventsListener) listeners.next()).gpsClose();

		}
	}

	// Builds a waypoint from the current position and the last fix data
	public Waypoint createWaypoint() {

		// Returns null while disconnected, and setWayPoint passes that null on to the map cursor
		// support unchanged.
		if (!connected) {

			System.out.println("GPSManager - GPS disconnected, no waypoint can be created");
			return null;
		} else {

			// Latitude and longitude come from the processor's current position rather than from
			// lastGPSFix; elevation, geoid height, starfire and RMS come from the last fix.
			GPSPosition currPosition = gpsDataProcessor.getGPSPosition();

			// Waypoint or trackpoint attributes:
			double lat = 0;
			double lon = 0;
			double ele = 0;
			double geo_h = 0;
			Date time = null;
			int starfire = 0;
			double rms = 0;

			lat = currPosition.getLatitude();
			lon = currPosition.getLongitude();

			ele = this.lastGPSFix.getAltitude();
			geo_h = this.lastGPSFix.getGeoidHeight();
			// The waypoint time is the local clock at creation, not the GPS fix time.
			time = new Date();
			starfire = this.lastGPSFix.getStarfire();
			rms = this.lastGPSFix.getRMS();

			System.out.println("GPSManager - new waypoint(" + lat + "," + lon + "," + ele + "," + starfire + "," + rms + "," + time + ")");

			return new Waypoint(lat, lon, ele, geo_h, rms, starfire, time);
		}
	}

	public boolean isRecenter() {
		return recenter;
	}

	public void setRecenter(boolean b) {
		recenter = b;
	}

	// for icon view
	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean b) {
		showIcon = b;
	}

	/**
	 * Lists the names of all detected communication ports.
	 */
	public static Vector getPortNames() {

		System.out.println("GPSManager - Discovering ports...");
		// Enumerates every port the comm library knows about, serial or otherwise.
		Enumeration portIdentifiers = CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier pid;
		Vector portNames = new Vector();

		if (!portIdentifiers.hasMoreElements()) {
			System.out.println("GPSManager - No ports discovered.");
		}

		while (portIdentifiers.hasMoreElements()) {
			pid = (CommPortIdentifier) portIdentifiers.nextElement();
			// Only serial ports are logged, but every port name, parallel ones included, is added
			// to the result.
			if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				System.out.println("GPSManager - detected port " + pid.getName());
			}
			portNames.add(pid.getName());
		}
		return portNames;
	}

	/**
	 * Throws NoSuchPortException when the name is not a known port.
	 */
	public static CommPortIdentifier getPort(String port_name) throws NoSuchPortException {
		// Obtain a CommPortIdentifier object for the port you want to open
		return CommPortIdentifier.getPortIdentifier(port_name);
	}

	/**
	 * Pauses the processing thread.
	 */
	public void pauseThread() {
		// paused becomes true only if the processor's pause returns normally. On interruption the
		// state stays unpaused, and the exception message is used as a text key for the error
		// dialog.
		try {
			gpsDataProcessor.pause();
			paused = true;
		} catch (InterruptedException ie) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),
					"<html>" + PluginServices.getText(this, ie.getMessage()) + "</html>",
					PluginServices.getText(this, "Error"), JOptionPane.ERROR_MESSAGE);

		}
	}

	/**
	 * Resumes the processing thread.
	 */
	public void resumeThread() {
		// Unlike pauseThread, any exception from resume propagates to the caller.
		gpsDataProcessor.resume();
		paused = false;
	}

	/**
	 * Stops the processing thread.
	 */
	public void stopThread() {
		// The processor is stopped before disconnectFromGPS closes it. The "altura" label is then
		// removed, so mcs must already be set.
		gpsDataProcessor.stop();
		disconnectFromGPS();
		mcs.RemoveLabelStatusBar("altura");

		paused = false;

	}
	/**
	 * Tears down as stopThread does but without calling the processor's stop, for paths where
	 * processing has already ended in error.
	 */
	public void ErrorStop(){
		disconnectFromGPS();
		mcs.RemoveLabelStatusBar("altura");
		paused = false;

	}

	/**
	 * Tells whether the processing thread is paused.
	 */
	public boolean isPaused() {

		return paused;
	}
	
	/**
	 * The extension is only stored and returned in this class.
	 */
	public void setFileExt(String ext) {
		this.file_ext = ext;
	}
	
	public String getFileExt() {
		return this.file_ext;
	}
	
	/**
	 * Builds the waypoint from the current position and hands it to the map cursor support; when
	 * disconnected the value handed over is null.
	 */
	public void setWayPoint() {
		Waypoint wp = this.createWaypoint();
		mcs.AddWayPoint(wp);
	}
	
	public void SaveWayPoint(){
		mcs.saveWayPoint();
	}
	
	/**
	 * The answer comes entirely from the map cursor support; this manager keeps no waypoint state
	 * of its own.
	 */
	public boolean NeedToSave(){
		return mcs.NeedSave();
	}
	
	/**
	 * The position, name and description are passed through unchecked to the map cursor support.
	 */
	public void ChangeWPProp(int pos, String name, String desc){
		mcs.ChangeWPProperties(pos, name, desc);
	}
	
	/**
	 * An IOException raised by the map cursor support propagates to the caller.
	 */
	public void ModifiedWaypoint(Rectangle2D extent) throws IOException {
		mcs.ModifiedWaypoint(extent);
	}

	public int WaypointCount(){
		return mcs.WaypointCount();
	}
	
	public void removeLastImage(int pos){
		mcs.RemoveLastImage(pos);
	}
	
	public void removeWaypoint(Rectangle2D extent){
		mcs.RemoveWaypoint(extent);
	}
	
	/**
	 * Clears the waypoints held by the map cursor support; lastGPSFix and the tracklog are
	 * untouched.
	 */
	public void removeAllWP(){
		mcs.RemoveAllWayPoints();
	}
}
