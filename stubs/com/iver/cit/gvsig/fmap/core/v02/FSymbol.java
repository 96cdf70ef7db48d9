/*
 * Stand-in for the host program's FSymbol: an icon symbol of the graphics layer, its size in
 * pixels.
 */
package com.iver.cit.gvsig.fmap.core.v02;

import java.awt.Image;
import java.io.IOException;
import java.net.URI;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class FSymbol {

	private static Hashtable<URI, Image> icons = new Hashtable<URI, Image>();

	private int type;
	private int style;
	private URI iconURI;
	private boolean sizeInPixels;
	private int size;

	public FSymbol(int type) {
		this.type = type;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setIconURI(URI uri) {
		iconURI = uri;
	}

	/**
	 * Only stored. The size always counts as pixels here, whereas gvSIG sizes the symbol in map
	 * units when this is off.
	 */
	public void setSizeInPixels(boolean inPixels) {
		sizeInPixels = inPixels;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public Image getIcon() {
		Image icon = icons.get(iconURI);
		if (icon == null) {
			try {
				icon = ImageIO.read(iconURI.toURL());
				icons.put(iconURI, icon);
			} catch (IOException e) {
				return null;
			}
		}
		return icon;
	}
}
