package com.pellatec.gpslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A receiver on a pseudo-terminal that socat makes, fed with NMEA sentences. */
public class SerialTest {

	static final String PORT = "/dev/ttyUSB9";

	Process socat;
	volatile String[] sentences = new String[0];
	volatile boolean feeding;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static String nmea(String body) {
		int sum = 0;
		for (char c : body.toCharArray())
			sum ^= c;
		return String.format("$%s*%02X\r\n", body, sum);
	}

	static String gga(String lat, String lon, String alt) {
		return nmea("GPGGA,101500," + lat + ",N," + lon + ",W,1,08,0.9," + alt + ",M,46.9,M,,");
	}

	/** A receiver at link, sending the current sentences every 100 ms. */
	void receiver(String link) throws Exception {
		File feed = new File("target/feed-" + new File(link).getName());
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + feed).start();
		Host.waitFor("socat", () -> new File(link).exists() && feed.exists());
		feeding = true;
		final OutputStream out = new FileOutputStream(feed);
		new Thread(() -> {
			try {
				while (feeding) {
					for (String s : sentences)
						out.write(s.getBytes());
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

	@Test
	public void nmeaReceiverOnTheSerialPortMovesThePosition() throws Exception {
		receiver(PORT);
		sentences = new String[] { gga("4024.000", "00342.000", "650.5"),
				nmea("GPRMC,101500,A,4024.000,N,00342.000,W,000.0,,231226,,") };
		Host.connect("NMEA", PORT, null, false, null);
		Host.waitFor("the altitude read from the port", () -> " H = 650.5".equals(ReplayTest.statusOrNull()));
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		assertEquals(-3.7, Host.gps().lastGPSFix.getLongitude(), 1e-9);
		Host.waitFor("the date", () -> Host.gps().lastGPSFix.getDay() == 23);
		assertEquals(15, Host.gps().lastGPSFix.getMinutes());
		Host.click("Pausar");
		sentences = new String[] { gga("4024.100", "00342.000", "651.0") };
		Thread.sleep(1000);
		assertEquals(40.4, Host.gps().lastGPSFix.getLatitude(), 1e-9);
		Host.click("Continuar");
		Host.waitFor("the next position", () -> Math.abs(Host.gps().lastGPSFix.getLatitude() - 40.401666) < 1e-5);
		Host.click("Detener");
		Host.waitFor("the stop", () -> !Host.gps().isConnected());
	}

	@Test
	public void garminReceiverConnectsAndStops() throws Exception {
		receiver(PORT);
		Host.connect("GARMIN", PORT, null, false, null);
		Host.waitFor("the connection", () -> Host.gps() != null && Host.gps().isConnected());
		assertEquals(9600, Host.gps().getBaudRate());
		Host.click("Detener");
		Host.waitFor("the stop", () -> !Host.gps().isConnected());
	}

	@Test
	public void aPortThatCannotBeOpenedKeepsTheDialog() throws Exception {
		receiver(PORT);
		ConnectDialog d = Host.connectDialog("NMEA", PORT, null, false, null);
		socat.destroy();
		socat.waitFor();
		Host.press(Host.button(d, "Aceptar"));
		Host.answer("No hay ningún dispositivo GPS conectado.", JOptionPane.OK_OPTION);
		assertTrue(d.isShowing());
		Host.mouseClick(Host.button(d, "Cancelar"));
	}

	@Test
	public void usbReceiverGivesEachNewFix() throws Exception {
		receiver(System.getenv("GPS_USB_NMEA_SOURCE"));
		sentences = new String[] { gga("4024.000", "00342.000", "650.0") };
		GPSManager gps = new GPSManager("NMEA", "USB", GPSManager.SERIAL_PORT_DEVICE);
		gps.connectToGPS();
		Host.waitFor("the first fix", () -> Math.abs(gps.lastGPSFix.getLatitude() - 40.4) < 1e-6);
		sentences = new String[] { gga("4030.000", "00342.000", "700.0") };
		Host.waitFor("the second fix", () -> Math.abs(gps.lastGPSFix.getLatitude() - 40.5) < 1e-6);
		assertEquals(700.0, gps.lastGPSFix.getAltitude(), 1e-6);
		gps.disconnectFromGPS();
	}
}
