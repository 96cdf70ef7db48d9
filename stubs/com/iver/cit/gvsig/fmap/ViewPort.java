/*
 * Stand-in for the host program's ViewPort: the map extent fitted to the control's size, and the
 * conversions between map units and pixels (y grows upwards on the map, downwards on screen).
 */
package com.iver.cit.gvsig.fmap;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ViewPort {

	private Component control;
	private Rectangle2D extent;

	public ViewPort(Component control) {
		this.control = control;
	}

	public void setExtent(Rectangle2D extent) {
		this.extent = extent;
	}

	/** The extent widened on one axis to the control's proportions, or null until one is set. */
	public Rectangle2D getAdjustedExtent() {
		if (extent == null)
			return null;
		double scale = Math.max(extent.getWidth() / width(), extent.getHeight() / height());
		double w = width() * scale, h = height() * scale;
		return new Rectangle2D.Double(extent.getCenterX() - w / 2, extent.getCenterY() - h / 2, w, h);
	}

	private double width() {
		return Math.max(1, control.getWidth());
	}

	private double height() {
		return Math.max(1, control.getHeight());
	}

	public double toMapDistance(int pixels) {
		return pixels * getAdjustedExtent().getWidth() / width();
	}

	public Point2D fromMapPoint(Point2D point) {
		Rectangle2D r = getAdjustedExtent();
		double unit = r.getWidth() / width();
		return new Point2D.Double((point.getX() - r.getMinX()) / unit, (r.getMaxY() - point.getY()) / unit);
	}

	public Point2D toMapPoint(int x, int y) {
		Rectangle2D r = getAdjustedExtent();
		double unit = r.getWidth() / width();
		return new Point2D.Double(r.getMinX() + x * unit, r.getMaxY() - y * unit);
	}
}
