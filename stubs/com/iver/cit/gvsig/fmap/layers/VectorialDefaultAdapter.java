/*
 * Stand-in for the host program's VectorialDefaultAdapter: a layer's driver and projection.
 */
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.drivers.ConcreteMemoryDriver;

import org.cresques.cts.IProjection;

public class VectorialDefaultAdapter {

	private ConcreteMemoryDriver driver;
	private IProjection projection;

	public void setDriver(ConcreteMemoryDriver driver) {
		this.driver = driver;
	}

	public ConcreteMemoryDriver getDriver() {
		return driver;
	}

	public void setProjection(IProjection projection) {
		this.projection = projection;
	}
}
