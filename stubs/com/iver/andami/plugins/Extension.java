/*
 * Stand-in for the host program's Extension: one toolbar action of a plug-in.
 */
package com.iver.andami.plugins;

public abstract class Extension {

	public abstract void initialize();

	public abstract void execute(String actionCommand);

	public abstract boolean isEnabled();

	public abstract boolean isVisible();
}
