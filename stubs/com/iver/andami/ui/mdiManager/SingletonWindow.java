/*
 * Stand-in for the host program's SingletonWindow: one open window per class and model.
 */
package com.iver.andami.ui.mdiManager;

public interface SingletonWindow extends IWindow {

	public Object getWindowModel();
}
