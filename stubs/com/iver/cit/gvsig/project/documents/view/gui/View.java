/*
 * Stand-in for the host program's View: the map document window.
 */
package com.iver.cit.gvsig.project.documents.view.gui;

import org.cresques.cts.IProjection;

public class View extends BaseView {

	public View(IProjection projection) {
		super(projection);
	}
}
