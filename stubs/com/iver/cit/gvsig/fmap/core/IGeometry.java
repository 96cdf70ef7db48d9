/*
 * Stand-in for the host program's IGeometry: a geometry of the graphics layer.
 */
package com.iver.cit.gvsig.fmap.core;

public interface IGeometry {
}
