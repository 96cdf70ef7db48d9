/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * a serial port, "port_name" at "port_speed" with 8 data bits, 1 stop bit and no parity, through
 * gnu.io.
 */
package org.dinopolis.gpstool.gpsinput;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class GPSSerialDevice implements GPSDevice {

	private String portName;
	private int speed;
	private SerialPort port;

	public void init(Hashtable settings) throws GPSException {
		portName = (String) settings.get("port_name");
		speed = ((Integer) settings.get("port_speed")).intValue();
	}

	public void open() throws GPSException {
		try {
			port = (SerialPort) CommPortIdentifier.getPortIdentifier(portName).open("GPSSerialDevice", 2000);
			port.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (Exception e) {
			if (port != null)
				port.close();
			port = null;
			throw new GPSException(portName + ": " + e);
		}
	}

	/** Must not run while another thread is blocked reading the port. */
	public void close() throws GPSException {
		if (port != null)
			port.close();
		port = null;
	}

	public InputStream getInputStream() throws IOException {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}
}
