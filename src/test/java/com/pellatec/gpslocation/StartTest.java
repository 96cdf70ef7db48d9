/*
 * Checks the application's start and two toolbar actions: the ten extension buttons, the GPS
 * connect dialog, and the help button, which hands the manual to the desktop viewer whose
 * invocations are logged in the file named by XDG_OPEN_LOG.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.gpslocation.gui.ConnectDialog;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	@Test
	public void startLoadsTheTenExtensionsAndConnectOpensTheDialogForTheView() throws Exception {
		JToolBar bar = Host.find(Host.frame, JToolBar.class, null);
		assertEquals(10, bar.getComponentCount());
		for (Component c : bar.getComponents())
			assertTrue(((javax.swing.JButton) c).getIcon() != null || "Eliminar todos".equals(((javax.swing.JButton) c).getText()));
		assertTrue(Host.enabled("Conectar GPS"));
		ConnectDialog d = Host.connectDialog("NMEA", null, null, false, null);
		assertEquals(" Preferencias de GPS", d.getWindowInfo().getTitle());
		Host.mouseClick(Host.button(d, "Cancelar"));
		Host.waitFor("the dialog to close", () -> !d.isShowing());
	}

	@Test
	public void helpOpensTheManualWithTheDesktopViewer() throws Exception {
		File log = new File(System.getenv("XDG_OPEN_LOG"));
		// Removing an old log makes a non-empty file prove this click.
		log.delete();
		Host.click("Ayuda");
		Host.waitFor("the viewer", () -> log.length() > 0);
		String opened = new String(Files.readAllBytes(log.toPath())).trim();
		assertTrue(opened, opened.endsWith("//help//Ayuda.chm") && new File(opened).isFile());
	}
}
