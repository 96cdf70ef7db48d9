/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. A USB bus.
 */
package usb.core;

public interface Bus {

	public Device getRootHub();
}
