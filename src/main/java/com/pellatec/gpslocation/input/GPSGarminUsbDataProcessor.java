package com.pellatec.gpslocation.input;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JOptionPane;

import org.dinopolis.gpstool.gpsinput.GPSException;
import org.dinopolis.gpstool.gpsinput.GPSPosition;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *GPSGarminUsbDataProcessor addapting org.dinopolis.gpstool.gpsinput class
 *with the utility of take position information  from USB port
 *                                                          
 */

public class GPSGarminUsbDataProcessor extends GPSProcessor implements Runnable
{
		/**
		 * stop_device indicate true or false in case of close the stream.
		 */
		protected volatile boolean stop_device = false;
		/**
		 * Set by pause() and cleared by resume(). The reading thread checks it once per loop and
		 * parks itself while it is true.
		 */
		protected volatile boolean stop = false;
		/**
		 * Sets stop_device to true and wakes a paused reader. The reading thread then leaves its
		 * loop and closes the device.
		 */
		public void close() throws GPSException {
			stop_device = true;
			if (stop) resume();
		}// ()
		
		/**
		 * Periodic sending is not supported here. It always returns 0 and starts nothing.
		 */
		public long startSendPositionPeriodically(long delay_time) throws org.dinopolis.gpstool.gpsinput.GPSException {
			return 0;
		}
		
		public void stopSendPositionPeriodically() throws org.dinopolis.gpstool.gpsinput.GPSException {
		}
		public String[] getGPSInfo() {
			return null;
		}// ()
		/**
		 * Opens the device and starts the thread that reads
		 * the position data from it.
		 */
		public void open() throws GPSException{
			// Fails before any thread is created, so run() never sees a null device.
			if(gps_device_ ==  null) 
				throw new GPSException("No hay ningún dispositivo gps conectado.");
				
			gps_device_.open();//opens the device connection
			read_thread_ = new Thread(this,"GPSGarminUsbDataProcessor");
			// As a daemon, the reader does not keep the application alive if it is still blocked
			// reading from gpsbabel.
			read_thread_.setDaemon(true);
			read_thread_.start();//create a new thread when starts
		}//open()  
		
		
		/**
		 * Reads messages until the device is stopped, then closes the device
		 */
		public void run() {
			while (!stop_device){
				// The thread parks only at the top of a loop, so a pause takes effect after the
				// current ReadMessage() finishes.
				while(stop) LockSupport.park(this);
				ReadMessage();
			}
			
			// This is reached only once stop_device is set, so the device is closed from the
			// reading thread itself.
			try {
				gps_device_.close();
			} catch (GPSException e) {
				JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + e.getMessage()+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
			}
		}// run()
		
		protected void ReadMessage(){
			try
		    {
				//Read signals of gps
				//get inputStream params
				in_stream_ = gps_device_.getInputStream();
				//process kml format data
				double[] result = processKML(in_stream_);
				in_stream_.close();//close stream
				// A KML with no coordinates tag gives no position; the loop reads again.
				if (result == null) return;
				// processKML returns longitude, latitude, altitude in that order, while
				// GPSPosition takes latitude first. Element 1 therefore goes first here.
				GPSPosition gpsPos = new GPSPosition( result[1],result[0]);
				currPos = gpsPos;
				System.out.println("Pare el hilo");
				Thread.sleep(50);
				// Location is published before altitude, so listeners see the new position first.
				this.changeGPSData("location",gpsPos);
				this.changeGPSData("altitude",new Float(result[2]));
				
		    }
			catch(IOException e)
			{
				// The only device type this processor casts to. Another GPSDevice implementation
				// would fail here with a ClassCastException.
				GarminUsbSerialDevice gpd = (GarminUsbSerialDevice)gps_device_;
				// isFirst() is true only if no stream was ever obtained. Only that failure stops
				// the processor and reports through GPSManager; later read errors are ignored and
				// the loop retries.
				if(gpd.isFirst()){
					try {
						JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + PluginServices.getText(this, "Error al leer datos desde el dispositivo gps.")+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
						close();
						
						View view = Utils.GetView(null);
						GPSManager gps = ConnectDialog.getGPSManager(view);
						gps.ErrorStop();
					} catch (GPSException e1) {
					
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 
		 * method for processing stream coded by the gpsbabel software inputstream
		 * 
		 */
		protected double[] processKML(InputStream data)  {
			KXmlParser kxml = new KXmlParser();
			try {
				kxml.setInput(data,null);
				int event = kxml.next();
				while (event != XmlPullParser.END_DOCUMENT){
					//Loop until (!document end)
					String tag = kxml.getName();
					// Only the first coordinates element is used. Later placemarks in the same
					// file are ignored.
					if (event == XmlPullParser.START_TAG && tag.equals("coordinates")){
						//found the tag search
						//get the text of the tag
						String datos = kxml.nextText();
						//return double with the coordinates
						return Utils.ConvertStrToDoubleArray(datos);
					}//end if
					
					event = kxml.next();//next event in document,
				}//end loop
			} catch (XmlPullParserException e) {		
				JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + PluginServices.getText(this, e.getMessage())+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
			}
			 catch (IOException e) {
				JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + PluginServices.getText(this, e.getMessage())+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
			}
			// Reached on a parse error or when the document has no coordinates tag. The caller
			// then skips this read.
			return null;
		}
		
		/**
		 *  public method to pause the process
		 */
		public void pause()throws InterruptedException{
			// This does not block. The reader parks itself on its next loop turn.
			stop = true;
			
			
		}
		/**
		 *  public method to resume the process
		 */
		public void resume(){
			this.stop = false;
			// This matches the park() in run(). An unpark that comes before the park is kept, so
			// the reader does not stay parked.
			LockSupport.unpark(read_thread_);
		}
		
		/**
		 *  Not used by this processor
		 */
		public void setDelayTime(int newtime){
		}
		
		/**
		 *  method to close the stream and thread
		 */
		public void stop(){
			
			try {
				
				close();
				
			} catch (GPSException gpse)
			{
				
				JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + gpse.getMessage()+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
			}
			
			try {
				// Gives the reading thread time to see stop_device and close the device before
				// listeners get the close event.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
						
			// A null value removes the "close" key and still notifies listeners with key "close".
			changeGPSData(CLOSE_GPS,null);
				
		}// ()


	public float getHeading() {
		
		return 0;
	}
}
