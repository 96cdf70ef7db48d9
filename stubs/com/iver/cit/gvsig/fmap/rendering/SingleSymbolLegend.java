/*
 * Stand-in for the host program's SingleSymbolLegend: one symbol for a whole layer.
 */
package com.iver.cit.gvsig.fmap.rendering;

import com.iver.cit.gvsig.fmap.core.symbols.SimpleLineSymbol;

public class SingleSymbolLegend {

	private SimpleLineSymbol symbol;

	public SingleSymbolLegend(SimpleLineSymbol symbol) {
		this.symbol = symbol;
	}
}
