/*
 * Stand-in for the host program's FPolyline2D: a line shape over a GeneralPathX.
 */
package com.iver.cit.gvsig.fmap.core;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class FPolyline2D implements FShape {

	protected GeneralPathX gp;

	public FPolyline2D(GeneralPathX gpx) {
		gp = gpx;
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return gp.getPathIterator(at);
	}
}
