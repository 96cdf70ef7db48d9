/*
 * Stand-in for the host program's PointEvent: the clicked pixel.
 */
package com.iver.cit.gvsig.fmap.tools.Events;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class PointEvent {

	private Point2D point;
	private MouseEvent event;

	public PointEvent(Point2D point, MouseEvent event) {
		this.point = point;
		this.event = event;
	}

	public Point2D getPoint() {
		return point;
	}
}
