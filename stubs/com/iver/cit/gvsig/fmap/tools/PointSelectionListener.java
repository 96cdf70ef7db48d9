/*
 * Stand-in for the host program's PointSelectionListener: the cursor of point selection tools.
 */
package com.iver.cit.gvsig.fmap.tools;

import com.iver.cit.gvsig.fmap.MapControl;

import java.awt.Cursor;

public class PointSelectionListener {

	public PointSelectionListener(MapControl mapControl) {
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}
}
