/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. A USB device and its ports.
 */
package usb.core;

public interface Device {

	public int getNumPorts();

	public Device getChild(int port);

	public Configuration getConfiguration();
}
