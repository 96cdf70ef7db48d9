/*
 * Stand-in for the host program's GeneralPathX: a path of double coordinates.
 */
package com.iver.cit.gvsig.fmap.core;

import java.awt.geom.Path2D;

public class GeneralPathX extends Path2D.Double {
}
