/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. The USB host.
 */
package usb.core;

public interface Host {

	public Bus[] getBusses();
}
