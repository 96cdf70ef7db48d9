/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. An interface of a configuration.
 */
package usb.core;

public interface Interface {

	public int getNumEndpoints();

	public Endpoint getEndpoint(int index);
}
