/*
 * Stand-in for the host program's CRSFactory: a projection by its EPSG code, handed on to proj4j.
 */
package com.iver.cit.gvsig.fmap.crs;

import org.cresques.cts.IProjection;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public class CRSFactory {

	private static org.locationtech.proj4j.CRSFactory factory = new org.locationtech.proj4j.CRSFactory();

	/** Throws for a code that proj4j does not know. */
	public static IProjection getCRS(String code) {
		return new Projection(code, factory.createFromName(code));
	}

	public static class Projection implements IProjection {

		private String code;
		private CoordinateReferenceSystem crs;

		Projection(String code, CoordinateReferenceSystem crs) {
			this.code = code;
			this.crs = crs;
		}

		public String getAbrev() {
			return code;
		}

		public CoordinateReferenceSystem getCrs() {
			return crs;
		}
	}
}
