/*
 * Starts the host application once and drives it from the test thread. Components are found
 * depth-first by text, tooltip, name or class, and every action or read runs on the event dispatch
 * thread. press and mouseClick queue the action and then wait on an empty invokeAndWait, so they
 * return once it has been handled or a modal dialog's own loop is running. The waiting helpers
 * poll every 20 ms for up to 30 s and fail the test on timeout. start must come first, since frame
 * is null until then.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.fail;

import com.iver.andami.Launcher;
import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiFrame.MDIFrame;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.project.documents.view.gui.View;
import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.ExtGenericFileFilter;
import com.pellatec.gpslocation.tools.GPSManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.gvsig.crs.gui.panels.ProjChooserPanel;

/** Drives the plug-in as a user does, through the host stand-in's window. */
public class Host {

	static MDIFrame frame;

	/**
	 * Synchronized and cached, so test classes share the one frame; only the first call launches
	 * it, with EPSG:23030.
	 */
	static synchronized MDIFrame start() throws Exception {
		if (frame == null)
			frame = Launcher.start("EPSG:23030");
		return frame;
	}

	static View view() {
		return frame.getView();
	}

	static GPSManager gps() {
		return ConnectDialog.getGPSManager(view());
	}

	/**
	 * result[0] holds the value and result[1] the exception, which is rethrown on the calling
	 * thread. The cast to T is unchecked.
	 */
	static <T> T edt(final Callable<T> task) throws Exception {
		final Object[] result = new Object[2];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				result[1] = e;
			}
		});
		if (result[1] != null)
			throw (Exception) result[1];
		return (T) result[0];
	}

	static void edt(Runnable task) throws Exception {
		EventQueue.invokeAndWait(task);
	}

	/** Presses the button without waiting for the dialogs it may open. */
	static void press(final AbstractButton button) throws Exception {
		// invokeLater keeps the test thread free if the click opens a modal dialog.
		EventQueue.invokeLater(() -> button.doClick());
		edt(() -> {
		});
	}

	/** A mouse click, for the buttons that listen to the mouse. */
	static void mouseClick(final Component c) throws Exception {
		EventQueue.invokeLater(() -> {
			// Sends press, release and click at (2,2), as one click of button 1.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
		edt(() -> {
		});
	}

	static void click(String tooltip) throws Exception {
		press(button(frame, tooltip));
	}

	static boolean enabled(final String tooltip) throws Exception {
		return edt(() -> button(frame, tooltip).isEnabled());
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// The wait lasts 30 s, and fail throws, which ends the loop. The condition runs on the
		// test thread, not the event dispatch thread.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/**
	 * The first match in depth-first order wins, by text or by tooltip; the result is null if none
	 * matches.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && (text.equals(((AbstractButton) child).getText())
					|| text.equals(((AbstractButton) child).getToolTipText())))
				return (AbstractButton) child;
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}

	static <T extends Component> T find(Container c, Class<T> type, String name) {
		for (Component child : c.getComponents()) {
			// A null name matches any component of the type.
			if (type.isInstance(child) && (name == null || name.equals(child.getName())))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type, name) != null)
				return find((Container) child, type, name);
		}
		return null;
	}

	static <T extends IWindow> T window(Class<T> type) throws Exception {
		// Waits until the MDI manager lists a window of the type, then scans again to return it.
		waitFor(type.getSimpleName(), () -> {
			for (IWindow w : PluginServices.getMDIManager().getAllWindows())
				if (type.isInstance(w))
					return true;
			return false;
		});
		for (IWindow w : PluginServices.getMDIManager().getAllWindows())
			if (type.isInstance(w))
				return type.cast(w);
		return null;
	}

	static <T extends Component> T shown(Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor("a dialog with " + type.getSimpleName(), () -> {
			// found[0] is set inside the condition, so it holds the component when the wait ends.
			// Only showing dialogs are searched.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (found[0] = find((JDialog) w, type, null)) != null)
					return true;
			return false;
		});
		settle();
		return type.cast(found[0]);
	}

	/**
	 * A modal dialog that a reader thread shows can miss an answer that comes before its nested
	 * event loop has started, and then never returns; a user is never that quick.
	 */
	static void settle() throws InterruptedException {
		Thread.sleep(300);
	}

	/** Answers the option pane that shows text, and gives its whole message. */
	static String answer(String text, int option) throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		waitFor("a message with " + text, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (pane[0] = find((JDialog) w, JOptionPane.class, null)) != null
						&& pane[0].getMessage().toString().contains(text))
					return true;
			return false;
		});
		settle();
		// setValue on the pane closes the dialog it shows in, with that option as the answer.
		edt(() -> pane[0].setValue(option));
		return pane[0].getMessage().toString();
	}

	/** Saves in the file chooser as file, with the filter of ext, or the one it opens with if null. */
	static void saveAs(File file, String ext) throws Exception {
		final JFileChooser chooser = shown(JFileChooser.class);
		edt(() -> {
			// With a null ext no filter matches, so the chooser keeps the filter it opened with.
			for (FileFilter f : chooser.getChoosableFileFilters())
				if (f instanceof ExtGenericFileFilter && ((ExtGenericFileFilter) f).getExtension()[0].equals(ext))
					chooser.setFileFilter(f);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Connect: the simulated device replaying file, or a port; the dialog is left to Accept. */
	static ConnectDialog connectDialog(String protocol, String port, File file, boolean showTrack, String crs)
			throws Exception {
		click("Conectar GPS");
		// The dialog's fields are found by their component names. The first check box gets
		// showTrack, and the CRS goes into the first text field of the projection panel.
		final ConnectDialog d = window(ConnectDialog.class);
		edt(() -> {
			find(d, javax.swing.JComboBox.class, "protocol").setSelectedItem(protocol);
			if (port != null)
				find(d, javax.swing.JComboBox.class, "port").setSelectedItem(port);
			if (file != null) {
				button(d, "Dispositivo simulado").doClick();
				find(d, JTextField.class, "file").setText(file.getPath());
				find(d, JTextField.class, "period").setText("400");
			}
			find(d, JCheckBox.class, null).setSelected(showTrack);
			if (crs != null)
				find(find(d, ProjChooserPanel.class, null), JTextField.class, null).setText(crs);
		});
		return d;
	}

	static void connect(String protocol, String port, File file, boolean showTrack, String crs) throws Exception {
		press(button(connectDialog(protocol, port, file, showTrack, crs), "Aceptar"));
	}

	static String status() throws Exception {
		// Null when the status bar has no label named altura, as after a disconnection.
		JLabel label = edt(() -> find(frame.getStatusBar(), JLabel.class, "altura"));
		return label == null ? null : label.getText();
	}

	/** The pixel where a point of the map is drawn. */
	static Point2D pixel(Point2D map) {
		// Without an adjusted extent there is no mapping yet, so (-1,-1) is returned, which
		// markerAt takes as off the image.
		if (view().getMapControl().getViewPort().getAdjustedExtent() == null)
			return new Point2D.Double(-1, -1);
		return view().getMapControl().getViewPort().fromMapPoint(map);
	}

	/** A click of the map tool at a point of the map. */
	static void clickMap(Point2D map) throws Exception {
		final MapControl mc = view().getMapControl();
		final Point2D p = pixel(map);
		// Only MOUSE_CLICKED is sent, at the rounded pixel.
		edt(() -> mc.dispatchEvent(new MouseEvent(mc, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				(int) Math.round(p.getX()), (int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1)));
	}

	static File file(String name, String content) throws IOException {
		// The file goes under target/test-files, is overwritten each time and uses the platform
		// default charset.
		File f = new File("target/test-files", name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f;
	}

	/** A GPX track of the points, lat, lon and ele in turn. */
	static File gpx(String name, double... p) throws IOException {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.0\">\n<trk><name>t</name><trkseg>\n");
		// Takes triples of lat, lon and ele. Numbers print as Java doubles, so 650 becomes
		// "650.0", and a length not divisible by 3 throws.
		for (int i = 0; i < p.length; i += 3)
			s.append("<trkpt lat=\"" + p[i] + "\" lon=\"" + p[i + 1] + "\">\n  <ele>" + p[i + 2] + "</ele>\n</trkpt>\n");
		return file(name, s.append("</trkseg></trk>\n</gpx>\n").toString());
	}
}
