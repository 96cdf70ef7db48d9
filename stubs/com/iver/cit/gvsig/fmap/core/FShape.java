/*
 * Stand-in for the host program's FShape: the shape types of a layer.
 */
package com.iver.cit.gvsig.fmap.core;

public interface FShape {

	public static final int POINT = 1;
	public static final int LINE = 2;
}
