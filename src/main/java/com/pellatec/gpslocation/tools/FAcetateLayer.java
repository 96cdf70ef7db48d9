/*
 * Builds a map layer that draws trails as red line shapes held in an in-memory driver, and keeps a
 * separate list of waypoints that are not drawn by this layer. Trails come in through addLine and
 * waypoints through addWPoint. Both lists are turned into export bytes: trails as GPX or PLT,
 * waypoints as GPX or WPT. getWayPointLayer can also build a separate point layer from the
 * waypoints. The projection taken from the view at construction is reused by the point layer and
 * written into the PLT and WPT headers, and the saved flag tracks whether waypoints have been
 * added since the last setSave(false).
 */
package com.pellatec.gpslocation.tools;

import com.pellatec.gpslocation.tools.utils.AcetateTrail;
import com.pellatec.gpslocation.tools.utils.WaypointData;
import com.pellatec.gpslocation.tracks.Waypoint;
import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;
import com.iver.cit.gvsig.exceptions.layers.LegendLayerException;
import com.iver.cit.gvsig.fmap.core.FPoint2D;
import com.iver.cit.gvsig.fmap.core.FShape;
import com.iver.cit.gvsig.fmap.core.symbols.SimpleLineSymbol;
import com.iver.cit.gvsig.fmap.drivers.ConcreteMemoryDriver;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.LayerFactory;
import com.iver.cit.gvsig.fmap.layers.VectorialDefaultAdapter;
import com.iver.cit.gvsig.fmap.rendering.SingleSymbolLegend;
import com.iver.cit.gvsig.project.documents.view.gui.BaseView;
import com.iver.cit.gvsig.project.documents.view.legend.gui.General;
import com.iver.cit.gvsig.project.documents.view.legend.gui.LabelingManager;
import com.iver.cit.gvsig.project.documents.view.legend.gui.LegendManager;
import com.iver.cit.gvsig.project.documents.view.legend.gui.ThemeManagerWindow;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.cresques.cts.IProjection;
import org.cresques.geo.Point3D;

public class FAcetateLayer extends FLyrVect  {

	/**
	 * Trails in the order addLine received them; each is also stored in the driver as a line
	 * shape, while the track exports start their loops at index 1.
	 */
	private ArrayList<AcetateTrail> trackCollection;
	/**
	 * Waypoint list: addWPoint, getWayPointList and getWayPointLayer lock on it, and the other
	 * methods read or change it without that lock.
	 */
	private ArrayList<Waypoint> tpoints;
	ConcreteMemoryDriver driver;
	IProjection proj;
	/**
	 * Set true by addWPoint; NeedToSave turns it back to false whenever the waypoint list is
	 * empty.
	 */
	protected boolean saved=false;
			
	/**
	 * The view only supplies the projection, which is stored in proj and used by every later layer
	 * and export that needs it.
	 */
	public FAcetateLayer(BaseView view, String nombre) throws LegendLayerException {
		setName(nombre);
		
		trackCollection = new ArrayList<AcetateTrail>();
			
		tpoints = new ArrayList<Waypoint>();
	
    	driver = new ConcreteMemoryDriver();
    		   	
    	driver.setShapeType(FShape.LINE);
    	
    	ArrayList<String> arrayFields = new ArrayList<String>();
    	// One column with an empty identifier, so each row added by addLine carries exactly one
    	// value.
    	arrayFields.add(""); // column NAME
    	driver.getTableModel().setColumnIdentifiers(arrayFields.toArray());
    		
		proj=view.getProjection();
		
    	VectorialDefaultAdapter va= new VectorialDefaultAdapter();
        va.setDriver(driver);
        va.setProjection(proj);
		
		// The adapter wraps the same driver that addLine feeds, so trails added later appear in
		// this layer.
		setSource(va); 
        
        SimpleLineSymbol symb=new SimpleLineSymbol();
        symb.setLineColor(new Color(255,0,0));
        symb.setLineWidth(3.0);
        SingleSymbolLegend legend=new SingleSymbolLegend(symb);
        setLegend(legend);
        
        // These calls are static and keyed by the class, so they enable the General, legend and
        // labeling tabs for every layer of this class.
        ThemeManagerWindow.setTabEnabledForLayer(General.class, FAcetateLayer.class, true);
        ThemeManagerWindow.setTabEnabledForLayer(LegendManager.class, FAcetateLayer.class, true);
        ThemeManagerWindow.setTabEnabledForLayer(LabelingManager.class, FAcetateLayer.class, true);
        
	}

	@SuppressWarnings("unchecked")
	public void addLine(AcetateTrail at) {
		
		trackCollection.add(at);
				
		Value[] auxRow = new Value[1];
		auxRow[0]=ValueFactory.createValue("");
			
		VectorialDefaultAdapter vda=(VectorialDefaultAdapter)getSource();
		((ConcreteMemoryDriver)(vda.getDriver())).addShape(at, auxRow);
	
	}

	/**
	 * Adding a waypoint marks the layer as needing to be saved.
	 */
	public void addWPoint(Waypoint tp) {
		
		synchronized(tpoints){
			tpoints.add(tp);
		}
		
		setSave(true);
    }

	/**
	 * Returns the layer's own list object, so changes made through it change the layer. The lock
	 * covers only reading the reference.
	 */
	public ArrayList<Waypoint> getWayPointList() {
		
		ArrayList<Waypoint> tp;
		
		synchronized(tpoints){
			tp = tpoints;
		}
		
		return tp;
    }

	public int WaypointCount() {
		
		return tpoints.size();
	}
	
	/**
	 * An empty waypoint list forces the result to false even after setSave(true), for example once
	 * every waypoint has been removed.
	 */
	public boolean NeedToSave(){
		
		if(tpoints.size()==0)
			saved=false;
		
		return saved;
	}
	
	public void setSave(boolean save){
		
		saved = save;
		
	}

		
	@SuppressWarnings("unchecked")
	public FLyrVect getWayPointLayer() {
			
		ConcreteMemoryDriver drv =  new ConcreteMemoryDriver();
		drv.setShapeType(FShape.POINT);
			
    	// Setting NAME, ELE, TIME and DESC attributes
    	ArrayList<String> arrayFields = new ArrayList<String>();
    	arrayFields.add("nombre"); // column NAME
    	arrayFields.add("elevacion");
    	arrayFields.add("fecha");
    	arrayFields.add("descripcion");//descripción
    		
    	drv.getTableModel().setColumnIdentifiers(arrayFields.toArray());
    		
    	synchronized(tpoints){
    			
    		for (int i = 0; i < tpoints.size(); i++) {
    				
    			Value[] auxRow = new Value[4];
    			Waypoint wp = tpoints.get(i);
    			auxRow[0] = ValueFactory.createValue(wp.getName());
    			auxRow[1] = ValueFactory.createValue(wp.getEle());
    			auxRow[2] = ValueFactory.createValue(wp.getTime());
    			auxRow[3]= ValueFactory.createValue( wp.getDesc());
    				
    			FPoint2D wpoint = new FPoint2D(wp.getLon(), wp.getLat());
    				
    			drv.addShape(wpoint, auxRow);
    		}
    	}
    		
    	VectorialDefaultAdapter va= new VectorialDefaultAdapter();
        va.setDriver(drv);
        va.setProjection(proj);
           		 					
        FLyrVect wp_layer=(FLyrVect)LayerFactory.createLayer("waypoint", drv,proj);
    	
        // Replaces the source that LayerFactory gave the layer with the adapter built above, which
        // wraps the same driver drv.
        wp_layer.setSource(va);
		
		return wp_layer;
	}
	
	/**
	 * Joins the XML heading, the gpx root tag, the current time, the trail bounds, the trk element
	 * and the closing tag; the track name is escaped.
	 */
	public byte[] getTrackAsGPX(String name) {
		
		String result = getXmlHeading();
		result = result + getGpxTag() +"\n";
		result = result + getDate() +"\n";
		result= result + getBounds() +"\n";
		result = result + getTrackTag(name);
		result = result +endGpxTag();
		
		// Encoded in UTF-8, as the header declares.
		return result.getBytes(StandardCharsets.UTF_8);
	}
	

	/**
	 * Same layout as getTrackAsGPX, but with waypoint bounds and one wpt element per waypoint.
	 */
	public byte[] getWayPointsAsGPX(String name){
		String result = getXmlHeading();
		result = result + getGpxTag() +"\n";
		result = result + getDate() +"\n";
		result= result + getWayPointBounds() +"\n";
		result = result + getWayPointTagList();
		result = result +endGpxTag();
		
		return result.getBytes(StandardCharsets.UTF_8);
	}

	
	private String getXmlHeading(){
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	}
	
	private String getGpxTag(){
		String result;
		result = "\n<gpx\n" +		"\tversion=\"1.0\"\n" +		
		"\tcreator=\"gvSIG\"\n" +
		"\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
		"\txmlns=\"http://www.topografix.com/GPX/1/0\"\n" +
		"\txsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">";
		return result;
	}
	
	private String endGpxTag(){
		return "\n</gpx>";
	}
	
	// Escapes XML special characters in text written into the GPX output
	private String escapeXml(String text){
		// String.valueOf writes a null as the text "null". The ampersand is replaced first so the
		// entities made by the later replacements are not escaped again; for example "<" becomes
		// "&lt;", not "&amp;lt;".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private String getTrackTag(String name){
		String result;
		result = "<trk>\n\t";
		result= result +"<name>"+escapeXml(name)+"</name>\n";
		result = result + "<trkseg>\n";
		result = result + getIntermediateTagList();
		result = result +"</trkseg>\n</trk>";
		return result;
	}
	
	private String getIntermediateTagList(){
		
		String result ="";
		// Starts at index 1: the first trail holds only the first fix, which the second trail
		// starts with; the bounds and PLT export skip it the same way.
		for(int i =1;i<trackCollection.size();i++){
			AcetateTrail at = trackCollection.get(i);
			Point3D[] ptos= at.getPuntos();
			for(int j =0;j<ptos.length;j++){
				if(isExported(i, j)){
					Point3D p = ptos[j];
					// Latitude is taken from Y, longitude from X and elevation from Z.
					result = result + "<trkpt lat=\"" + String.valueOf(p.getY())+"\" ";				
					result = result + "lon=\"" + String.valueOf(p.getX())+"\">\n\t";
					result = result + "<ele>"+ String.valueOf(p.getZ())+"</ele>\n</trkpt>\n";
				}
			}
		}
		return result;
	}

	/**
	 * Point index 1 of a trail starts the next trail, so it is exported only for the last trail;
	 * the GPX, bounds and PLT exports apply this same rule.
	 */
	private boolean isExported(int trail, int point){
		// Example with three trails (indices 0 to 2): point 1 of trail 1 is skipped, and point 1
		// of trail 2 is kept because that trail is last.
		return point!=1 || trail==trackCollection.size()-1;
	}

	private String getWayPointTagList(){
		
		String result =""; 
		for(int i = 0; i<tpoints.size();i++){
			Waypoint wp = tpoints.get(i);
			double lat = wp.getLat();
			double lon = wp.getLon();
			double ele = wp.getEle();
			// Every waypoint is written with the same fixed sym value.
			result = result + "<wpt lat=\"" + String.valueOf(lat)+"\" ";
			result = result + "lon=\"" + String.valueOf(lon) + "\">\n\t";		
			result = result + "<ele>"+ String.valueOf(ele)+"</ele>\n";
			result = result + "<name>"+escapeXml(wp.getName())+"</name>\n";
			result = result + "<desc>"+escapeXml(wp.getDesc())+"</desc>\n";
			result = result + "<sys>Flag, Blue</sys>\n</wpt>\n";
		}
		return result;
	}
	
	/**
	 * Each field after the year is padded to two digits with a leading zero; the values come from
	 * the default Calendar.
	 */
	private String getDate(){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String dia= "";
		if(c.get(Calendar.DAY_OF_MONTH)<10){
			dia = "0"+String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}else{
			dia = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}
		// Month is zero-based in Calendar, hence the +1; e.g. March 5 gives "2024-03-05".
		String fecha = String.valueOf(c.get(Calendar.YEAR))+"-";
		if(c.get(Calendar.MONTH)+1<10)
			fecha=fecha+"0";
		fecha = fecha+String.valueOf(c.get(Calendar.MONTH)+1)+"-" +dia+"T";
		if(c.get(Calendar.HOUR_OF_DAY)<10)
			fecha=fecha+"0";
		fecha = fecha + String.valueOf(c.get(Calendar.HOUR_OF_DAY))+":";
		if(c.get(Calendar.MINUTE)<10)
			fecha=fecha +"0";
		fecha = fecha +String.valueOf(c.get(Calendar.MINUTE))+":";
		if(c.get(Calendar.SECOND)<10)
			fecha=fecha +"0";
		fecha = fecha +String.valueOf(c.get(Calendar.SECOND))+"Z";
		
		return "<time>" +fecha+"</time>";
	}
	
	
	private String getBounds(){
		String result ="";
		// With no points the infinities stay, and no bounds are written.
		double minlat= Double.POSITIVE_INFINITY;
		double minlon= Double.POSITIVE_INFINITY;
		double maxlat= Double.NEGATIVE_INFINITY;
		double maxlon= Double.NEGATIVE_INFINITY;
		for(int i =1;i<trackCollection.size();i++){
			AcetateTrail at = trackCollection.get(i);
			Point3D[] ptos= at.getPuntos();
			for(int j =0;j<ptos.length;j++){
				if(isExported(i, j)){
					Point3D p = ptos[j];					
					if(p.getX()<minlon)
						minlon =p.getX();
					if(p.getX()>maxlon)
						maxlon = p.getX();
					if(p.getY()<minlat)
						minlat=p.getY();
					if(p.getY()>maxlat)
						maxlat=p.getY();
				}
			}
		}
		// No exported point leaves min at +infinity and max at -infinity, so min > max and an
		// empty string is returned.
		if(minlat>maxlat)
			return result;
		result = result + "<bounds minlat=\"" + String.valueOf(minlat)+"\" ";
		result = result + "minlon=\"" + String.valueOf(minlon) + "\" ";		
		result = result + "maxlat=\"" + String.valueOf(maxlat)+"\" ";
		result = result + "maxlon=\"" + String.valueOf(maxlon)+"\"/>";
		return result;
	}
	
	/**
	 * Bounds are computed over all waypoints, using lat and lon exactly as stored.
	 */
	private String getWayPointBounds(){
		String result ="";
		double minlat= Double.POSITIVE_INFINITY;
		double minlon= Double.POSITIVE_INFINITY;
		double maxlat= Double.NEGATIVE_INFINITY;
		double maxlon= Double.NEGATIVE_INFINITY;
		for(int i =0;i<tpoints.size();i++){
			Waypoint wp = tpoints.get(i);			
			double lat = wp.getLat();
			double lon = wp.getLon();			
			if(lon<minlon)
				minlon =lon;
			if(lon>maxlon)
				maxlon = lon;
			if(lat<minlat)
				minlat=lat;
			if(lat>maxlat)
				maxlat=lat;
			
		}
		result = result + "<bounds minlat=\"" + String.valueOf(minlat)+"\" ";
		result = result + "minlon=\"" + String.valueOf(minlon) + "\" ";		
		result = result + "maxlat=\"" + String.valueOf(maxlat)+"\" ";
		result = result + "maxlon=\"" + String.valueOf(maxlon)+"\"/>";
		return result;
	}

	/**
	 * A pos of -1 means the last waypoint in the list, for example the one just added by
	 * addWPoint.
	 */
	public void ChangeWPProperties(int pos, String name, String desc) {
		
		if(pos ==-1){
			tpoints.get(tpoints.size()-1).setName(name);
    		tpoints.get(tpoints.size()-1).setDesc(desc);
		}else{
			tpoints.get(pos).setName(name);
			tpoints.get(pos).setDesc(desc);
		}
	}



	/**
	 * Writes four header lines, a track line and a "0" line, then one line per exported point:
	 * lat, lon, a flag, elevation in feet, an empty field and the current time.
	 */
	public byte[] getTrackAsPlt() {
		
		String result ="";
		
		result = result + "gvSIG Track Point File Version 1.1\n";
		result = result + proj.getAbrev()+"\n";
		result = result + "Altitud is in feet\n";
		result = result + "Reserved\n";
		Date date = new Date();
		result = result + "0,2,255," + date.toString()+",1,0,2,8421376\n";
		result = result + "0\n";		
		for(int i =1;i<trackCollection.size();i++){
			AcetateTrail at = trackCollection.get(i);
			Point3D[] ptos= at.getPuntos();
			for(int j =0;j<ptos.length;j++){
				if(isExported(i, j)){
					result = result + String.valueOf(ptos[j].getY())+",";
					result = result + String.valueOf(ptos[j].getX())+",";
					// The flag is 1 only for points of trail index 1, the first trail the loop
					// exports, and 0 for all later trails.
					if(i==1)
						result = result +"1,";
					else
						result = result +"0,";					
					// Dividing by 0.3048 converts to feet, so a Z of 100 gives about 328.08.
					double ele_feet = ptos[j].getZ()/0.3048;
					result = result + String.valueOf(ele_feet)+",";
					result = result + ","+getFormattedDate()+"\n";
				}
			}
		}
		return result.getBytes();
	}

	/**
	 * Unlike getDate, only the day is padded. Day 5, month 3 at 9:07:03 gives "05-3-" followed by
	 * the year, then ",9:7:3".
	 */
	private String getFormattedDate(){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String result="";
		String dia= "";
		if(c.get(Calendar.DAY_OF_MONTH)<10){
			dia = "0"+String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}else{
			dia = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}
		// Month is zero-based in Calendar, hence the +1, as in getDate.
		result=result+dia+"-"+String.valueOf(c.get(Calendar.MONTH)+1)+
				"-" + String.valueOf(c.get(Calendar.YEAR));
		
		int hora = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int seg = c.get(Calendar.SECOND);
		result=result +","+String.valueOf(hora)+":"
				+String.valueOf(min)+":"+String.valueOf(seg);
		
		return result;
		
		
	}
	
	/**
	 * Returns the first waypoint in list order that matches, with its index; if none matches, the
	 * result holds a null waypoint and -1.
	 */
	public WaypointData SelectWaypoint(Rectangle2D rect) throws IllegalArgumentException {
		
		WaypointData wpd = null;
		Waypoint wp = null;
		
		if(rect == null)
			throw new IllegalArgumentException("Parámetro inválido");
		
		for (int i = 0; i < tpoints.size(); i++) {
			wp=tpoints.get(i);
						
			double x = wp.getLon();
			double y = wp.getLat();
						
			// The test box is 0.5 by 0.5 coordinate units with its corner at (lon, lat), so it
			// reaches 0.5 above and to the right of the waypoint.
			if (rect.intersects(x, y, 0.5, 0.5)) {
							
				wpd = new WaypointData(wp, i);
				return wpd;
			}
		}
		
		wp=null;			
		wpd = new WaypointData(wp, -1);
		
		return wpd;
		
	}
	
	/**
	 * A negative index throws with a message that gives the index and the list size.
	 */
	public Waypoint getWaypoint(int pos) {
		
		if((pos<0)||(pos>tpoints.size()))
			throw new IndexOutOfBoundsException("Index = " + String.valueOf(pos)+" and array size is "+tpoints.size());
		else
			return tpoints.get(pos);
	}
	
	/**
	 * Uses the same box test as SelectWaypoint and removes only the first match; the saved flag is
	 * not changed.
	 */
	public Waypoint RemoveWaypoint(Rectangle2D rect) {

		Waypoint wp = null;
		
		if(rect == null)
			throw new IllegalArgumentException("Parámetro inválido");
		
		for (int i = 0; i < tpoints.size(); i++) {
			wp=tpoints.get(i);
						
			double x = wp.getLon();
			double y = wp.getLat();
						
			if (rect.intersects(x, y, 0.5, 0.5)) {
				tpoints.remove(i);
				return wp;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Removes the waypoint at that index and returns it; the saved flag is not changed.
	 */
	public Waypoint RemoveWaypoint(int pos) {
		
		Waypoint wp=null;
			
		if((pos<0)||(pos>tpoints.size()))
			throw new IndexOutOfBoundsException("Index = " + String.valueOf(pos)+" and array size is "+tpoints.size());
		else {
			wp = tpoints.get(pos);
			tpoints.remove(pos);
		}
		return wp;
	}
	
	/**
	 * Writes four header lines, then one line per waypoint numbered from 1, with lon before lat
	 * (the reverse of the PLT order), and elevation in feet.
	 */
	public byte[] getWaypointAsWpt () {
		
		String result ="";
		
		result = result + "gvSIG Waypoint File Version 1.1\n";
		result = result + proj.getAbrev() +"\n";
		result = result + "Reserved 2\n";
		result = result + "Reserved 3\n";
		
		// No more than 1000 waypoints are written; any beyond index 999 are left out.
		for(int i =0;i<tpoints.size() && i<1000;i++) {
			Waypoint wp = tpoints.get(i);
			// Name and description are written as stored, without any escaping.
			result = result + String.valueOf(i+1)+","+wp.getName()+",";
			result = result + String.valueOf(wp.getLon())+","+String.valueOf(wp.getLat());
			result = result + ","+getFormattedDate()+",0,1,3,0,65535";
			result = result + ","+wp.getDesc()+",0,0,0,";
			double ele_feet = wp.getEle()/0.3048;
			result = result + String.valueOf(ele_feet)+",6,0,17\n";
		}		
		return result.getBytes();
		
	}
	
}
