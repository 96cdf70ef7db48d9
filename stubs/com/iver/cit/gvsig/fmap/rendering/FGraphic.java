/*
 * Stand-in for the host program's FGraphic: a geometry drawn with a graphics-layer symbol.
 */
package com.iver.cit.gvsig.fmap.rendering;

import com.iver.cit.gvsig.fmap.core.IGeometry;

public class FGraphic {

	private IGeometry geom;
	private int idSymbol;

	public FGraphic(IGeometry geom, int idSymbol) {
		this.geom = geom;
		this.idSymbol = idSymbol;
	}

	public IGeometry getGeom() {
		return geom;
	}

	public int getIdSymbol() {
		return idSymbol;
	}
}
