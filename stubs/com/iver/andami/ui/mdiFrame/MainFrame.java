/*
 * Stand-in for the host program's MainFrame: the main window as the plug-in sees it.
 */
package com.iver.andami.ui.mdiFrame;

public interface MainFrame {

	public void enableControls();

	public NewStatusBar getStatusBar();
}
