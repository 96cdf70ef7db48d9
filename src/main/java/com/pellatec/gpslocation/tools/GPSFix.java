package com.pellatec.gpslocation.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dinopolis.gpstool.gpsinput.SatelliteInfo;

/**
 * Represents the fix of a GPS localization. This fix may include
 * 3D localization (latitude,longitude,altitude), speed, heading,
 * PDOP,HDOP, VDOP, and time of the measure. Each value is stored
 * together with the GPS time at which it was last set. */
public class GPSFix
{
	public static final String LATITUDE="latitude";
	public static final String LONGITUDE="longitude";
	public static final String LOCATION="location";
	public static final String ALTITUDE="altitude";
	public static final String DEPTH="depth";
	public static final String SPEED="speed";
	public static final String HEADING="heading";
	public static final String PDOP="position_dop";
	public static final String HDOP="horizontal_dop";
	public static final String VDOP="vertical_dop";
	public static final String FIX_DIMENSIONS="fix_dimension";
	public static final String FIX_QUALITY="fix_quality";
	public static final String DATETIME="datetime";
	public static final String SATELLITE_INFO="satellite_info";
	public static final String NUMBER_SATELLITES="number_satellites";
	public static final String IDS_SATELLITES="ids_satellites";
	public static final String STARFIRE="starfire";
	public static final String RMS="rms";
	public static final String GEOID_HEIGHT="geoid_height";
	public static final int FIX_QUALITY_INVALID=0;
	public static final int FIX_QUALITY_GPS=1;
	public static final int FIX_QUALITY_DGPS=2;
	public static final int FIX_DIMENSIONS_INVALID=1;
	public static final int FIX_DIMENSIONS_2D=2;
	public static final int FIX_DIMENSIONS_3D=3;

	/**
	 * Keyed by the string constants above. Each getter casts to the type its setter stores, so
	 * storing another type under a key breaks its getter with a ClassCastException.
	 */
	private Map fix=new HashMap();
	/**
	 * Holds the GPS time at which each key was last set; DATETIME is stamped with its own value.
	 */
	private Map timestamps=new HashMap();


    /**
     * Construct a new fix. Set the default to NaN for float/double 
     * and 0 for integer
     */
	public GPSFix(){
      // Must come first: setData stamps every other key with the current DATETIME value, so each
      // default below is stamped with Date(0).
      setDateTime(new Date(0));
	  setLatitude(Double.NaN);
	  setLongitude(Double.NaN);
	  setAltitude(Double.NaN);
	  setDepth(Double.NaN);
	  setSpeed(Double.NaN);
	  setHeading(Double.NaN);
	  setPDOP(Double.NaN);
	  setHDOP(Double.NaN);
	  setVDOP(Double.NaN);
	  // 0 matches neither FIX_DIMENSIONS_INVALID (1) nor the 2D/3D codes, so a new fix reports no
	  // dimension code at all.
	  setDimensions(0);
	  // 0 equals FIX_QUALITY_INVALID, so a new fix is invalid until a quality is set.
	  setQuality(0);
	  setNumberSatUsed(0);
	  // Null removes the key, so getPRNUsed and getSatelliteInfo return null until they are set.
	  setPRNUsed(null);
	  setSatelliteInfo(null);
	  setStarfire(0);
	  setRMS(Double.NaN);
	  // The geoid height defaults to 0, not NaN like the other doubles, so "not set" cannot be
	  // told apart from a real zero.
	  setGeoidHeight(0);
	}

    /** Get the latitude stored in this fix (decimal notation). */
    public double getLatitude(){
      return ((Double)getData(LATITUDE)).doubleValue();
    }

    /**
     * Set the current latitude stored in this fix.
     * 
     * @param value a double that specifies the latitude in decimal notation */
    public void setLatitude(double value){
      setData(LATITUDE,new Double(value));
    }

    /** Get the longitude stored in this fix (decimal notation). */
    public double getLongitude(){
      return ((Double)getData(LONGITUDE)).doubleValue();
    }

    /**
     * Set the current longitude stored in this fix.
     * 
     * @param value a double that specifies the longitude in decimal notation */
    public void setLongitude(double value){
      setData(LONGITUDE,new Double(value));
    }

    /** Get the altitude stored in this fix. */
    public double getAltitude(){
      return ((Double)getData(ALTITUDE)).doubleValue();
    }

    /**
     * Set the altitude stored in this fix .
     * 
     * @param value a double that represents the altitude */
    public void setAltitude(double value){
      setData(ALTITUDE,new Double(value));
    }

    /** Get the speed stored in this fix. */
    public double getSpeed(){
      return ((Double)getData(SPEED)).doubleValue();
    }

    /**
     * Set the speed stored in this fix .
     * 
     * @param value a double that represents the speed */
    public void setSpeed(double value){
      setData(SPEED,new Double(value));
    }


    /** Get the heading stored in this fix. */
    public double getHeading(){
      return ((Double)getData(HEADING)).doubleValue();
    }

    /**
     * Set the heading stored in this fix .
     * 
     * @param value a double that represents the heading */
    public void setHeading(double value){
      setData(HEADING,new Double(value));
    }

    /** Get the PDOP stored in this fix (a double, no unit). */
    public double getPDOP(){
      return ((Double)getData(PDOP)).doubleValue();
    }

    /**
     * Set the PDOP stored in this fix .
     * 
     * @param value a double that represents the PDOP */
    public void setPDOP(double value){
      setData(PDOP,new Double(value));
    }


    /** Get the HDOP stored in this fix (a double, no unit). */
    public double getHDOP(){
      return ((Double)getData(HDOP)).doubleValue();
    }

    /**
     * Set the HDOP stored in this fix .
     * 
     * @param value a double that represents the HDOP */
    public void setHDOP(double value){
      setData(HDOP,new Double(value));
    }

    /** Get the VDOP stored in this fix (a double, no unit). */
    public double getVDOP(){
      return ((Double)getData(VDOP)).doubleValue();
    }

    /**
     * Set the VDOP stored in this fix .
     * 
     * @param value a double that represents the VDOP */
    public void setVDOP(double value){
      setData(VDOP,new Double(value));
    }


    /** Get the dimension stored in this fix (an int, no unit).
     * 
     * The dimension of the fix specify if the position fix is 2D, 3D,
     * or unknown. */
    public int getDimensions(){
      return ((Integer)getData(FIX_DIMENSIONS)).intValue();
    }

    /**
     * Set the dimension of the fix stored in this fix .
     * 
     * @param value the dimension of the fix. 1=invalid, 2=2D, 3=3D */
    public void setDimensions(int value){
	  setData(FIX_DIMENSIONS,new Integer(value));
    }


    /** Get the quality of this fix. 
	 * 
	 * If quality result to invalid, none of the data
	 * of this fix can be trusted. 1 indicates normal positioning,
	 * 2 differential corrected mode */
    public int getQuality(){
      return ((Integer)getData(FIX_QUALITY)).intValue();
    }

    /**
     * Set the quality of this fix.
     * 
     * @param value the quality of this fix. 0: invalid, 1: GPS, 2:DGPS */
    public void setQuality(int value){
      setData(FIX_QUALITY,new Integer(value));
    }

    /** Get the number of satellites used for this fix. */
    public int getNumberSatUsed(){
      return ((Integer)getData(NUMBER_SATELLITES)).intValue();
    }


    /**
     * Set the number of satellites used for this fix.
     * 
     * @param value number of satellites used for the fix */
    public void setNumberSatUsed(int value){
      setData(NUMBER_SATELLITES,new Integer(value));
    }

    /** Get the array of PRN used for this fix. */
    public int[] getPRNUsed(){
      // Returns the stored array itself, so changes by the caller show up in this fix.
      return (int[])getData(IDS_SATELLITES);
    }

    /**
     * Set the PRN array used for this fix.
     * 
     * @param value array of satellites ids */
    public void setPRNUsed(int[] value){
      setData(IDS_SATELLITES,value);
    }

    /** get the Satellite info array used for this fix. */
    public SatelliteInfo[] getSatelliteInfo(){
	  return (SatelliteInfo[])getData(SATELLITE_INFO);
    }

    /** set the Satellite info array used for this fix. */
    public void setSatelliteInfo(SatelliteInfo[] value){
	  setData(SATELLITE_INFO,value);
    }

    /** Get the depth of the fix. */
    public double getDepth(){
      return ((Double)getData(DEPTH)).doubleValue();
    }

    /**
     * Set the depth of the fix.
     * 
     * @param value a double that represents the depth */
    public void setDepth(double value){
      setData(DEPTH,new Double(value));
    }

    /** Get the starfire indicator. */
    public int getStarfire(){
      return ((Integer)getData(STARFIRE)).intValue();
    }


    /**
     * Set the starfire indicator.
     * 
     * @param value the starfire indicator */
    public void setStarfire(int value){
      setData(STARFIRE,new Integer(value));
    }

    /** Get the RMS value (precision of the position). */
    public double getRMS(){
      return ((Double)getData(RMS)).doubleValue();
    }

    /**
     * Set the RMS value (precision of the position of the fix).
     * 
     * @param value a double that represents the RMS value */
    public void setRMS(double value){
      setData(RMS,new Double(value));
    }

    /** Get the geoid height */
    public double getGeoidHeight(){
      return ((Double)getData(GEOID_HEIGHT)).doubleValue();
    }

    /**
     * Set the geoid height
     * 
     * @param value a double that represents the geoid height */
    public void setGeoidHeight(double value){
      setData(GEOID_HEIGHT,new Double(value));
    }

    /** Get the current time stored in this fix. */
    public Date getDateTime(){
      return (Date)getData(DATETIME);
    }

    public int getYear(){
      Date date=(Date)getData(DATETIME);
	  // Calendar.getInstance uses the default time zone. Each derived field therefore depends on
	  // the host zone, not on GPS time. For example, Date(0) gives year 1969 west of UTC.
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  return cal.get(Calendar.YEAR);
    }

    public int getMonth(){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  // 0-based, as in Calendar: January is 0.
	  return cal.get(Calendar.MONTH);
    }

    public int getDay(){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  return cal.get(Calendar.DAY_OF_MONTH);
    }

    public int getHours(){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  // Hour of day in 0..23.
	  return cal.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes(){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  return cal.get(Calendar.MINUTE);
    }

    public int getSeconds(){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  return cal.get(Calendar.SECOND);
    }

    /**
     * Set the current time stored in this fix .
     * @param date a Date that contains the GPS date */

    public void setDateTime(Date date){
      // A null date removes DATETIME. After that, the date getters, setDate, setTime and
      // isUpToDate fail, and later setData calls store null stamps.
      setData(DATETIME,date);
    }

    /**
     * Set the current date stored in this fix.
     *
     * @param y the year
     * @param m the month (Calendar.MONTH, 0-based)
     * @param d the day of month */
    public void setDate(int y,int m,int d){
      // Only year, month and day change; hour, minute, second and milliseconds keep their old
      // values. Calendar is lenient, so m=12 or d=32 rolls over into the next year or month
      // instead of failing.
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  cal.set(Calendar.YEAR,y);
	  cal.set(Calendar.MONTH,m);
	  cal.set(Calendar.DAY_OF_MONTH,d);
	  
	  date=cal.getTime();
      setData(DATETIME,date);
    }

    /**
     * Set the current time stored in this fix .
     * @param h the hours (Calendar.HOUR_OF_DAY)
     * @param m the minutes
     * @param s the seconds */

    public void setTime(int h,int m,int s){
      Date date=(Date)getData(DATETIME);
	  Calendar cal=Calendar.getInstance();
	  cal.setTime(date);
	  cal.set(Calendar.HOUR_OF_DAY,h);
	  cal.set(Calendar.MINUTE,m);
	  cal.set(Calendar.SECOND,s);
	  
	  date=cal.getTime();
      setData(DATETIME,date);
    }

	/** Tells whether the value for the key was set at or after the current GPS time. */
	public boolean isUpToDate(String key){
	  Date gpsTime=(Date)getData(DATETIME);
	  Date dataTS=getTimestamp(key);
      // Up to date means stamp >= current GPS time. Example: a speed stamped at 12:00:00 is stale
      // once the time moves to 12:00:01. A key with no stamp throws a NullPointerException here.
      if (!dataTS.after(gpsTime) && !dataTS.equals(gpsTime))
        return false;
	  return true;
	}

	private Object getData(String key){
      return fix.get(key);
	}

	private void setData(String key,Object value){
	  // A null value removes the key from the fix but keeps its old timestamp. The int[] and
	  // SatelliteInfo[] getters then return null, while the numeric getters would throw on
	  // unboxing.
	  if (value==null)
		fix.remove(key);
	  else{
		fix.put(key,value);
		// Reference comparison on purpose; callers pass the DATETIME constant itself, so an equal
		// but distinct string would be stamped as ordinary data.
		if (key==DATETIME)
		  timestamps.put(key,value);
		else{
		  // Each value is stamped with the GPS time current when it is set, not with wall-clock
		  // time. Setting the time afterwards leaves earlier stamps unchanged, so those keys then
		  // read as stale in isUpToDate.
		  Date gpsTime=(Date)fix.get(DATETIME);
		  timestamps.put(key,gpsTime);
		}
	  }
	}

	/**
	 * Returns null for a key that has never been set. After construction every key listed in the
	 * constructor has the stamp Date(0).
	 */
	public Date getTimestamp(String key){
	  return (Date)timestamps.get(key);
	}

}
