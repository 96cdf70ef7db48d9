/*
 * Stand-in for the host program's IWindow: anything the window manager shows.
 */
package com.iver.andami.ui.mdiManager;

public interface IWindow {

	public WindowInfo getWindowInfo();
}
