package com.pellatec.gpslocation.listeners;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.andami.PluginServices;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.tools.BehaviorException;
import com.iver.cit.gvsig.fmap.tools.Events.PointEvent;
import com.iver.cit.gvsig.fmap.tools.Listeners.PointListener;
import com.iver.cit.gvsig.fmap.tools.PointSelectionListener;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Class for implementing the action to select the waypoint on a view to modified
 * 
 */
public class WayPointSelectListener implements PointListener {
	/**
	 * The target MapControl
	 */
	private MapControl mapCtrl;


	/**
	 * Constructs a WayPointSelectListener object
	 * 
	 * @param mc
	 *            the target MapControl
	 */
	public WayPointSelectListener(MapControl mc) {
		mapCtrl = mc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iver.cit.gvsig.fmap.tools.Listeners.PointListener#point(com.iver.cit.
	 * gvsig.fmap.tools.Events.PointEvent)
	 */
	public void point(PointEvent event) throws BehaviorException {
		// Get the current view
		View vista = Utils.GetView(null);
		// A 5-pixel tolerance in map units, so picking works the same way at every zoom level.
		double tol = mapCtrl.getViewPort()
				.toMapDistance(5);
		// Screen pixel coordinates are cast to int because the view port converts whole pixels.
		Point2D punto = mapCtrl.getViewPort().toMapPoint((int)event.getPoint().getX(),(int)event.getPoint().getY());
		//X coordinate of the lower corner of the search area
		double xNeg = punto.getX() - (tol / 2);
		//Y coordinate of the lower corner of the search area
		double yNeg = punto.getY() - (tol / 2);
		//The search area around the clicked point
		Rectangle2D rect = new Rectangle2D.Double(xNeg,  yNeg, tol, tol);
		
		// Uses the GPS manager bound to the current view. The waypoint edit applies to that view
		// only.
		GPSManager gps = ConnectDialog.getGPSManager(vista);
		try {
			// Selects for editing the waypoint inside the tol-by-tol square centred on the click.
			// An IOException while editing is shown to the user instead of being passed to the map
			// tool.
			gps.ModifiedWaypoint(rect);
		} catch (IOException e) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(),"<html>" + PluginServices.getText(this, e.getMessage())+ "</html>",PluginServices.getText(this, "Error"),JOptionPane.ERROR_MESSAGE );
		}

	}

	public void pointDoubleClick(PointEvent event) throws BehaviorException {
	}

	public boolean cancelDrawing() {
		return false;
	}

	public Cursor getCursor() {
		PointSelectionListener psl = new PointSelectionListener(mapCtrl);
		return psl.getCursor();
	}

}
