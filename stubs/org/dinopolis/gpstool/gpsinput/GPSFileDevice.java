/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * a device that streams the file named by "path_name". Closing leaves the stream to the processor
 * reading it.
 */
package org.dinopolis.gpstool.gpsinput;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class GPSFileDevice implements GPSDevice {

	private String path;

	public void init(Hashtable settings) throws GPSException {
		path = (String) settings.get("path_name");
	}

	public void open() throws GPSException {
	}

	public void close() throws GPSException {
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(path);
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("Un fichero no admite escritura: " + path);
	}
}
