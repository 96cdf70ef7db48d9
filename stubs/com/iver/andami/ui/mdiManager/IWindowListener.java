/*
 * Stand-in for the host program's IWindowListener: told when its window closes.
 */
package com.iver.andami.ui.mdiManager;

public interface IWindowListener {

	public void windowClosed();
}
