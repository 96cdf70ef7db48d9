/*
 * Replays GPX and PLT files through the simulated device in the one shared host frame and checks
 * the result as a user would see it: the altitude in the status bar, pixel colours of the map
 * image, the questions asked and the GPSManager's state. Expected positions are WGS84 points
 * projected to EPSG:23030, the projection the host starts with. Each test ends by waiting for or
 * asserting the disconnection.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import com.pellatec.gpslocation.gui.WPPropertiesDialog;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class ReplayTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static Point2D utm(double lat, double lon) {
		CRSFactory f = new CRSFactory();
		// proj4j takes x as longitude and y as latitude, hence (lon, lat); the result is easting
		// and northing.
		ProjCoordinate p = new CoordinateTransformFactory()
				.createTransform(f.createFromName("EPSG:4326"), f.createFromName("EPSG:23030"))
				.transform(new ProjCoordinate(lon, lat), new ProjCoordinate());
		return new Point2D.Double(p.x, p.y);
	}

	/** Whether a position marker is drawn at that point of the map. */
	static boolean markerAt(Point2D map) {
		Point2D p = Host.pixel(map);
		BufferedImage image = Host.view().getMapControl().getImage();
		if (p.getX() < 0 || p.getY() < 0 || p.getX() >= image.getWidth() || p.getY() >= image.getHeight())
			return false;
		// The pixel is compared with pixel (8,8) of each of the eight heading icons. A point off
		// the image, or one with no extent yet, gives false.
		int rgb = image.getRGB((int) p.getX(), (int) p.getY());
		for (String angle : new String[] { "", "_0", "_45", "_135", "_180", "_225", "_270", "_315" }) {
			try {
				BufferedImage icon = ImageIO.read(ReplayTest.class.getResource("/image/gps_icon" + angle + ".png"));
				if (icon.getRGB(8, 8) == rgb)
					return true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	@Test
	public void gpxReplayFollowsTheTrackAndStopsAtTheEnd() throws Exception {
		File f = Host.gpx("ruta.gpx", 40.4168, -3.7038, 650, 40.4178, -3.7028, 655, 40.4188, -3.7018, 660.25);
		Host.connect("NMEA", null, f, true, null);
		Host.waitFor("the marker on the second point", () -> markerAt(utm(40.4178, -3.7028)));
		// The status text starts with a space and must match the last point's 660.25 exactly.
		Host.waitFor("the altitude of the last point", () -> " H = 660.25".equals(statusOrNull()));
		// After the last point, the question to save the track is answered No, and the replay is
		// expected to disconnect by itself.
		Host.answer("Desea guardar la ruta trazada por el GPS?", JOptionPane.NO_OPTION);
		Host.waitFor("the end of the replay", () -> !Host.gps().isConnected());
		assertNull(Host.status());
		assertTrue(Host.view().getMapControl().getViewPort().getAdjustedExtent().contains(utm(40.4188, -3.7018)));
		Point2D a = utm(40.4178, -3.7028), b = utm(40.4188, -3.7018);
		// The pixel halfway between the last two points must turn red once the track is drawn.
		Point2D middle = Host.pixel(new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2));
		Host.waitFor("the track drawn", () -> Host.view().getMapControl().getImage().getRGB((int) middle.getX(),
				(int) middle.getY()) == Color.RED.getRGB());
		assertTrue(Host.enabled("Conectar GPS"));
	}

	static String statusOrNull() {
		try {
			// Exceptions become null, so waitFor keeps polling instead of failing.
			return Host.status();
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void stopOffersToSaveTheShownTrackAndTheUnsavedWaypoints() throws Exception {
		File f = Host.gpx("larga.gpx", 40.41, -3.70, 600, 40.411, -3.70, 601, 40.412, -3.70, 602, 40.413, -3.70, 603,
				40.414, -3.70, 604, 40.415, -3.70, 605, 40.416, -3.70, 606, 40.417, -3.70, 607);
		Host.connect("NMEA", null, f, true, null);
		// The null check covers the time before the manager exists.
		Host.waitFor("the third point", () -> Host.gps() != null && Host.gps().lastGPSFix.getAltitude() == 602);
		Host.click("Marcar waypoint");
		Host.press(Host.button(Host.window(WPPropertiesDialog.class), "Aceptar"));
		Host.click("Detener");
		Host.answer("Desea guardar la ruta trazada por el GPS?", JOptionPane.YES_OPTION);
		Host.saveAs(new File("target/test-files/ruta.txt"), "shp");
		Host.answer("Desea guardar los puntos ubicados?", JOptionPane.YES_OPTION);
		File waypoints = new File("target/test-files/parada.gpx");
		// The file is deleted first, so a nonzero length proves this run wrote it.
		waypoints.delete();
		Host.saveAs(waypoints, null);
		Host.waitFor("the saved waypoints", () -> waypoints.length() > 0);
		assertFalse(Host.gps().isConnected());
		ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File("target/test-files/ruta.shp").toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		// Reads the shape type at byte 32, little-endian, where 3 is polyline. A .shx longer than
		// its 100-byte header holds at least one entry.
		assertEquals(3, shp.getInt(32));
		assertTrue(new File("target/test-files/ruta.shx").length() > 100);
		assertTrue(new File("target/test-files/ruta.dbf").length() > 32);
	}

	@Test
	public void pauseHoldsThePositionUntilResume() throws Exception {
		File f = Host.gpx("pausa.gpx", 40.43, -3.70, 700, 40.431, -3.70, 701, 40.432, -3.70, 702);
		Host.connect("NMEA", null, f, false, null);
		Host.waitFor("the first point", () -> Host.gps() != null && Host.gps().lastGPSFix.getAltitude() == 700);
		Host.click("Pausar");
		assertTrue(Host.enabled("Continuar"));
		assertFalse(Host.enabled("Pausar"));
		// Half a second lets a fix already in flight arrive; after that, the altitude must hold
		// for a full second.
		Thread.sleep(500);
		double held = Host.gps().lastGPSFix.getAltitude();
		Thread.sleep(1000);
		assertEquals(held, Host.gps().lastGPSFix.getAltitude(), 0);
		// held may be 700 or 701, and each point lies 0.001° further north and 1 m higher. So the
		// marker is expected at 40.43 + (held − 700)/1000, and 701 gives 40.431.
		Host.waitFor("the marker held", () -> markerAt(utm(40.43 + (held - 700) / 1000, -3.70)));
		Host.click("Continuar");
		Host.waitFor("the last point", () -> Host.gps().lastGPSFix.getAltitude() == 702);
		Host.waitFor("the end of the replay", () -> !Host.gps().isConnected());
	}

	@Test
	public void aFileThatIsNoTrackShowsTheFormatError() throws Exception {
		// The GPX has a waypoint and no track; after the error, the replay is stopped by hand.
		Host.connect("NMEA", null, Host.file("puntos.gpx", "<gpx><wpt lat=\"40\" lon=\"-3\"/></gpx>"), false, null);
		Host.answer("El fichero no tiene formato de track de un GPS", JOptionPane.OK_OPTION);
		Host.click("Detener");
		Host.waitFor("the stop", () -> !Host.gps().isConnected());
	}

	@Test
	public void aGpsProjectionThatCannotBeConvertedStopsTheReading() throws Exception {
		// EPSG:2193 is typed as the GPS projection. The error must name it, and the reading stops
		// without a click.
		Host.connect("NMEA", null, Host.gpx("nz.gpx", 40.44, -3.70, 500, 40.441, -3.70, 501), false, "EPSG:2193");
		String message = Host.answer("La proyecci\u00f3n del GPS es incorrecta", JOptionPane.OK_OPTION);
		assertTrue(message, message.contains("no es EPSG:2193"));
		Host.waitFor("the stop", () -> !Host.gps().isConnected());
		assertNull(Host.status());
	}

	@Test
	public void pltReplayGivesTheAltitudeInMetres() throws Exception {
		// Altitudes are in feet: 2000 ft is 609.6 m and 1000 ft is 304.8 m (× 0.3048). Lines end
		// in CRLF.
		File f = Host.file("ruta.plt", ("OziExplorer Track Point File Version 2.1\nWGS 84\nAltitude is in Feet\n"
				+ "Reserved 3\n0,2,255,Ruta,0,0,2,8421376\n2\n"
				+ "40.4168,-3.7038,0,2000,45000.5,01-Jan-23,12:00:00\n40.4178,-3.7028,0,1000,45000.5,01-Jan-23,12:00:01\n")
				.replace("\n", "\r\n"));
		Host.connect("NMEA", null, f, false, null);
		Host.waitFor("the first point in metres", () -> " H = 609.6".equals(statusOrNull()));
		Host.click("Marcar waypoint");
		Host.press(Host.button(Host.window(WPPropertiesDialog.class), "Aceptar"));
		assertEquals(1, Host.gps().WaypointCount());
		Host.waitFor("the marker on the second point", () -> markerAt(utm(40.4178, -3.7028)));
		// Only the waypoint question is answered at the end.
		Host.answer("Desea guardar los puntos ubicados?", JOptionPane.NO_OPTION);
		Host.waitFor("the end of the replay", () -> !Host.gps().isConnected());
		assertEquals(304.8, Host.gps().lastGPSFix.getAltitude(), 1e-3);
	}
}
