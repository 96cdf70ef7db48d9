/*
 * Stand-in for the host program's ShapeFactory: a point is its own geometry here.
 */
package com.iver.cit.gvsig.fmap.core;

public class ShapeFactory {

	public static IGeometry createPoint2D(FPoint2D p) {
		return p;
	}
}
