package com.pellatec.gpslocation.input;

/**
* interface to get GPS (GPS receiver) data
*
*/
public interface GPSDataProcessor 
  extends org.dinopolis.gpstool.gpsinput.GPSDataProcessor
{
  /** Fix Quality data item `fix_quality'. */
  public final static String FIX_QUALITY             = "fix_quality";
    /**
     * Key of the data item with the dimension of the fix; the string is "fix_dimension" though the
     * constant name says DIMENSIONS.
     */
    public final static String FIX_DIMENSIONS             = "fix_dimension";
  /** Data item `fix_time' - the time of the GPS-derived information. */
  public final static String TIME            = "fix_time";

  /** Data item `fix_date' - the date of the GPS-derived information. */
  public final static String DATE            = "fix_date";
  /** Starfire data `starfire'. */
  public final static String STARFIRE                = "starfire";
  /** RMS data `rms'. */
  public final static String RMS                     = "rms";
  /** Geoid Height data `geoid_height'. */
  public final static String GEOID_HEIGHT            = "geoid_height";
  /** magnetic heading `mag_heading'. */
  public final static String MAG_HEADING            = "mag_heading";
  /**event invoked when close the GPS */
  public final static String CLOSE_GPS            = "close";

  /** set the delay time between two points (****only to Adapter of Files****)
   */
  public void setDelayTime(int delay_time);
  
  /**pause pauses the reading of GPS data.
   */
  public void pause()
    throws InterruptedException;

  /**resume continues with the reading of GPS data.
   */
  public void resume();
  /**stops.
   */
  public void stop();
}
