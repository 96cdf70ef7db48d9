/*
 * Stand-in for the host program's icon theme: icon names registered by the extensions.
 */
package com.iver.andami;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class IconTheme {

	private Hashtable<String, URL> icons = new Hashtable<String, URL>();

	public void registerDefault(String name, URL resource) {
		icons.put(name, resource);
	}

	/** The registered icon, or null for a name nobody registered. */
	public ImageIcon get(String name) {
		URL url = icons.get(name);
		return url == null ? null : new ImageIcon(url);
	}
}
