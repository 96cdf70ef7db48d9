/*
 * Stand-in for the host program's MapContext: the layers, the graphics layer and the view port;
 * it draws the line layers and then the graphics.
 */
package com.iver.cit.gvsig.fmap;

import com.iver.cit.gvsig.fmap.layers.FLayers;
import com.iver.cit.gvsig.fmap.layers.GraphicLayer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class MapContext {

	private FLayers layers = new FLayers();
	private GraphicLayer graphicsLayer = new GraphicLayer();
	private ViewPort viewPort;

	public MapContext(ViewPort viewPort) {
		this.viewPort = viewPort;
	}

	public GraphicLayer getGraphicsLayer() {
		return graphicsLayer;
	}

	public FLayers getLayers() {
		return layers;
	}

	public ViewPort getViewPort() {
		return viewPort;
	}

	/** Scale denominator at 96 pixels per inch, or 0 while no extent is set. */
	public double getScaleView() {
		return viewPort.getAdjustedExtent() == null ? 0 : viewPort.toMapDistance(1) * 96 / 0.0254;
	}

	public void draw(BufferedImage image, Graphics2D g, double scale) {
		if (viewPort.getAdjustedExtent() == null)
			return;
		layers.draw(g, viewPort);
		graphicsLayer.draw(g, viewPort);
	}
}
