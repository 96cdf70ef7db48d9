/*
 * Stand-in for the host program's status bar: controls kept by id; a message sets the text of
 * that control.
 */
package com.iver.andami.ui.mdiFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewStatusBar extends JPanel {

	private Hashtable<String, Component> controls = new Hashtable<String, Component>();

	public NewStatusBar() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		setPreferredSize(new Dimension(100, 26));
	}

	public void addControl(String id, Component control) {
		removeControl(id);
		controls.put(id, control);
		add(control);
		revalidate();
	}

	public void removeControl(String id) {
		Component control = controls.remove(id);
		if (control != null) {
			remove(control);
			revalidate();
			repaint();
		}
	}

	public void setMessage(String id, String text) {
		Component control = controls.get(id);
		if (control instanceof JLabel)
			((JLabel) control).setText(text);
	}
}
