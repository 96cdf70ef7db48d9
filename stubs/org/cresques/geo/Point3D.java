/*
 * Stand-in for the host program's Point3D: a point with a height.
 */
package org.cresques.geo;

import java.awt.geom.Point2D;

public class Point3D extends Point2D.Double {

	private double z;

	public Point3D(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	public double getZ() {
		return z;
	}

	public void setLocation(double x, double y, double z) {
		setLocation(x, y);
		this.z = z;
	}
}
