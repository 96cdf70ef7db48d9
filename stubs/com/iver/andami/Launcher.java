/*
 * Stand-in for the host program's start: opens the main window with one View (EPSG:23030 unless
 * an argument names another projection) and loads the plug-in from the config.xml in its
 * directory: each extension is created and initialized, and each of its actions gets a button.
 * It also puts the USB receiver stand-in (stubs/babel/gpsbabel.exe) into <plugin dir>/babel.
 */
package com.iver.andami;

import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiFrame.MDIFrame;
import com.iver.andami.ui.mdiManager.MDIManager;
import com.iver.cit.gvsig.fmap.crs.CRSFactory;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "EPSG:23030");
	}

	public static MDIFrame start(final String crs) throws Exception {
		File directory = new File(Launcher.class.getResource("/config.xml").toURI()).getParentFile();
		File babel = new File(directory, "babel/gpsbabel.exe");
		babel.getParentFile().mkdirs();
		Files.copy(new File("stubs/babel/gpsbabel.exe").toPath(), babel.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		babel.setExecutable(true);
		PluginServices.plugin = new PluginServices(directory, Launcher.class.getClassLoader());
		final NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(directory, "config.xml")).getElementsByTagName("extension");
		final Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					PluginServices.mainFrame = new MDIFrame(new View(CRSFactory.getCRS(crs)));
					PluginServices.mdiManager = new MDIManager(PluginServices.mainFrame);
					for (int i = 0; i < nodes.getLength(); i++)
						load((Element) nodes.item(i));
					PluginServices.mainFrame.pack();
					PluginServices.mainFrame.enableControls();
					PluginServices.mainFrame.setVisible(true);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return PluginServices.mainFrame;
	}

	private static void load(Element element) throws Exception {
		Extension extension = (Extension) Class.forName(element.getAttribute("class-name"))
				.getDeclaredConstructor().newInstance();
		extension.initialize();
		NodeList tools = element.getElementsByTagName("action-tool");
		for (int i = 0; i < tools.getLength(); i++) {
			Element tool = (Element) tools.item(i);
			PluginServices.mainFrame.addTool(extension, tool.getAttribute("action-command"),
					PluginServices.getIconTheme().get(tool.getAttribute("icon")), tool.getAttribute("tooltip"));
		}
	}
}
