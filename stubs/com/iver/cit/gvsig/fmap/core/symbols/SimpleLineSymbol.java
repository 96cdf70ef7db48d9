/*
 * Stand-in for the host program's SimpleLineSymbol: a line's colour and width.
 */
package com.iver.cit.gvsig.fmap.core.symbols;

import java.awt.Color;

public class SimpleLineSymbol {

	private Color color;
	private double width;

	public void setLineColor(Color color) {
		this.color = color;
	}

	public void setLineWidth(double width) {
		this.width = width;
	}
}
