/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. A device's configuration.
 */
package usb.core;

public interface Configuration {

	public int getNumInterfaces();

	public Interface getInterface(int number, int alternate);
}
