/*
 * Stand-in for the host program's ICoordTrans: a conversion between two projections.
 */
package org.cresques.cts;

import java.awt.geom.Point2D;

public interface ICoordTrans {

	public Point2D convert(Point2D ptOrig, Point2D ptDest);
}
