/*
 * Stand-in for the host program's GraphicLayer: symbols by index and the graphics drawn over the
 * map, each symbol's icon centred at its point.
 */
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.ViewPort;
import com.iver.cit.gvsig.fmap.core.v02.FSymbol;
import com.iver.cit.gvsig.fmap.rendering.FGraphic;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

public class GraphicLayer {

	private Vector<FSymbol> symbols = new Vector<FSymbol>();
	private Vector<FGraphic> graphics = new Vector<FGraphic>();

	public synchronized int addSymbol(FSymbol symbol) {
		symbols.add(symbol);
		return symbols.size() - 1;
	}

	public void addGraphic(FGraphic graphic) {
		graphics.add(graphic);
	}

	public void removeGraphic(FGraphic graphic) {
		graphics.remove(graphic);
	}

	public void draw(Graphics2D g, ViewPort viewPort) {
		for (FGraphic graphic : graphics.toArray(new FGraphic[0])) {
			FSymbol symbol = symbols.get(graphic.getIdSymbol());
			Point2D p = viewPort.fromMapPoint((Point2D) graphic.getGeom());
			int size = symbol.getSize();
			g.drawImage(symbol.getIcon(), (int) p.getX() - size / 2, (int) p.getY() - size / 2, size, size, null);
		}
	}
}
