package com.pellatec.gpslocation.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;

import org.dinopolis.gpstool.gpsinput.GPSGeneralDataProcessor;
import org.dinopolis.gpstool.gpsinput.GPSPosition;

/**
 * <P>This class <strong>GPSProcessor</strong> extends from {@link org.dinopolis.gpstool.gpsinput.GPSGeneralDataProcessor}
 * and it permits the extension of management classes and interpretation of data coming from gps device to take returned data back buy the gps using same processing scheme.</P>
 * 
 */

public abstract class GPSProcessor extends GPSGeneralDataProcessor  implements GPSDataProcessor
{
	
	/**
	 * The read input stream
	 */
	protected InputStream in_stream_ = null;
	
	/** 
	 * The thread that actually reads from the in-stream. */
	protected Thread read_thread_;
	
	protected GPSPosition currPos;
	/**
	   * Common routine to make all the needed calls to notify all
	   * registered property change listeners if a property changed.
	   * Also sets the new data-value in the <code>gps_data_</code> map.
	   * Setting or removing can be explicitly done from outside, by
	   * setting <code>value</code> to <code>null</code>.
	   * @param key key of the property, that's data has changed.
	   * @param value the new value of the property to be stored, or
	   * <code>null</code> to remove the data.
	   * @throws IllegalArgumentException if <code>key</code> is 
	   * <code>null</code>
	   */
	  protected void changeGPSData(String key, Object value)
	    throws IllegalArgumentException
	  {
	    // Keys are required because they index gps_data_ and name the property in the event.
	    if(key == null)
	    {
	      throw new IllegalArgumentException("The key must not be <null>!");
	    }
	    // get exclusive access to the data and store the new values
	    Object old_value;
	    // Only the map update is locked. Listeners are called outside the lock, so a listener that
	    // calls back in cannot deadlock on gps_data_lock_.
	    synchronized(gps_data_lock_)
	    {
	      old_value = gps_data_.get(key);
	      if(value == null)
	        gps_data_.remove(key);
	      else
	        gps_data_.put(key, value);
	    }
	    // now notify the listeners
	    if(property_change_support_!= null)
	    {
	      // A copy of the listener array is taken, so listeners added or removed during
	      // notification do not affect this round.
	      PropertyChangeListener[] pcl =
	        property_change_support_.getPropertyChangeListeners();
	      for(int i=0; i<pcl.length ; i++)
	      {
	        // A new event is built for each listener. Old and new values are passed even when they
	        // are equal, so every change is delivered.
	        PropertyChangeEvent pce =
	          new PropertyChangeEvent(property_change_support_,key,old_value,value);
	        pcl[i].propertyChange(pce);
	        
	      }// for i
	      
	    }// if ()
	    
	  }// changeGPSData()

	public GPSPosition getGPSPosition(){
		return currPos;	
	}
}
