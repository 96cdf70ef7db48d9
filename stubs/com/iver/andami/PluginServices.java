/*
 * Stand-in for the host program's PluginServices: the plug-in's directory and class loader, the
 * window manager, the main frame, the icon theme and the texts (a text is its own key here).
 */
package com.iver.andami;

import com.iver.andami.ui.mdiFrame.MDIFrame;
import com.iver.andami.ui.mdiFrame.MainFrame;
import com.iver.andami.ui.mdiManager.MDIManager;

import java.io.File;

public class PluginServices {

	static PluginServices plugin;
	static MDIFrame mainFrame;
	static MDIManager mdiManager;
	private static IconTheme iconTheme = new IconTheme();

	private File directory;
	private ClassLoader loader;

	PluginServices(File directory, ClassLoader loader) {
		this.directory = directory;
		this.loader = loader;
	}

	/** This host loads one plug-in, so every object belongs to it. */
	public static PluginServices getPluginServices(Object o) {
		return plugin;
	}

	public File getPluginDirectory() {
		return directory;
	}

	public ClassLoader getClassLoader() {
		return loader;
	}

	public static MDIManager getMDIManager() {
		return mdiManager;
	}

	public static MainFrame getMainFrame() {
		return mainFrame;
	}

	public static IconTheme getIconTheme() {
		return iconTheme;
	}

	public static String getText(Object o, String key) {
		return key;
	}
}
