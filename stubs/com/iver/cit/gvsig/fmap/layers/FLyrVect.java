/*
 * Stand-in for the host program's FLyrVect: a named vector layer over a data source.
 */
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.rendering.SingleSymbolLegend;

public class FLyrVect {

	private String name;
	private VectorialDefaultAdapter source;
	private SingleSymbolLegend legend;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSource(VectorialDefaultAdapter source) {
		this.source = source;
	}

	public VectorialDefaultAdapter getSource() {
		return source;
	}

	public void setLegend(SingleSymbolLegend legend) {
		this.legend = legend;
	}
}
