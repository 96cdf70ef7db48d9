/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus and no device is ever found.
 */
package usb.core;

public class HostFactory {

	public static Host getHost() {
		return new Host() {
			public Bus[] getBusses() {
				return new Bus[0];
			}
		};
	}
}
