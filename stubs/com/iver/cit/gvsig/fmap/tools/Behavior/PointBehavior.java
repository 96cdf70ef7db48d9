/*
 * Stand-in for the host program's PointBehavior: a map tool that hands each click to its listener.
 */
package com.iver.cit.gvsig.fmap.tools.Behavior;

import com.iver.cit.gvsig.fmap.tools.Listeners.PointListener;

public class PointBehavior {

	private PointListener listener;

	public PointBehavior(PointListener listener) {
		this.listener = listener;
	}

	public PointListener getListener() {
		return listener;
	}
}
