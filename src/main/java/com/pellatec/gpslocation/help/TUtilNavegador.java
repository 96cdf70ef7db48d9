package com.pellatec.gpslocation.help;

import com.iver.andami.PluginServices;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens files and web pages with the desktop's viewer.
 */
public class TUtilNavegador {

	/**
	 * Opens the file or URL through java.awt.Desktop where it can, else through xdg-open.
	 */
	public static void abrirURL(String url) {
		try {
			try {
				if (!Desktop.isDesktopSupported())
					throw new IOException("Desktop no disponible");
				if (url.contains("://"))
					Desktop.getDesktop().browse(new URI(url));
				else
					Desktop.getDesktop().open(new File(url));
			} catch (Exception e) {
				new ProcessBuilder("xdg-open", url).start();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(), "<html>" + e.getMessage() + "</html>",
					PluginServices.getText(null, "Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
