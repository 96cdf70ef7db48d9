/*
 * Stand-in for the host program's LayerFactory: a vector layer over a driver.
 */
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.drivers.ConcreteMemoryDriver;

import org.cresques.cts.IProjection;

public class LayerFactory {

	public static FLyrVect createLayer(String name, ConcreteMemoryDriver driver, IProjection projection) {
		VectorialDefaultAdapter adapter = new VectorialDefaultAdapter();
		adapter.setDriver(driver);
		adapter.setProjection(projection);
		FLyrVect layer = new FLyrVect();
		layer.setName(name);
		layer.setSource(adapter);
		return layer;
	}
}
