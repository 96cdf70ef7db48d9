/*
 * Stand-in for the host program's FPoint2D: a point shape.
 */
package com.iver.cit.gvsig.fmap.core;

import java.awt.geom.Point2D;

public class FPoint2D extends Point2D.Double implements FShape, IGeometry {

	public FPoint2D(double x, double y) {
		super(x, y);
	}

	public FPoint2D(Point2D p) {
		super(p.getX(), p.getY());
	}
}
