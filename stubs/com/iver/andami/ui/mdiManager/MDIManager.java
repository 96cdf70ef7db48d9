/*
 * Stand-in for the host program's window manager: the View lives in the main frame, and every
 * other window opens as a dialog sized from its WindowInfo.
 */
package com.iver.andami.ui.mdiManager;

import com.iver.andami.ui.mdiFrame.MDIFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class MDIManager {

	private MDIFrame frame;
	private Map<IWindow, JDialog> dialogs = new LinkedHashMap<IWindow, JDialog>();

	public MDIManager(MDIFrame frame) {
		this.frame = frame;
	}

	public void addWindow(IWindow window) {
		show(window, false);
	}

	public void addCentredWindow(IWindow window) {
		show(window, true);
	}

	private void show(final IWindow window, boolean centred) {
		if (window instanceof SingletonWindow) {
			for (IWindow open : getAllWindows()) {
				if (open.getClass() == window.getClass() && Objects.equals(((SingletonWindow) open).getWindowModel(),
						((SingletonWindow) window).getWindowModel())) {
					dialogs.get(open).toFront();
					return;
				}
			}
		}
		WindowInfo info = window.getWindowInfo();
		// Every window opens as a JDialog, including non-modal ones, whereas gvSIG's default skin
		// shows non-modal windows as internal frames inside the main window.
		JDialog dialog = new JDialog(frame, info.getTitle(), (info.mode & WindowInfo.MODALDIALOG) != 0);
		((JComponent) window).setPreferredSize(new Dimension(info.getWidth(), info.getHeight()));
		dialog.getContentPane().add((Component) window);
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeWindow(window);
			}
		});
		// Without a centred request, the dialog keeps Swing's default location. Unlike gvSIG, no
		// position is taken from the window's info.
		if (centred)
			dialog.setLocationRelativeTo(frame);
		dialogs.put(window, dialog);
		frame.enableControls();
		dialog.setVisible(true);
	}

	public void closeWindow(IWindow window) {
		JDialog dialog = dialogs.remove(window);
		if (dialog == null)
			return;
		dialog.dispose();
		if (window instanceof IWindowListener)
			((IWindowListener) window).windowClosed();
		frame.enableControls();
	}

	/** The View: dialogs never count as the active window here. */
	public IWindow getActiveWindow() {
		return frame.getView();
	}

	public IWindow[] getAllWindows() {
		ArrayList<IWindow> all = new ArrayList<IWindow>();
		all.add(frame.getView());
		all.addAll(dialogs.keySet());
		return all.toArray(new IWindow[0]);
	}
}
