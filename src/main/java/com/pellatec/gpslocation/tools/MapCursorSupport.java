/*
 * Connects a GPS feed to a map view. As a listener registered with the GPSManager, it converts
 * each fix from the GPS projection into the view's projection and shifts the extent when the fix
 * nears an edge. It then replaces the view's position marker graphic and extends a trail kept on
 * an acetate layer. Waypoints are projected the same way and shown as graphics tracked per
 * waypoint so they can be removed; track and waypoints can be written to SHP, GPX, PLT or WPT
 * files. The static images table keeps one marker per view across instances.
 */
package com.pellatec.gpslocation.tools;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.gui.WPPropertiesDialog;
import com.pellatec.gpslocation.listeners.GPSRelevantEventsListener;
import com.pellatec.gpslocation.tools.utils.AcetateTrail;
import com.pellatec.gpslocation.tools.utils.ExportToSHP;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.pellatec.gpslocation.tools.utils.WaypointData;
import com.pellatec.gpslocation.tracks.Waypoint;
import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiFrame.MainFrame;
import com.iver.cit.gvsig.exceptions.layers.LegendLayerException;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.core.FPoint2D;
import com.iver.cit.gvsig.fmap.core.FShape;
import com.iver.cit.gvsig.fmap.core.GeneralPathX;
import com.iver.cit.gvsig.fmap.core.IGeometry;
import com.iver.cit.gvsig.fmap.core.ShapeFactory;
import com.iver.cit.gvsig.fmap.core.v02.FSymbol;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.GraphicLayer;
import com.iver.cit.gvsig.fmap.rendering.FGraphic;
import com.iver.cit.gvsig.project.documents.view.gui.BaseView;

import es.iver.cyl.gvsig.crs.CrsTransformationFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.OperationsException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.cresques.cts.ICoordTrans;
import org.cresques.cts.IProjection;

public class MapCursorSupport implements GPSRelevantEventsListener {

	private MapCursor gps_cursor;
	private static int GPS_CURSOR_DIAMETER = 29;

	private GPSManager gpsManager;

	private boolean gpsPositionVisible = false;

	/**
	 * Shared by every instance and keyed by view; holds the marker currently on that view's
	 * graphics layer, replaced on each fix and removed by gpsClose.
	 */
	private static Hashtable<BaseView,FGraphic> images = new Hashtable<BaseView,FGraphic>();
	private BaseView view;
	private MapControl theMapControl;
	private GraphicLayer layer;

	/**
	 * True until the first fix; on that fix the old marker is removed only if the shared table
	 * already holds one for this view.
	 */
	protected boolean first = true;

	protected boolean show_track;

	/**
	 * Map coordinates of the previous fix; null until the first fix is handled.
	 */
	private Point2D last_point = null;
	/**
	 * 18 by 18 crop of the map buffer around the latest fix.
	 */
	private BufferedImage image;

	private FAcetateLayer track_layer;

	/**
	 * Open trail; each fix extends it, hands it to the layer and replaces it with a new trail
	 * starting at that fix.
	 */
	private AcetateTrail track;

	// the trail drawn last, which ends at the current fix
	private AcetateTrail last_trail;

	private String track_layer_name = "ruta_gps";
	private IProjection proj;
	private ICoordTrans coord_transf;
	/**
	 * Set by showFileDialog from the chosen filter; when neither this nor selected_gpx is set, the
	 * PLT or WPT writer is used.
	 */
	private boolean selected_shp;

	private boolean selected_gpx;

	/**
	 * Restricts the renamed-layer branch in UpdateTrack to the first fix of this instance; count
	 * supplies the name suffix.
	 */
	private boolean first_time = true;

	private int count;
	
	/**
	 * Graphics drawn for each waypoint, in order: the flag from AddWayPoint first, then each
	 * selection marker from ModifiedWaypoint. RemoveLastImage removes the newest.
	 */
	private Hashtable<Waypoint, ArrayList<FGraphic>> wp_images;

	/**
	 * Registration with the GPS manager comes last, after the transformation, trail layer and
	 * trail that the event handlers use are in place. If the acetate layer cannot be built, the
	 * exception is only printed and track_layer stays null.
	 */
	public MapCursorSupport(BaseView v, GPSManager gps_manag, boolean s_track,
			IProjection projection) {
		this.theMapControl = v.getMapControl();
		this.view = v;
		this.show_track = s_track;
		this.proj = projection;
		selected_shp = false;
		selected_gpx = false;
		this.count = 0;
		this.layer = this.theMapControl.getMapContext().getGraphicsLayer();
		wp_images = new Hashtable<Waypoint, ArrayList<FGraphic>>();
		// A null first cursor icon would make the MapCursor constructor throw, because it reads
		// the icon's size.
		IconResourceReader.updateIconPaths("image", 1);
		this.gps_cursor = new MapCursor(
				IconResourceReader.GPS_CURSOR_ICON[0]);
		this.gps_cursor.setVisible(false);
		
		// Obtenemos un objeto transformación de coordenadas
		// que transforma del SRS PROJ al SRS seleccionado en la vista
		this.coord_transf = CrsTransformationFactory
				.getSensibleTransformation(projection,
						theMapControl.getProjection());
		
		try {
			track_layer = new FAcetateLayer(view, track_layer_name);
		} catch (LegendLayerException e) {
			e.printStackTrace();
		}
		GeneralPathX gp = new GeneralPathX();
		this.track = new AcetateTrail(gp);
		
		gpsManager = gps_manag;
		gpsManager.setMapCursorSupport(this);
		gpsManager.addGPSRelevantEventsListener(this);
	}

	/**
	 * Draws at the component's position plus the caller's offset, and only while the component is
	 * visible.
	 */
	public void drawCursor(Graphics g, int offx, int offy) {
		if (gps_cursor.isVisible()) {
			int off_x = gps_cursor.getX();
			int off_y = gps_cursor.getY();
			g.drawImage(gps_cursor.getIcon(), off_x + offx, off_y + offy,
					null);
		}
	}

	public boolean getGpsPositionVisible() {
		return gpsPositionVisible;
	}
	
	public void addCursor(Container map_control){
		if (gps_cursor != null) {
			map_control.add(gps_cursor);
		}else{
			System.err.println("Cursor is NULL");
		}
	}
	

	/**
	 * The cursor shows only when position display is on and the manager's show-icon setting is on;
	 * the flag itself keeps the requested value.
	 */
	public void setViewGPSPosition(boolean b) {

		this.gpsPositionVisible = b;
		gps_cursor.setVisible(b && gpsManager.isShowIcon());

	}

	public void switchViewGPSPosition() {
		gpsPositionVisible = !gpsPositionVisible;
		gps_cursor.setVisible(gpsPositionVisible && gpsManager.isShowIcon());
	}

	/**
	 * Each fix is projected, the old marker is dropped, and the viewport is given an extent if it
	 * has none. The view is recentred when the point is near the edge, the map image is cropped
	 * around the point, and the trail is extended to get an angle. Finally a new marker with an
	 * icon chosen for that angle is placed and graphics are redrawn. A projection failure becomes
	 * an OperationsException naming the expected projection.
	 */
	public void gpsNewPosition(double longitude, double latitude) throws OperationsException {
		Point2D point = new Point2D.Double(longitude, latitude);

		Point2D coords;
		try{
		coords = coord_transf.convert(point, null);
		}catch(Exception oe){
			throw(new OperationsException("La proyecci\u00f3n del GPS es incorrecta: no es " +  proj.getAbrev()) );
		}

		// Removes the marker placed by the previous fix or, on the first fix, the one an earlier
		// instance left for this view.
		if (!first || (first && (images.get(view) != null))) {
			layer.removeGraphic(images.get(view));
		}
		first = false;

		Rectangle2D extent = theMapControl.getMapContext().getViewPort()
				.getAdjustedExtent();

		// With no extent yet, a 1000 by 1000 map-unit extent at the origin is set and read back.
		if (extent == null) {
			theMapControl.getMapContext().getViewPort().setExtent(new Rectangle2D.Double(0,0,1000,1000));
			extent = theMapControl.getMapContext().getViewPort()
			.getAdjustedExtent();			
		}

		// The map length of 40 pixels is passed as the margin to the edge check.
		double distance = theMapControl.getMapContext().getViewPort()
				.toMapDistance(40);

		// Revisamos si el punto está dentro de la imagen, y si no, movemos la
		// extent
		if (Utils.NeedToMoveExtent(extent, coords, distance)) {
			// After the first fix, the map is drawn into the control's buffer before the extent
			// changes; drawing errors are ignored.
			if (last_point != null) {
				BufferedImage buff = theMapControl.getImage();
				Graphics2D graph = buff.createGraphics();
				try {
					theMapControl.getMapContext().draw(buff, graph,
							theMapControl.getMapContext().getScaleView());
				} catch (Exception e) {
				}
			}
			Rectangle2D new_extent = Utils.getNewExtent(extent, coords);
			theMapControl.getMapContext().getViewPort()
					.setExtent(new_extent);
		}

		BufferedImage bi = theMapControl.getImage();
		Point2D pxl = theMapControl.getViewPort().fromMapPoint(coords);

		if (last_point != null) {
			Graphics2D graphic = bi.createGraphics();
			try {
				theMapControl.getMapContext().draw(image, graphic,
						theMapControl.getMapContext().getScaleView());
			} catch (Exception e) {
			}
			BufferedImage buffer_image = theMapControl.getImage();
			// The crop takes 18 by 18 pixels starting 9 pixels left of and above the fix; a fix
			// within 9 pixels of the buffer's edge makes getSubimage throw RasterFormatException.
			image = buffer_image.getSubimage(
					(int) pxl.getX() - 9,
					(int) pxl.getY() - 9, 18, 18);

		} else {
			image = bi.getSubimage((int) pxl.getX() - 9,
					(int) pxl.getY() - 9, 18, 18);
		}

		// UpdateTrack returns the trail's angle after adding this fix, and Utils.getIconImage
		// turns it into a file name under image/.
		double angle = UpdateTrack(coords);

		String icon = "image/" + Utils.getIconImage(angle);

		// Size 18 matches the crop; the marker is stored for this view so the next fix or gpsClose
		// can remove it.
		FGraphic graph = setImage(coords, icon, 18);

		images.put(view, graph);

		theMapControl.drawGraphics();

		last_point = coords;
	}

	public void gpsNewSpeed(double speed) {
	}

	/**
	 * Shows the altitude rounded to 2 decimals in the status bar and sets it on both the open
	 * trail and the last finished one.
	 */
	public void gpsNewAltitude(double altitude) {
		MainFrame mF = PluginServices.getMainFrame();
		mF.getStatusBar()
				.setMessage("altura",
						" H = "
								+ Utils.Round(altitude, 2));
		track.setAltitudPoint(altitude);
		if (last_trail != null) last_trail.setAltitudPoint(altitude);
	}

	public void gpsNewPDOP(double pdop) {
	}

	public void gpsNewQuality(int quality) {
	}

	protected int gpsStatus = 0;

	public void gpsNewStatus(int status) {
	}

	/**
	 * Swaps the cursor icon for the one ResourceReader picks for this heading; setIcon recomputes
	 * the half-sizes.
	 */
	public void gpsNewHeading(double heading) {
		int ind = ResourceReader.getGpsIconIndexForAngle(heading, false);
    	Image icon = IconResourceReader.GPS_CURSOR_ICON[ind];
		gps_cursor.setIcon(icon);
	}

	public void gpsNewStarfire(int starfire) {
	}

	public void gpsNewRMS(double rms) {
	}

	public void gpsNewSatsUsed(int satUsed) {
	}

	/**
	 * Builds an icon symbol from a class-loader resource, adds it to the view's graphics layer and
	 * places one point graphic using it, so every call adds a new symbol. Spaces in the URL become
	 * %20 so URI parsing accepts them; if parsing still fails an error dialog is shown and the
	 * graphic is still added. A missing resource gives a null URL and a NullPointerException.
	 */
	public FGraphic setImage(Point2D point, String path, int size) {

		GraphicLayer layer = view.getMapControl().getMapContext()
				.getGraphicsLayer();

		FSymbol symbol = new FSymbol(FShape.POINT);

		// Icon symbol style
		symbol.setStyle(35);

		URL url = PluginServices.getPluginServices(this).getClassLoader()
				.getResource(path);
		String urlStr = url.toString().replaceAll(" ", "%20");
		try {
			symbol.setIconURI(new URI(urlStr));
		} catch (URISyntaxException e) {
			JOptionPane.showMessageDialog((Component) PluginServices
					.getMainFrame(), "<html>"
					+ PluginServices.getText(this, e.getMessage())
					+ "</html>", PluginServices.getText(this, "Error"),
					JOptionPane.ERROR_MESSAGE);
		}

		// With the size counted in pixels, markers keep the same screen size at any scale.
		symbol.setSizeInPixels(true);

		symbol.setSize(size);

		Integer featureIndex = layer.addSymbol(symbol);

		IGeometry geom = ShapeFactory.createPoint2D(new FPoint2D(point));

		FGraphic graph = new FGraphic(geom, featureIndex);
		layer.addGraphic(graph);

		return graph;

	}

	public Hashtable<BaseView, FGraphic> getImages() {
		return images;
	}

	/**
	 * Adds the fix to the open trail and reads its angle. When a trail exists, the trail now
	 * ending at this fix is handed to the layer if tracking is shown and is kept as last_trail. A
	 * new trail seeded with the same fix becomes the open one, so each later trail runs from the
	 * previous fix to the current one.
	 */
	private double UpdateTrack(Point2D coords) {

		GeneralPathX gp = new GeneralPathX();

		double angle;
		if (track == null) {

			track = new AcetateTrail(gp);
			track.addVertex(coords.getX(), coords.getY());

			angle = track.getAngle();

		} else {

			track.addVertex(coords.getX(), coords.getY());

			angle = track.getAngle();

			if (show_track) track_layer.addLine(track);

			AcetateTrail aux_track = new AcetateTrail(gp);
			last_trail = track;
			track = aux_track;
			track.addVertex(coords.getX(), coords.getY());
		}

		// With tracking shown, the layer is added if no layer has the default name. If one exists,
		// this instance's layer is renamed and added, but only on its first fix; count starts at
		// 0, so the name becomes ruta_gps0.
		if (show_track) {
			if (theMapControl.getMapContext().getLayers().getLayer(
					track_layer_name) == null)
				theMapControl.getMapContext().getLayers()
						.addLayer(track_layer);
			else if (first_time) {
				track_layer.setName(track_layer_name + String.valueOf(count));
				theMapControl.getMapContext().getLayers()
						.addLayer(track_layer);
				count++;
			}
		}

		first_time = false;

		return angle;

	}

	public void ExportToShape(File file, FLyrVect layer) {
		ExportToSHP exp = new ExportToSHP();
		exp.Export(view.getMapControl().getMapContext(), layer, file);
	}

	/**
	 * Asks about the track only when it is shown, then asks about waypoints if the layer reports
	 * unsaved ones. OK_OPTION equals YES_OPTION, so the Yes button saves. The filter chosen in the
	 * dialog picks SHP export, GPX or, otherwise, PLT.
	 */
	public void close() {
		if (show_track) {
			int resp = JOptionPane.showConfirmDialog(view,
					"Desea guardar la ruta trazada por el GPS?");
			File file;
			if (resp == JOptionPane.OK_OPTION) {
				file = showFileDialog(false);
				if (file != null) {
					if (selected_shp) {
						ExportToShape(file, track_layer);
					} else {
						byte[] content;
						if (selected_gpx) {
							content = track_layer.getTrackAsGPX(file.getName());
							WriteFile(file, content);
						} else {
							content = track_layer.getTrackAsPlt();
							WriteFile(file, content);
						}
					}
				}
			}
		}

		if (track_layer.NeedToSave()) {
			int resp = JOptionPane.showConfirmDialog(view,
					"Desea guardar los puntos ubicados?");
			if (resp == JOptionPane.OK_OPTION) {
				saveWayPoint();
			}
		}

	}

	/**
	 * Projects the waypoint into the view's projection and builds a new Waypoint from the
	 * projected y and x with the other fields copied. That copy goes to the layer and is the key
	 * for its graphics, with the flag graphic as the first entry.
	 */
	public void AddWayPoint(Waypoint wp) {

		Point2D point = new Point2D.Double(wp.getLon(), wp.getLat());
		Point2D coords = coord_transf.convert(point, null);
		Waypoint wp1 = new Waypoint(coords.getY(), coords.getX(), wp.getEle(),
				wp.getGeoHeight(), wp.getRMS(), wp.getStarfire(), wp.getTime());
		track_layer.addWPoint(wp1);
		FGraphic wp_image_pos = setImage(coords,
				"image/flag_selected.png", 40);
		ArrayList<FGraphic> arr = new ArrayList<FGraphic>();
		arr.add(wp_image_pos);
		wp_images.put(wp1, arr);
		theMapControl.drawGraphics();

	}

	private double toMapDistance(int pixel) {
		return theMapControl.getViewPort().toMapDistance(pixel);
	}

	/**
	 * Writes the waypoint layer in the chosen format and clears the layer's save flag; a cancelled
	 * dialog returns null and leaves the flag set.
	 */
	public void saveWayPoint() {
		File file = showFileDialog(true);
		if (file != null) {
			if (selected_shp) {
				ExportToShape(file, track_layer.getWayPointLayer());
			} else {
				byte[] content;
				if (selected_gpx) {
					content = track_layer.getWayPointsAsGPX(file.getName());
					WriteFile(file, content);
				} else {
					content = track_layer.getWaypointAsWpt();
					WriteFile(file, content);
				}
			}
			track_layer.setSave(false);
		}
	}

	/**
	 * The dialog offers GPX first, then WPT for waypoints or PLT for tracks, then SHP, with no
	 * accept-all filter. The chosen filter's extension replaces whatever extension was typed.
	 */
	private File showFileDialog(boolean waypoint) {
		File file = null;
		ExtGenericFileFilter shp_filter = new ExtGenericFileFilter("shp",
				PluginServices.getText(this, "SHP"));
		ExtGenericFileFilter gpx_filter = new ExtGenericFileFilter("gpx",
				PluginServices.getText(this, "GPX"));
		ExtGenericFileFilter plt_filter = new ExtGenericFileFilter("plt",
				PluginServices.getText(this, "TrackOziFile"));
		ExtGenericFileFilter wpt_filter = new ExtGenericFileFilter("wpt",
				PluginServices.getText(this, "WayPointOziFile"));

		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(gpx_filter);
		if (waypoint) {
			fc.addChoosableFileFilter(wpt_filter);
		} else {
			fc.addChoosableFileFilter(plt_filter);
		}
		fc.addChoosableFileFilter(shp_filter);
		int ret = fc.showOpenDialog((Component) PluginServices.getMainFrame());
		if (ret == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getAbsolutePath();
			ExtGenericFileFilter ff_sel = (ExtGenericFileFilter) fc
					.getFileFilter();
			String ext = ff_sel.getExtension()[0];
			// Strip only the file name's extension, not dots in folder names
			int dot = path.lastIndexOf('.');
			int sep = path.lastIndexOf(File.separatorChar);
			// Example: /data/v1.2/route.txt with the GPX filter becomes /data/v1.2/route.gpx.
			// /data/v1.2/route also becomes /data/v1.2/route.gpx, because its last dot lies before
			// the last separator.
			String base = (dot > sep) ? path.substring(0, dot) : path;
			// These flags stay set until the next dialog and decide the writer in close and
			// saveWayPoint.
			selected_shp = ext.equals("shp");
			selected_gpx = ext.equals("gpx");
			file = new File(base + "." + ext);
		}
		return file;
	}

	public boolean NeedSave() {
		return track_layer.NeedToSave();
	}

	/**
	 * Replaces the source projection and rebuilds the transformation used for later fixes and
	 * waypoints.
	 */
	public void setProjOrig(IProjection projection) {
		this.proj = projection;
		coord_transf = CrsTransformationFactory
				.getSensibleTransformation(proj, theMapControl
						.getProjection());
	}

	private void WriteFile(File dest, byte[] data) {
		try {
			// The stream is closed also when write throws; an error is shown to the user.
			if (!dest.exists()) dest.createNewFile();
			// FileOutputStream truncates an existing file, so its earlier content is replaced.
			FileOutputStream out = new FileOutputStream(dest);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(), "<html>" + e.getMessage() + "</html>",
					PluginServices.getText(this, "Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void ChangeWPProperties(int pos, String name, String desc) {
		track_layer.ChangeWPProperties(pos, name, desc);
	}

	/**
	 * When the layer finds a waypoint in the rectangle (position not -1), a selection marker is
	 * appended to that waypoint's graphics and a properties dialog opens for its position. The
	 * stored waypoint already holds projected values from AddWayPoint, so no transformation is
	 * applied here.
	 */
	public void ModifiedWaypoint(Rectangle2D rect) throws IOException {
		WaypointData wpd = this.track_layer.SelectWaypoint(rect);
		if(wpd.getPosicion()!= -1)
		{
			Waypoint wp = wpd.getWaypoint();
			Point2D p = new Point2D.Double(wp.getLon(), wp.getLat());
			FGraphic image_pos = setImage(p, "image/yf.png", 40);
			ArrayList<FGraphic> arr = wp_images.get(wp);
			arr.add(image_pos);
			wp_images.put(wp, arr);
			GPSManager gps = ConnectDialog.getGPSManager(view);
			theMapControl.drawGraphics();
			WPPropertiesDialog wpp = new WPPropertiesDialog(gps, wp.getName(), wp.getDesc(), wpd.getPosicion());
			PluginServices.getMDIManager().addCentredWindow(wpp);
		}
	}

	public int WaypointCount() {
		return this.track_layer.WaypointCount();
	}

	/**
	 * Removes this view's marker and its table entry, then runs the save prompts in close, then
	 * redraws the map.
	 */
	public void gpsClose() {
		view.getMapControl().getMapContext().getGraphicsLayer().removeGraphic(getImages().get(view));
		getImages().remove(view);
		close();
		view.getMapControl().drawMap(true);
	}

	/**
	 * Removes the newest graphic of the waypoint at this position, normally the selection marker
	 * from ModifiedWaypoint, from both the layer and the list.
	 */
	public void RemoveLastImage(int pos) {
		Waypoint wp = this.track_layer.getWaypoint(pos);
		FGraphic position = wp_images.get(wp).get(wp_images.get(wp).size()-1);
		layer.removeGraphic(position);
		theMapControl.drawGraphics();
		wp_images.get(wp).remove(wp_images.get(wp).size()-1);
	}

	/**
	 * A null from the layer means no waypoint was hit and nothing changes; otherwise every graphic
	 * of that waypoint leaves the graphics layer before the map is redrawn.
	 */
	public void RemoveWaypoint(Rectangle2D rect) {
		Waypoint wp = this.track_layer.RemoveWaypoint(rect);
		if(wp == null) return;
		ArrayList<FGraphic> arr = wp_images.get(wp);
		for(int i = 0; i < arr.size(); i++){
			layer.removeGraphic(arr.get(i));
		}
		theMapControl.drawMap(false);
		wp_images.remove(wp);
	}
	
	public void RemoveWaypoint(int pos) {
		Waypoint wp = this.track_layer.RemoveWaypoint(pos);
		ArrayList<FGraphic> arr = wp_images.get(wp);
		for(int i = 0; i < arr.size(); i++){
			layer.removeGraphic(arr.get(i));
		}
		theMapControl.drawMap(false);
		wp_images.remove(wp);
	}

	/**
	 * Removing from the highest position down keeps the lower positions valid if the layer shifts
	 * entries after each removal.
	 */
	public void RemoveAllWayPoints() {
		int cant = this.WaypointCount();
		for (int i = (cant - 1); i >= 0 ; i--){
			this.RemoveWaypoint(i);
		}
	}

	/**
	 * Any exception from removing the status bar control is ignored.
	 */
	public void RemoveLabelStatusBar(String id){		
	    MainFrame mF = PluginServices.getMainFrame();
	    try{
	    mF.getStatusBar().removeControl(id);
	    }catch (Exception e) {}
		
	}
}
