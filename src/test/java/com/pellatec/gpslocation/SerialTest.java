/*
 * Drives the application against a simulated serial GPS receiver: receiver() has socat join a
 * pseudo-terminal at the port path to a feed terminal, and a background thread writes the current
 * sentences to the feed every 100 ms. Tests move the receiver by swapping the sentences array, and
 * stopReceiver ends the feeding and kills socat after each test. The tests cover NMEA and Garmin
 * links, pausing and continuing, marking and saving, a port that disappears before it is opened,
 * and a USB receiver driven through GPSManager without the GUI.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.gui.WPPropertiesDialog;
import com.pellatec.gpslocation.tools.GPSManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A receiver on a pseudo-terminal that socat makes, fed with NMEA sentences. */
public class SerialTest {

	static final String PORT = "/dev/ttyUSB9";

	Process socat;
	/**
	 * The array is replaced whole by the test thread, never changed in place, and volatile lets
	 * the feeder thread see each new one on its next pass.
	 */
	volatile String[] sentences = new String[0];
	/**
	 * Cleared by stopReceiver; the feeder finishes its current pass, then closes the feed.
	 */
	volatile boolean feeding;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static String nmea(String body) {
		// The checksum is the XOR of every character between '$' and '*', printed as two uppercase
		// hex digits; a body of "A" gives "$A*41\r\n".
		int sum = 0;
		for (char c : body.toCharArray())
			sum ^= c;
		return String.format("$%s*%02X\r\n", body, sum);
	}

	static String gga(String time, String lat, String lon, String alt) {
		// Hemispheres are fixed to N and W, so "4024.000","00342.000" reads as 40° 24' N, 3° 42'
		// W, which the tests expect as 40.4 and -3.7.
		return nmea("GPGGA," + time + "," + lat + ",N," + lon + ",W,1,08,0.9," + alt + ",M,46.9,M,,");
	}

	/** A receiver at link, sending the current sentences every 100 ms. */
	void receiver(String link) throws Exception {
		File feed = new File("target/feed-" + new File(link).getName());
		// Raw mode with echo off passes every byte unchanged, and nothing the application writes
		// is echoed back into the feed.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + feed).start();
		// The feed must exist as socat's terminal before it is opened, or FileOutputStream would
		// create an ordinary file that nothing reads.
		Host.waitFor("socat", () -> new File(link).exists() && feed.exists());
		feeding = true;
		final OutputStream out = new FileOutputStream(feed);
		new Thread(() -> {
			try {
				while (feeding) {
					for (String s : sentences)
						out.write(s.getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					Thread.sleep(100);
				}
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	@After
	public void stopReceiver() throws Exception {
		feeding = false;
		if (socat != null)
			socat.destroy();
	}

	static String rmc(String time, String lat) {
		// Status A marks the fix valid, and the date field 231226 gives the day 23 that the first
		// test waits for.
		return nmea("GPRMC," + time + ",A," + lat + ",N,00342.000,W,000.0,,231226,,");
	}

	@Test
	public void nmeaReceiverOnTheSerialPortMovesThePositionAndDrawsEachFixOnce() throws Exception {
		receiver(PORT);
		sentences = new String[] { gga("151500", "4024.000", "00342.000", "650.5"), rmc("151500", "4024.000") };
		Host.connect("NMEA", PORT, null, true, null);
		// The altitude shows in the status bar, so this waits until the first GGA has been read.
		Host.waitFor("the altitude read from the port", () -> " H = 650.5".equals(ReplayTest.statusOrNull()));
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		assertEquals(-3.7, Host.gps().lastGPSFix.getLongitude(), 1e-9);
		// Only the RMC sentence carries the date, so it is waited for separately.
		Host.waitFor("the date", () -> Host.gps().lastGPSFix.getDay() == 23);
		assertEquals(15, Host.gps().lastGPSFix.getHours());
		assertEquals(15, Host.gps().lastGPSFix.getMinutes());
		Host.click("Pausar");
		sentences = new String[] { gga("101600", "4024.100", "00342.000", "650.5"), rmc("101600", "4024.100") };
		// While paused, the new sentences must not reach lastGPSFix within a second.
		Thread.sleep(1000);
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		Host.click("Continuar");
		// 4024.100 is 40 + 24.1/60 = 40.401666… degrees.
		Host.waitFor("the next position", () -> Math.abs(Host.gps().lastGPSFix.getLatitude() - 40.401666) < 1e-5);
		Host.waitFor("the morning time", () -> Host.gps().lastGPSFix.getMinutes() == 16);
		assertEquals(10, Host.gps().lastGPSFix.getHours());
		Thread.sleep(500);
		Host.click("Detener");
		Host.answer("Desea guardar la ruta trazada por el GPS?", JOptionPane.YES_OPTION);
		File track = new File("target/test-files/serie.gpx");
		track.delete();
		Host.saveAs(track, null);
		Host.waitFor("the stop", () -> !Host.gps().isConnected() && track.length() > 0);
		String gpx = new String(Files.readAllBytes(track.toPath()));
		// The first replacement keeps each <ele> value followed by a comma; the second cuts the
		// leftover text at its first newline, so exactly two recorded points of 650.5 are
		// expected.
		assertEquals(gpx, "650.5,650.5,", gpx.replaceAll("(?s).*?<ele>([^<]*)</ele>", "$1,").replaceAll("(?s)\n.*", ""));
		assertTrue(Host.enabled("Conectar GPS"));
	}

	/** A Garmin link packet: DLE, id, size, data, checksum, DLE, ETX, with each DLE inside doubled. */
	static String packet(int id, byte[] data) {
		StringBuilder s = new StringBuilder().append((char) 0x10).append((char) id);
		// The size byte and id count toward the checksum along with the data.
		int sum = id + data.length;
		// An extra slot holds the checksum, so the DLE doubling below covers it as well as the
		// data.
		byte[] rest = Arrays.copyOf(data, data.length + 1);
		for (byte b : data)
			sum += b & 0xff;
		// The checksum is the two's complement: for id 10 and data {49, 0}, sum is 61 and the byte
		// is 195, so 10+2+49+0+195 = 256 ≡ 0.
		rest[data.length] = (byte) -sum;
		s.append((char) data.length);
		for (byte b : rest) {
			s.append((char) (b & 0xff));
			if (b == 0x10)
				s.append((char) 0x10);
		}
		return s.append((char) 0x10).append((char) 0x03).toString();
	}

	/** A PVT packet with a 3D fix, 16 leap seconds and the height of the geoid at 50 m. */
	static String pvt(double lat, double lon, float ellipsoidHeight) {
		ByteBuffer d = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		// Other bytes stay zero; the application subtracts the 50 m, so 700.5 is shown as 650.5
		// and 760 as 710.
		d.putFloat(0, ellipsoidHeight).putShort(16, (short) 3).putDouble(26, Math.toRadians(lat))
				.putDouble(34, Math.toRadians(lon)).putFloat(54, -50).putShort(58, (short) 16);
		return packet(51, d.array());
	}

	@Test
	public void garminReceiverGivesEachPositionAndItsAltitude() throws Exception {
		receiver(PORT);
		// Reading the feed side gives what the application writes to the port, that is its
		// commands.
		InputStream commands = new FileInputStream("target/feed-" + new File(PORT).getName());
		sentences = new String[] { pvt(40.4, -3.7, 700.5f) };
		Host.connect("GARMIN", PORT, null, false, null);
		Host.waitFor("the first altitude", () -> " H = 650.5".equals(ReplayTest.statusOrNull()));
		// Expected commands: packet 10 asking to start PVT data (49), then an ACK (6) of packet id
		// 51.
		byte[] startAndAck = (packet(10, new byte[] { 49, 0 }) + packet(6, new byte[] { 51, 0 }))
				.getBytes(StandardCharsets.ISO_8859_1);
		Host.waitFor("the start of the PVT data and the ACK", () -> {
			try {
				// Waiting until the whole expected length is buffered lets a single read take it.
				return commands.available() >= startAndAck.length;
			} catch (IOException e) {
				return false;
			}
		});
		byte[] sent = new byte[startAndAck.length];
		commands.read(sent);
		assertArrayEquals(startAndAck, sent);
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		assertEquals(-3.7, Host.gps().lastGPSFix.getLongitude(), 1e-9);
		Host.click("Pausar");
		sentences = new String[] { pvt(40.5, -3.6, 760f) };
		Thread.sleep(1000);
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		Host.click("Continuar");
		Host.waitFor("the second position", () -> Host.gps().lastGPSFix.getAltitude() == 710);
		assertEquals(40.5, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		assertEquals(-3.6, Host.gps().lastGPSFix.getLongitude(), 1e-9);
		Host.click("Marcar waypoint");
		Host.press(Host.button(Host.window(WPPropertiesDialog.class), "Aceptar"));
		assertEquals(1, Host.gps().WaypointCount());
		Host.click("Detener");
		Host.answer("Desea guardar los puntos ubicados?", JOptionPane.NO_OPTION);
		Host.waitFor("the stop", () -> !Host.gps().isConnected());
		commands.close();
	}

	@Test
	public void aPortThatCannotBeOpenedKeepsTheDialog() throws Exception {
		receiver(PORT);
		ConnectDialog d = Host.connectDialog("NMEA", PORT, null, false, null);
		// Waiting for socat to exit ensures the port link is gone before Aceptar tries to open it.
		socat.destroy();
		socat.waitFor();
		Host.press(Host.button(d, "Aceptar"));
		Host.answer("No hay ningún dispositivo GPS conectado.", JOptionPane.OK_OPTION);
		assertTrue(d.isShowing());
		Host.mouseClick(Host.button(d, "Cancelar"));
	}

	@Test
	public void usbReceiverGivesEachNewFix() throws Exception {
		// The path comes from the GPS_USB_NMEA_SOURCE environment variable.
		receiver(System.getenv("GPS_USB_NMEA_SOURCE"));
		sentences = new String[] { gga("101500", "4024.000", "00342.000", "650.0") };
		GPSManager gps = new GPSManager("NMEA", "USB", GPSManager.SERIAL_PORT_DEVICE);
		gps.connectToGPS();
		Host.waitFor("the first fix", () -> Math.abs(gps.lastGPSFix.getLatitude() - 40.4) < 1e-6);
		sentences = new String[] { gga("101500", "4030.000", "00342.000", "700.0") };
		// 4030.000 is 40 + 30/60 = 40.5 degrees.
		Host.waitFor("the second fix", () -> Math.abs(gps.lastGPSFix.getLatitude() - 40.5) < 1e-6);
		assertEquals(700.0, gps.lastGPSFix.getAltitude(), 1e-6);
		File kml = new File("target/classes/babel/gps.kml");
		gps.pauseThread();
		// A second in the paused state, so the disconnection is made while paused.
		Thread.sleep(1000);
		gps.disconnectFromGPS();
		Host.waitFor("the device closed while paused, and its KML removed", () -> !kml.exists());
	}
}
