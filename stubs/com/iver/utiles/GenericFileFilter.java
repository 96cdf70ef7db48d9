/*
 * Stand-in for the host program's GenericFileFilter: a file chooser filter by extension.
 */
package com.iver.utiles;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GenericFileFilter extends FileFilter {

	private String[] extensions;
	private String description;
	private boolean folders = true;

	public GenericFileFilter(String[] ext, String des) {
		extensions = ext;
		description = des;
	}

	public GenericFileFilter(String ext, String des) {
		this(new String[] { ext }, des);
	}

	public GenericFileFilter(String ext, String des, boolean gestionaFolder) {
		this(new String[] { ext }, des);
		folders = gestionaFolder;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return folders;
		String name = f.getName().toLowerCase();
		for (String ext : extensions)
			if (name.endsWith("." + ext.toLowerCase()))
				return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
