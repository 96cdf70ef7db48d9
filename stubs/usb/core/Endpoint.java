/*
 * Stand-in for jUSB (usb.core), which no registry serves; there is no USB access here, so the
 * host has no bus. An endpoint and its streams.
 */
package usb.core;

public interface Endpoint {

	public int getType();

	public boolean isInput();

	public java.io.InputStream getInputStream();

	public java.io.OutputStream getOutputStream();
}
