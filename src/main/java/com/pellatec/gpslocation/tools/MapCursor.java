/*
 * An AWT component that holds a cursor icon, a rotation in degrees and a map point, and paints in
 * two ways. paint draws the icon at the component's own origin when its flag is set. draw projects
 * the map point through a supplied transform and draws the icon rotated around it. Half the icon's
 * width and height are cached whenever an icon is set, so draw can centre the icon on the point.
 */
package com.pellatec.gpslocation.tools;

import com.pellatec.gpslocation.interfaces.IAcetateElement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class MapCursor extends Component implements IAcetateElement {

	private boolean visible = false;

	private Image icon;

	private double rotationDegrees = 0d;

	private Point2D geoPoint = new Point2D.Double();

	private int radius_x = 0;
	private int radius_y = 0;

	/**
	 * The image size is read with a null observer, so an image whose size is not yet known reports
	 * -1 and the half-size becomes 0 (-1 / 2 is 0 in integer division). A null image throws here
	 * and in setIcon.
	 */
	public MapCursor(Image i) {
		icon = i;
		radius_x = icon.getWidth(null) / 2;
		radius_y = icon.getHeight(null) / 2;
	}

	@Override
	public void paint(Graphics g) {
		if (icon != null && visible) {
			g.drawImage(icon, 0, 0, null);
		}
	}

	public void setXY(double x, double y) {
		geoPoint.setLocation(x, y);
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image i) {
		icon = i;
		radius_x = icon.getWidth(null) / 2;
		radius_y = icon.getHeight(null) / 2;
	}

	public double getRotation() {
		return rotationDegrees;
	}

	public void setRotation(double r) {
		rotationDegrees = r;
	}

	public void draw(Graphics2D g, AffineTransform at) {
		// Draw the icon centred on the map point, in screen coordinates, turned clockwise by the
		// rotation around that point
		Point2D aux = new Point2D.Double(0, 0);
		at.transform(geoPoint, aux);
		// Subtracting the half-size turns the centre into the top-left corner: a 29-pixel icon
		// with its centre at screen (100, 50) has radius 14 and is drawn at (86, 36), and the
		// rotation pivots back on (100, 50).
		int screenx = (int) Math.round(aux.getX()) - radius_x;
		int screeny = (int) Math.round(aux.getY()) - radius_y;
		// The previous transform is saved and restored so the rotation does not carry over to
		// later drawing on the same Graphics2D.
		AffineTransform old = g.getTransform();
		g.rotate(Math.toRadians(rotationDegrees), screenx + radius_x, screeny + radius_y);
		g.drawImage(icon, screenx, screeny, null);
		g.setTransform(old);
	}

}
