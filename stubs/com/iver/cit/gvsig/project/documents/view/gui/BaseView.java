/*
 * Stand-in for the host program's BaseView: a window holding a MapControl, with the map's
 * projection.
 */
package com.iver.cit.gvsig.project.documents.view.gui;

import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.andami.ui.mdiManager.WindowInfo;
import com.iver.cit.gvsig.fmap.MapControl;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.cresques.cts.IProjection;

public class BaseView extends JPanel implements IWindow {

	private MapControl mapControl;
	private WindowInfo info = new WindowInfo(0);

	public BaseView(IProjection projection) {
		super(new BorderLayout());
		mapControl = new MapControl(projection);
		add(mapControl);
		info.setTitle("Vista - " + projection.getAbrev());
	}

	public MapControl getMapControl() {
		return mapControl;
	}

	public IProjection getProjection() {
		return mapControl.getProjection();
	}

	public WindowInfo getWindowInfo() {
		return info;
	}
}
