/*
 * Stand-in for the host program's ThemeManagerWindow: this host has no layer properties window,
 * so the tabs a layer class asks for have nowhere to show.
 */
package com.iver.cit.gvsig.project.documents.view.legend.gui;

public class ThemeManagerWindow {

	public static void setTabEnabledForLayer(Class tab, Class layer, boolean enabled) {
	}
}
