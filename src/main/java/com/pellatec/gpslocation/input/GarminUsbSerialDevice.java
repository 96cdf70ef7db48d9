package com.pellatec.gpslocation.input;

import com.iver.andami.PluginServices;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.dinopolis.gpstool.gpsinput.GPSDevice;
import org.dinopolis.gpstool.gpsinput.GPSException;

/**Utility class suitable to connect th GPS throw the usb connector. This class works as a GPSDevice
 * adapted to Garmin USB devices.
 *GPSUsbDevice addapting org.dinopolis.gpstool.gpsinput class                                                       
 */
public class GarminUsbSerialDevice implements GPSDevice
{
	
	/**
	 * The gpsbabel argument list. It reads from protocolo/puerto and writes KML to destino, which
	 * getInputStream() then reads back.
	 */
	String [] conn_cmd;
	String gpsbabel;
	private Process process;
	String destino;
	InputStream is;
	File fich_kml;
	/**
	 * Cleared after the first successful getInputStream(). The processor uses it to tell a failure
	 * at connect time apart from a later read failure.
	 */
	private boolean first_time = true;
	
	/**Builds the gpsbabel command for the given protocol and port
	 */
	public GarminUsbSerialDevice(String protocol, String port) 
	{
		 String os = System.getProperty("os.name");
		 this.gpsbabel = PluginServices.getPluginServices(this).getPluginDirectory().getAbsolutePath()+File.separator+"babel"+File.separator+"gpsbabel.exe";
		 this.destino = PluginServices.getPluginServices(this).getPluginDirectory().getAbsolutePath()+ File.separator+"babel"+File.separator+"gps.kml"; 
		 String protocolo="";
		 String puerto="";
		 // An unknown protocol or port leaves the value empty, and gpsbabel receives an empty
		 // argument.
		 if (protocol.equals("GARMIN")) protocolo = "garmin";
		 else if (protocol.equals("NMEA"))protocolo = "nmea";
		 
		 if (port.equals("USB")) puerto="usb:";
		 else if (port.contains("COM")){
			 // On other systems, or with a Linux COM port, only "/dev/ttyS0" or an empty value is
			 // used. The COM number is never mapped.
			 if (os.startsWith("Windows")) puerto=port;
			 else if (os.startsWith("Linux")) puerto="/dev/ttyS0";
		 }
		 
		this.conn_cmd = new String[10];
		conn_cmd[0] = this.gpsbabel;
		conn_cmd[1] = "-T";
		conn_cmd[2] = "-i";
		conn_cmd[3] = protocolo;			
		conn_cmd[4] = "-f";	
		conn_cmd[5] = puerto;			
		conn_cmd[6] = "-o";
		conn_cmd[7] = "kml";
		conn_cmd[8] = "-F";	
		conn_cmd[9] = this.destino;			
		this.fich_kml = new File(destino);
		
	}
	
	/**
	 * Stops the gpsbabel process and, if requested, deletes the kml file.
	 */
	public void close(boolean inicio) throws GPSException 
	{
		if (this.process != null) this.process.destroy();
		// With inicio false the KML file is kept so it can be read. Only a full close removes it.
		if (inicio && this.fich_kml.exists()) this.fich_kml.delete();		
				
		
	}//close() 
	
	public void close() throws GPSException {
		close(true);
		
	}

	/**
	 * Extracts the established input stream to GPS.
	 * Runs gpsbabel to write the gps data to the kml file and returns a stream on that file
	 *
	 */
	public InputStream getInputStream() throws IOException 
	{
		//Exec params the input stream contain the decoded information  
		fich_kml.delete(); // the previous read's file must not pass for this run's
		this.process = Runtime.getRuntime().exec(this.conn_cmd);
		try {
		// Busy-waits with no timeout until gpsbabel creates the file. If gpsbabel never writes it,
		// this thread spins forever.
		while (!fich_kml.exists()){}
		
			// Ends the gpsbabel run once the file appears, but keeps the file.
			close(false);
		} catch (GPSException e) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + e.getMessage()+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
		}
		
		try {
			// A short wait so the file contents can be flushed before reading begins.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		is = new FileInputStream(destino);
		first_time = false;
	    return is;
	}
	
	/**
	 * Returns the output stream of the gpsbabel process
	 */
	public OutputStream getOutputStream() throws IOException 
	{
		// Throws a NullPointerException if getInputStream() has not started a process yet.
		return process.getOutputStream();
	}
	
	/**
	 * method without functionality
	 */
	public void init(Hashtable settings) throws GPSException {
		
	}
	/**
	 * method without functionality
	 */
	public void open() throws GPSException {
		
	}

	/**
	 * Indicates whether no input stream has been obtained yet
	 */
	public boolean isFirst() {		
		return first_time;
	}
	
}
