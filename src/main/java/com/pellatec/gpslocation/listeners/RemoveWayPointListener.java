package com.pellatec.gpslocation.listeners;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.tools.BehaviorException;
import com.iver.cit.gvsig.fmap.tools.Events.PointEvent;
import com.iver.cit.gvsig.fmap.tools.Listeners.PointListener;
import com.iver.cit.gvsig.fmap.tools.PointSelectionListener;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Class for implementing the action to remove a point on a view
 * 
 */
public class RemoveWayPointListener implements PointListener {
	/**
	 * The target MapControl
	 */
	private MapControl mapCtrl;


	/**
	 * Constructs a RemoveWayPointListener object
	 * 
	 * @param mc
	 *            the target MapControl
	 */
	public RemoveWayPointListener(MapControl mc) {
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
		// A 5-pixel click tolerance turned into map units, so the pick area stays the same size on
		// screen at any zoom.
		double tol = mapCtrl.getViewPort()
				.toMapDistance(5);
		// The click is cast to int because toMapPoint takes pixel coordinates.
		Point2D punto = mapCtrl.getViewPort().toMapPoint((int)event.getPoint().getX(),(int)event.getPoint().getY());
		// X coordinate of the lower corner of the search area
		double xNeg = punto.getX() - (tol / 2);
		// Y coordinate of the lower corner of the search area
		double yNeg = punto.getY() - (tol / 2);
		// The search area around the clicked point
		Rectangle2D rect = new Rectangle2D.Double(xNeg,  yNeg, tol, tol);

		GPSManager gps = ConnectDialog.getGPSManager(vista);
		// Waypoints inside the square centred on the click are removed. For example, with tol 10
		// at point (100,50) the area is x 95..105, y 45..55.
		gps.removeWaypoint(rect);

	}

	public void pointDoubleClick(PointEvent event) throws BehaviorException {
	}

	public boolean cancelDrawing() {
		return false;
	}

	public Cursor getCursor() {
		// Uses the standard point-selection cursor for this tool.
		PointSelectionListener psl = new PointSelectionListener(mapCtrl);
		return psl.getCursor();
	}

}
