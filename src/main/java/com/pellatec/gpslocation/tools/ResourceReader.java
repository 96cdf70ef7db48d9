package com.pellatec.gpslocation.tools;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static helpers that load images through one shared MediaTracker and build resource paths; all
 * settings are mutable statics read on each call.
 */
public class ResourceReader {

	/** Supossed number of GPS icons showing different directions to North.
	 * The icons will be separated the same angular space of 360/GPS_CURSOR_ICON_COUNT */
	public static int GPS_CURSOR_ICON_COUNT = 16;

	/** Maximum time (ms) to get an image */
	public static int IMAGE_LOAD_TIMEOUT = 1200;

	public static String IMG_SKIN_PATH = "";
	
	// prefix added to the image file names of a skin
	public static String IMG_SKIN_PREFIX = "";
	
	// the separator between directories in URLs
	public static String FILE_SEPARATOR_INSIDE_JAR = "/";
	
	public static int imageCount = 0;
	/**
	 * Every load uses ID imageCount, which is never changed here, so concurrent loads share one ID
	 * and wait on each other's images.
	 */
	public static MediaTracker mt = new MediaTracker(new Container());

	/**
	 * Gets the GPS icon number (0-15) showing direction
	 * for the specified angle
	 */
	public static int getGpsIconIndexForAngle(double angle, boolean in_radians){
		double a_in_degrees = 0;
		if(in_radians) a_in_degrees = angle * 180 / Math.PI;
		else a_in_degrees = angle;
		
		// With 16 icons the step is 22.5 degrees, so icon n covers n*22.5 plus or minus 11.25
		// degrees.
		double step = 360.0 / GPS_CURSOR_ICON_COUNT;
		// Angles beyond 1000 degrees in magnitude fall back to the North icon rather than being
		// wrapped.
		if(Math.abs(a_in_degrees) > 1000){
			System.err.println("Absurd angle: " + angle + "; in_radians = " + in_radians);
			System.err.println("Returned North icon (0)");
			return 0;
		}

		while(step >= 360) step -= 360;
		while(step < 0) step += 360;

		// Rounds to the nearest step: 350 degrees gives floor(0.5 + 15.56) = 16, which is out of
		// range and wraps below.
		int n = Math.round((float)Math.floor(0.5 + a_in_degrees / step));
		if(n < 0 || n >= GPS_CURSOR_ICON_COUNT) {
			System.err.println("Bad n = " + n + "; GPS_CURSOR_ICON_COUNT = " + GPS_CURSOR_ICON_COUNT);
			System.err.println("Forced n = n MOD GPS_CURSOR_ICON_COUNT");
			// The double modulo keeps the result in 0..count-1 for negative n too: -1 becomes 15.
			n = ((n % GPS_CURSOR_ICON_COUNT) + GPS_CURSOR_ICON_COUNT) % GPS_CURSOR_ICON_COUNT;
		}

		System.out.println("-------------- GPS icon index for icon: -----------------");
		System.out.println("angle = " + angle + "; radians = "+in_radians);
		System.out.println("returned: " + n);

		return n;
	} // getGpsIconIndexForAngle

	public static Image getImage(byte[] data) {
		Image img = Toolkit.getDefaultToolkit().createImage(data);
		mt.addImage(img, imageCount);
		try{
			// Waits at most IMAGE_LOAD_TIMEOUT ms; on timeout the image is returned anyway and may
			// still be loading or incomplete.
			mt.waitForID(imageCount, IMAGE_LOAD_TIMEOUT);
			mt.removeImage(img);
			return img;

		}catch(InterruptedException e){
			System.err.println("While downloading: " + e.getMessage());
			return null;
		} //catch
	} //getImage

	public static Image getScaled(Image img, int newwidth, int newheight) {
		// Scaled instances are produced lazily, so the tracker wait gives the scaling a chance to
		// finish before the image is used.
		Image newimage = img.getScaledInstance(newwidth, newheight, Image.SCALE_FAST);
		mt.addImage(newimage, imageCount);
		try{
			mt.waitForID(imageCount, IMAGE_LOAD_TIMEOUT);
			mt.removeImage(newimage);
			return newimage;

		}catch(InterruptedException e){
			System.err.println("While resampling: " + e.getMessage());
			return null;
		}
	} //getScaled

	public static Image getImage(File data) {
		try{
			Image img = Toolkit.getDefaultToolkit().createImage(data.getAbsolutePath());
			mt.addImage(img, imageCount);
			mt.waitForID(imageCount, IMAGE_LOAD_TIMEOUT);
			mt.removeImage(img);
			return img;  
			
		} catch (Throwable th) {
			System.err.println("While getting downloaded image: " + th.getMessage());
			return null;
		} //catch
	} //getImage
	/**
	 * 
	 * Gets an image from the URL built with dir, the skin prefix and the file name
	 */
	public static Image getResourceImage(String dir, String incomplete_file_name){
		// Joined as plain text with "/" and the skin prefix; dir must already be a valid URL base.
		String path = dir + FILE_SEPARATOR_INSIDE_JAR + IMG_SKIN_PREFIX +incomplete_file_name;
		URL imgf = null;
		try {
			imgf = new URL(path);
		} catch (MalformedURLException e) {
			System.err.println("Bad URL: "+path);
		}
		
		// If the URL was malformed, imgf stays null and the failure is caught below, returning
		// null.
		try {
			Image img = Toolkit.getDefaultToolkit().createImage(imgf);
			mt.addImage(img, imageCount);
			mt.waitForID(imageCount, IMAGE_LOAD_TIMEOUT);
			mt.removeImage(img);
			return img;  
			
		} catch (Throwable th) {
			System.err.println("While getting downloaded image: " + th.getMessage());
			return null;
		} //catch
	} //getResourceImage
	
	public static String resourceDir = "";
	
	/**
	 * Gets a file placed in the given directory under resourceDir
	 */
	public static File getResourceFile(String dir, String file_name){
	    // A null or empty resourceDir yields a path starting with the separator.
	    String filePath = resourceDir
	    	+ File.separator
	    	+ dir
			+ File.separator
			+ file_name;
	    
	    File resp = new File(filePath);
	    return resp;
	} //getResourceFile

}
