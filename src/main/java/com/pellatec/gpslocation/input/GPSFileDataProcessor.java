package com.pellatec.gpslocation.input;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.MapCursorSupport;
import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JOptionPane;

import org.dinopolis.gpstool.gpsinput.GPSPosition;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* Process a File
*
*/
public class GPSFileDataProcessor
  extends GPSProcessor implements Runnable
{
	/** delay time between two points in the file 
	 */
	int delay_time_=-1;    
    /** set while the reading is paused */
    protected volatile boolean stop = false;
    protected volatile boolean interrupt = false;
    protected boolean waypoint=false;
    protected boolean continua =true;
    private MapCursorSupport mcs;
    /**
     * constructor
     */
    public GPSFileDataProcessor()
   {
          super();
   }
  /**
   * Set Delay Time between two points.
   * @param delay_time
   */
  public void setDelayTime(int delay_time)
  {
		delay_time_=delay_time;
  }
  /**
   * Closes the input or output stream.
   *
   * @exception org.dinopolis.gpstool.gpsinput.GPSException if no GPS device is set.
   */
  public void close ()
    throws org.dinopolis.gpstool.gpsinput.GPSException
  {
    if (gps_device_ == null)
    {
      throw new org.dinopolis.gpstool.gpsinput.GPSException("no GPSDevice set!");
    }
   if (stop) {
    	resume();
    }
    interrupt=true;
	// The reading thread is woken first so it can see the interrupt flag; a parked thread would
	// never check it.
	gps_device_.close();
  }
  
  /**
   * Returns GPSInfo array (not available for files, always null)
   */
  public String[] getGPSInfo ()
  {
    return null;
  }
  
  /**
   * Heading is not available for files, always returns 0
   */
  public float getHeading ()
  {
    return 0;
  }
  
  /**
   * Opens the input stream and starts the reading thread.
   *
   * @exception org.dinopolis.gpstool.gpsinput.GPSException if no GPS device is set or it can not be opened.
   */
  public void open () throws org.dinopolis.gpstool.gpsinput.GPSException
  {
    if (gps_device_ == null)
    {
      throw new org.dinopolis.gpstool.gpsinput.GPSException("no GPSDevice set!");
    }
    try
    {
    	gps_device_.open();
    	in_stream_ = gps_device_.getInputStream();
        // A daemon thread, so an unfinished file replay does not keep the JVM alive on exit.
        read_thread_ = new Thread(this,"GPSFileDataProcessor");
        read_thread_.setDaemon(true);
        read_thread_.start();
        
    }
    catch (IOException e)
    {
      throw new org.dinopolis.gpstool.gpsinput.GPSException(e.getMessage());
    }
  }
  public void pause()
  {
    stop=true;
  
  }
  public void resume()
  {
    // The flag must be cleared before the thread is unparked, or the loop parks it again at
    // once. An unpark that comes before the park is kept, so the reader does not stay parked.
    stop=false;
      LockSupport.unpark(read_thread_);
  }
  public void stop()
  {
  	if (stop) {
  		resume();
  	}
  	// Only sets the flag; the reading loop sees it before its next element or line and then sends
  	// CLOSE_GPS.
  	interrupt=true;
  }
  public long startSendPositionPeriodically (long interval)
    throws org.dinopolis.gpstool.gpsinput.GPSException
  {
	  return 0;
  }
  public void stopSendPositionPeriodically ()
    throws org.dinopolis.gpstool.gpsinput.GPSException
  {
  }
  /**
   * Replays a GPX or PLT file as GPS data, sending "location" and "altitude" for each point and
   * sleeping delay_time_ ms between points. Any other extension reads nothing and ends in the
   * format error dialog.
   */
  public void run() {
        String ext=GPSManager.getGPSManager().getFileExt();
	       double lat = -1.0; //latitude in decimal degrees, positive number to north
	       double lon =  -1.0; //longitude in decimal degrees, positive number to east 
	       double ele = -1.0; //elevation in meters above sea level
	       GPSPosition gpsPos=null;
	       boolean trk = false;
    if (ext.equals("gpx")){
    	KXmlParser kxml = new KXmlParser();
    try {
    	kxml.setInput(in_stream_, null);
    	// Paused reading blocks inside this loop on park(); pause() only takes effect at the
    	// next XML event.
    	while (kxml.next() != XmlPullParser.END_DOCUMENT && continua==true) {
    		while (stop) {
    			LockSupport.park(this);
    		}
    		if (interrupt) {
    			continua=false;
    			changeGPSData(GPSDataProcessor.CLOSE_GPS, null);
    			break;
    			
    		}
    	     
    		int tagType = kxml.getEventType();
    		 String tagName = kxml.getName();
    		 if (tagType == XmlPullParser.START_TAG) { //inicio etiqueta
    			 if (tagName.equals("name")) {
    				 kxml.nextText();
    			 } else if (tagName.equals("trkpt")) {
    				 trk = true;
    				 // The coordinates are read from the trkpt attributes; a missing or
    				 // non-numeric attribute throws NumberFormatException out of run().
    				 lat = new Double(kxml.getAttributeValue(null, "lat")).doubleValue();
            			lon = new Double(kxml.getAttributeValue(null, "lon")).doubleValue();
            			gpsPos = new GPSPosition(lat, lon);
            			currPos=gpsPos;
            			// Forward to the next tag, past any whitespace after <trkpt>. Elevation is
            			// taken only when <ele> comes first in the point, otherwise the previous
            			// value (initially -1) is sent.
            			tagType = kxml.nextTag();
            			tagName = kxml.getName();
            			if ("ele".equals(tagName)) {
            				ele = new Double(kxml.nextText()).doubleValue();
            			}
            			changeGPSData("location", gpsPos);
         		        changeGPSData("altitude", new Float(ele));
            			// Thread.sleep rejects a negative argument, so the default delay_time_ of
            			// -1 ends the replay unless setDelayTime was called.
            			Thread.sleep(delay_time_);
    			 }
    		 }
    	}
    	in_stream_.close();
    } catch (XmlPullParserException xmlp) {
    	JOptionPane.showMessageDialog((java.awt.Component) PluginServices.getMainFrame(), "<html>"+PluginServices.getText(this,xmlp.getMessage())+"</html>",
					PluginServices.getText(this,"Error"),JOptionPane.ERROR_MESSAGE);
    } catch (IOException exc) {
    	JOptionPane.showMessageDialog((java.awt.Component) PluginServices.getMainFrame(), "<html>"+PluginServices.getText(this,exc.getMessage())+"</html>",
				PluginServices.getText(this,"Error"),JOptionPane.ERROR_MESSAGE);
    } catch (InterruptedException e) {
    }
    }
    else if (ext.equals("plt")){ //PLT track file
    	String [] datos_linea = null;
    	//skip the header lines
    	for (int i=0;i<5;i++)
    	{
    		datos_linea = ReadLine();
    	}
    	// Throws if the fifth header line has fewer than four comma fields or the file ends early.
    	String trackName = datos_linea[3]; //4th field of the 5th line holds the name 
    	datos_linea = ReadLine(); // skip one more line
    	while (true) {
    		while (stop) {
	    			LockSupport.park(this);
	    		}
	    		if (interrupt) {
	    			interrupt=false;
	    			continua=false;
	    			changeGPSData(GPSDataProcessor.CLOSE_GPS, null);
	    			break;
	    		}   	
	    	datos_linea = ReadLine();
	    	if (datos_linea==null) {
	    		break;
	    	}
	    	trk = true;
	    	lat = new Double(datos_linea[0]).doubleValue(); //latitude
	        lon = new Double(datos_linea[1]).doubleValue(); //longitude
	        // Example: an altitude field of 1000 feet gives 304.8 m.
	        ele = new Double(datos_linea[3]).doubleValue()*0.3048; //feet to meters
	        gpsPos = new GPSPosition(lat, lon);
	        currPos=gpsPos;
	        changeGPSData("location",gpsPos);
	        changeGPSData("altitude", new Float(ele));
	        try {
	        	Thread.sleep(delay_time_);
	        } catch(InterruptedException e) {}
	   }
    }
    // trk stays false when no point was read, so an empty or foreign file is reported as a format
    // error.
    if (!trk) { //Check if GPS file is valid
    	 JOptionPane.showMessageDialog((java.awt.Component) PluginServices.getMainFrame(), "<html>"+PluginServices.getText(this,"El fichero no tiene formato de track de un GPS")+"</html>",
	         PluginServices.getText(this,"Error de formato"),JOptionPane.ERROR_MESSAGE);
    } else if (continua) { //Stop the GPS thread and refresh the controls
    	View v = (View) PluginServices.getMDIManager().getActiveWindow();
		changeGPSData(GPSDataProcessor.CLOSE_GPS, null);
		ConnectDialog.getGPSManager(v).stopThread();
		PluginServices.getMainFrame().enableControls();
    }

  }
  
  /**
  * Reads the comma-separated fields of one line of a PLT file; returns null at the end of the stream
  */
  private String[] ReadLine(){
		int pos=0;
		String[] linea = new String [7];
		String dato = "";
		int data;
		boolean is_waypt = false;
		boolean h_data = false;
		try {
			while ((data = in_stream_.read()) >=0){
				switch (data){
				case '\n':
				case '\r':
					// Empty lines and the second character of CR LF are skipped because nothing
					// has been collected yet.
					if (pos!=0) {
						return linea;
					} else if (!is_waypt && h_data) {
						linea[pos]=dato;
						return linea;
					}
					break;
				case ',':
					linea[pos]=dato;
					pos++;
					dato="";
					is_waypt = true;
					break;
				default:
					// Each byte is taken as one character, so multi-byte text is not decoded.
					dato+=(char)data;
					h_data = true;
					break;
				}
			}
		} catch(IOException e) {
			JOptionPane.showMessageDialog((java.awt.Component) PluginServices.getMainFrame(), "<html>"+PluginServices.getText(this,e.getMessage())+"</html>",
			        PluginServices.getText(this,"Error"),JOptionPane.ERROR_MESSAGE);
		}
		// Also reached on a read error after the dialog, which ends the PLT loop like the end of
		// the file; a last line without a line break is dropped.
		return null;
	}
}
