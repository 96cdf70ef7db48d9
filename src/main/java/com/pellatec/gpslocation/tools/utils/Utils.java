/*
 * Static helpers for the GPS tool. They convert points between WGS84 and a projection, and draw
 * only the newest vertices of a trail. They decide when the map extent must be re-centered on a
 * position and compute the new extent. They also find a view window, open a serial port at a given
 * speed, pick a direction icon file for an angle, and round numbers. No method shown reads or
 * writes shared state, so each call stands alone.
 */
package com.pellatec.gpslocation.tools.utils;

import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import es.iver.cyl.gvsig.crs.CrsTransformationFactory;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.cresques.cts.ICoordTrans;
import org.cresques.cts.IProjection;
import org.dinopolis.gpstool.gpsinput.nmea.GPSNmeaDataProcessor;

public class Utils {
		
	static GPSNmeaDataProcessor dataProcessor = null;
	
	public static boolean isWGS84(String abbrev){

		// Passes only codes that start with EPSG:4 and are exactly nine characters long, e.g.
		// EPSG:4326 passes and EPSG:43260 fails.
		if ((abbrev.indexOf("EPSG:4") == 0) && (abbrev.length() == 9))
			return true;

		return false;

	} //isWGS84

	public static Point2D ChangeFromWGS84(IProjection destino, Point2D point){

		ICoordTrans crs = CrsTransformationFactory.toProjected(destino);
		return crs.convert(point, null);
	}
	
	public static Point2D ChangeToWGS84(IProjection origen,Point2D point)
	{
		ICoordTrans crs = CrsTransformationFactory.fromProjected(origen);
		return crs.convert(point,null);
	}

	/**
	 * A vertex is kept once currentLength - count <= max_vertices, so with 150 vertices and max
	 * 100 it keeps indexes 50 to 149. Only the first coordinate pair of each segment is read,
	 * truncated to int pixels, and the points are joined in path order.
	 */
	public static void drawPathIteratorLastVertices(Graphics2D g, PathIterator piter, AffineTransform at, int currentLength, int max_vertices){

		ArrayList<Integer> x = new ArrayList<Integer>();
		ArrayList<Integer> y = new ArrayList<Integer>();
		double[] current = new double[6];
		int count = 0;
		while ( ! piter.isDone()) {
			if (currentLength - count <= max_vertices) {
				piter.currentSegment(current);
				x.add(new Integer((int)current[0]));
				y.add(new Integer((int)current[1]));
			} //if
			count++;
			piter.next();
		}
		int[] gx = integerArrayListToIntArray(x);
		int[] gy = integerArrayListToIntArray(y);
		g.drawPolyline(gx, gy, gx.length);		
		
	} //drawPathIteratorLastVertices

	public static int[] integerArrayListToIntArray(ArrayList<Integer> l){
		int size = l.size();
		int[] resp = new int[size];
		for (int i = 0; i<size; i++){
			resp[i] = l.get(i).intValue();
		} //for
		return resp;
	} //integerArrayListToIntArray        

	/**
	 * Returns false only when the point is strictly inside the rectangle and farther than
	 * min_distance from all four edges. With rect 0..100 on both axes and min 10, (50,50) gives
	 * false, while (95,50) gives x2 = 5 and so true.
	 */
	public static boolean NeedToMoveExtent(Rectangle2D rect, Point2D punto, double min_distance){
		double x1,x2,y1,y2;
		x1 = punto.getX()-rect.getX();
		x2 = rect.getMaxX()-punto.getX();
		y1 = punto.getY()-rect.getY();
		y2 = rect.getMaxY()-punto.getY();
		if ((x1 > 0) && (x2 > 0))
			if (((x1 <= min_distance) || (x2 <= min_distance)))
				return true;
			else      
			{
				if ((y1 > 0) && (y2 > 0))
					if (((y1 <= min_distance) || (y2 <= min_distance)))
						return true;
					else
						return false;
				else
					return true;
			}

		return true;
	} //NeedToMoveExtent

	public static Rectangle2D getNewExtent(Rectangle2D old_extent, Point2D point){

		Rectangle2D rect;
		// Keeps the old width and height and centers them on the point, e.g. a 200x100 extent
		// around (500,300) starts at (400,250).
		rect = new Rectangle2D.Double(point.getX() - old_extent.getWidth()/2, point.getY() - old_extent.getHeight()/2, old_extent.getWidth(), old_extent.getHeight());
		return rect;
	} //getNewExtent
	
	
	
	/**
	 * For a null or empty name this returns the first View window; otherwise it returns the first
	 * View whose title equals the name. It returns null when nothing matches.
	 */
	public static View GetView(String viewName) {
		IWindow[] ws = PluginServices.getMDIManager().getAllWindows();
		for (int i=0; i < ws.length; i++) {
		   if ((viewName != null) && !viewName.equals("")){
			   if ( ws[i] instanceof View) {
				 if ( ws[i].getWindowInfo().getTitle().equals(viewName)) {
					 return (View)ws[i]; 
				 } //if
			   } //if
		   }
		   else if( ws[i] instanceof View) {
			   return (View)ws[i];
		   } //if
		} //for
		return null;
	}
	
	/**
	 * 
	 *Convierte la cadena recibida en un array de doubles
	 */
	public static double[]ConvertStrToDoubleArray(String datos){
		
		// Splits on commas only, e.g. "1.5,2" gives {1.5, 2.0}. An empty or non-numeric piece
		// makes parseDouble throw NumberFormatException.
		String[] aux = datos.split(",");
		double[] result = new double[aux.length];
		
		for(int i = 0; i<aux.length; i++){
			
			result[i] = Double.parseDouble(aux[i]);
			
		} //for
		
		return result;
	} // ConvertStrToDoubleArray
	
	public static String[] getPorts() {
		
		
		// Copies the names in the vector's iteration order, casting each element to String.
		Vector ports = GPSManager.getPortNames();
	
		Iterator it = ports.iterator();
		String[] puertos = new String[ports.size()];
		String pname;
		int num = 0;
		while (it.hasNext()){	
			
			pname = (String) it.next(); 
			puertos[num] = pname;
			num++;
	
		} //while
 
		
		
		return puertos;
		
	} //getPorts
	
	public static SerialPort getPort(String port_name, int speed) throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException {
		
		CommPortIdentifier port_id = GPSManager.getPort(port_name);	
		// Waits up to 2000 ms for the port, then sets 8 data bits, 1 stop bit and no parity; a port
		// that refuses them is closed again.
		SerialPort sp = (SerialPort) port_id.open("GpsTool", 2000);
		try {
			sp.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			sp.close();
			throw e;
		}
		return sp;
		
	} //getPort
	
	public static String getIconImage(double angle) {
		
		// gps_icon.png is used when there is no angle
		// or the angle is close to pi/2
		double pi=Math.PI;
		// Bands are about 20 degrees either side of each main direction: 70 to 110 degrees gives
		// the plain icon, and below 20 or above 340 gives 0. The diagonal icons cover the gaps.
		// Double.MIN_VALUE, which AcetateTrail.getAngle returns when no angle exists, is tested
		// first; otherwise it would fall into the 0 band.
		if((angle == Double.MIN_VALUE) || ((angle > 7*pi/18) && (angle < 11*pi/18))){
			
			return "gps_icon.png";
			
		} //if        
		else if((angle < pi/9) || (angle > 17*pi/9)){
			
			return "gps_icon_0.png";
			
		} //else if
		else if((angle > 8*pi/9) && (angle < 10*pi/9)){
			
			return "gps_icon_180.png";
			
		} //else if
		else if((angle > 25*pi/18) && (angle < 29*pi/18)){
			
			return "gps_icon_270.png";
			
		} //else if
		else if ((angle >= pi/9 ) && (angle <= 7*pi/18)){
			
			return "gps_icon_45.png";
			
		} //else if
		else if ((angle >= 11*pi/18 ) && (angle <= 8*pi/9)){
			
			return "gps_icon_135.png";
			
		} //else if
		else if ((angle >= 10*pi/9 ) && (angle <= 25*pi/18)){
			
			return "gps_icon_225.png";
			
		} //else if
		else {
			
			return "gps_icon_315.png";
			
		} //else if
	} //getIconImage
	
	
	/**
	 * Round real
	 */
	public static Double Round(Double Rval, Integer Rpl) { 
	  // Scales by 10^Rpl, rounds with Math.round, then scales back, e.g. Round(3.14159, 2) gives
	  // 314.159, then 314, then 3.14. A null argument throws on unboxing.
	  Double p = Math.pow(10,Rpl); 
	  Rval = Rval * p; 
	  Long tmp = Math.round(Rval); 
	  return (double)tmp/p; 
	 } //Round
	
} // Utils
