/*
 * Stand-in for the host program's FLayers: the View's layers, found by name; it draws the
 * vertices of their lines.
 */
package com.iver.cit.gvsig.fmap.layers;

import com.iver.cit.gvsig.fmap.ViewPort;
import com.iver.cit.gvsig.fmap.core.FShape;
import com.iver.cit.gvsig.fmap.core.FPolyline2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

public class FLayers {

	private Vector<FLyrVect> layers = new Vector<FLyrVect>();

	public FLyrVect getLayer(String name) {
		for (FLyrVect layer : layers.toArray(new FLyrVect[0]))
			if (name.equals(layer.getName()))
				return layer;
		return null;
	}

	public void addLayer(FLyrVect layer) {
		layers.add(layer);
	}

	/**
	 * Draws only polylines, all red and 2 px wide, and skips points and each layer's legend,
	 * unlike gvSIG, which draws every layer with its legend.
	 */
	public void draw(Graphics2D g, ViewPort viewPort) {
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2));
		double[] c = new double[6];
		for (FLyrVect layer : layers.toArray(new FLyrVect[0])) {
			for (FShape shape : layer.getSource().getDriver().getShapes()) {
				if (!(shape instanceof FPolyline2D))
					continue;
				Path2D.Double line = new Path2D.Double();
				for (PathIterator it = ((FPolyline2D) shape).getPathIterator(null); !it.isDone(); it.next()) {
					int type = it.currentSegment(c);
					Point2D p = viewPort.fromMapPoint(new Point2D.Double(c[0], c[1]));
					if (type == PathIterator.SEG_MOVETO)
						line.moveTo(p.getX(), p.getY());
					else
						line.lineTo(p.getX(), p.getY());
				}
				g.draw(line);
			}
		}
	}
}
