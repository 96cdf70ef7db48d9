/*
 * Stand-in for the host program's PointListener: what a point tool does on a click.
 */
package com.iver.cit.gvsig.fmap.tools.Listeners;

import com.iver.cit.gvsig.fmap.tools.BehaviorException;
import com.iver.cit.gvsig.fmap.tools.Events.PointEvent;

import java.awt.Cursor;

public interface PointListener {

	public void point(PointEvent event) throws BehaviorException;

	public Cursor getCursor();
}
