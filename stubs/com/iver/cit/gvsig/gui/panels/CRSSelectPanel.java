/*
 * Stand-in for the host program's CRSSelectPanel: a panel to choose a projection.
 */
package com.iver.cit.gvsig.gui.panels;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.cresques.cts.IProjection;
import org.gvsig.crs.gui.panels.ProjChooserPanel;

public abstract class CRSSelectPanel extends JPanel {

	protected CRSSelectPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
	}

	public static CRSSelectPanel getPanel(IProjection projection) {
		return new ProjChooserPanel(projection);
	}

	/** This host has no transformation panel to show. */
	public void setTransPanelActive(boolean active) {
	}

	public abstract IProjection getCurProj();
}
