/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * where GPS data is read from.
 */
package org.dinopolis.gpstool.gpsinput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public interface GPSDevice {

	public void init(Hashtable settings) throws GPSException;

	public void open() throws GPSException;

	public void close() throws GPSException;

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;
}
