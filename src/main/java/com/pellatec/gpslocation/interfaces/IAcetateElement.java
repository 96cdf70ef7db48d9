package com.pellatec.gpslocation.interfaces;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * An element drawn over the map view with its own rotation and visibility.
 */
public interface IAcetateElement {

	/**
	 * for get the rotation of the icon
	 * 
	 * @return icon rotation to the north is equal to zero
	 */
	public double getRotation();

	/**
	 * for set the rotation of the icon
	 * 
	 * @param degree
	 */
	public void setRotation(double degree);

	/**
	 * at maps map coordinates to screen coordinates for this drawing pass.
	 */
	public void draw(Graphics2D g, AffineTransform at);

	public void setVisible(boolean b);

}
