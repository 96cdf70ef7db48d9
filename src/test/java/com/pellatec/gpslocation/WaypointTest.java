/*
 * Tests marking, editing, removing and saving waypoints on a GPX replay of TRACK. connect starts
 * each test's replay shifted north and pauses it at point 0, next resumes and pauses at a later
 * point, recognised by its altitude, and at gives a point's map coordinates, used to click flags,
 * to check pixel colours and to compare saved coordinates. The @After method stops any connection,
 * declining the save question when waypoints are unsaved.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatec.gpslocation.gui.WPPropertiesDialog;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Waypoints set on a replay that is paused at each point. */
public class WaypointTest {

	/**
	 * Triples of latitude, longitude and altitude; the altitudes 601 to 604 differ so next() can
	 * tell the points apart.
	 */
	static final double[] TRACK = { 40.4168, -3.7038, 601, 40.4178, -3.7028, 602, 40.4188, -3.7018, 603,
			40.4198, -3.7008, 604 };

	/** Each test's track lies elsewhere, clear of the flags that earlier tests left on the View. */
	static double shift = 0;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/** The replay paused at its first point. */
	static void connect() throws Exception {
		// The shift is static and grows 0.01° per connect, so the third connect in a run starts
		// its track at 40.4468.
		shift += 0.01;
		double[] track = TRACK.clone();
		// Steps of 3 touch only the latitude of each triple.
		for (int i = 0; i < track.length; i += 3)
			track[i] += shift;
		Host.connect("NMEA", null, Host.gpx("waypoints.gpx", track), false, null);
		next(0);
	}

	/** Resumes when paused, and pauses at point i. */
	static void next(int i) throws Exception {
		// Right after connect the replay is not paused, so no click is needed then.
		if (Host.gps().isPaused())
			Host.click("Continuar");
		Host.waitFor("point " + i, () -> Host.gps().lastGPSFix.getAltitude() == TRACK[3 * i + 2]);
		Host.click("Pausar");
	}

	static Point2D at(int i) {
		return ReplayTest.utm(TRACK[3 * i] + shift, TRACK[3 * i + 1]);
	}

	static void setWaypoint(String name, String desc) throws Exception {
		Host.click("Marcar waypoint");
		WPPropertiesDialog d = Host.window(WPPropertiesDialog.class);
		Host.edt(() -> {
			fields(d)[0].setText(name);
			fields(d)[1].setText(desc);
		});
		Host.press(Host.button(d, "Aceptar"));
	}

	/** The name and description fields. */
	static JTextField[] fields(WPPropertiesDialog d) {
		// Fields come in component order; the tests take index 0 as the name and 1 as the
		// description.
		java.util.ArrayList<JTextField> fields = new java.util.ArrayList<JTextField>();
		for (java.awt.Component c : d.getComponents())
			if (c instanceof JTextField)
				fields.add((JTextField) c);
		return fields.toArray(new JTextField[0]);
	}

	static String saveAs(String name, String ext) throws Exception {
		File f = new File("target/test-files/" + name + "." + ext);
		f.delete();
		Host.click("Guardar waypoints");
		Host.saveAs(f, ext);
		Host.waitFor(f.getName(), () -> f.length() > 0);
		Host.edt(() -> {
		});
		// ISO-8859-1 maps each byte to one char, so binary files survive as strings.
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	/** Waits for the colour drawn at a point of the map. */
	static void colourAt(Point2D map, Color colour) throws Exception {
		Point2D p = Host.pixel(map);
		// Retried until the map image is repainted with the expected colour.
		Host.waitFor(colour + " at " + map, () -> colour.getRGB() == Host.view().getMapControl().getImage()
				.getRGB((int) p.getX(), (int) p.getY()));
	}

	static Color icon(String name) throws Exception {
		// The colour at pixel (8, 8) of the icon is taken as the flag's colour on the map.
		return new Color(ImageIO.read(WaypointTest.class.getResource("/image/" + name)).getRGB(8, 8));
	}

	@After
	public void stop() throws Exception {
		if (Host.gps() != null && Host.gps().isConnected()) {
			// Checked before Detener, since the save question appears only when waypoints are
			// unsaved.
			boolean unsaved = Host.gps().NeedToSave();
			Host.click("Detener");
			if (unsaved)
				Host.answer("Desea guardar los puntos ubicados?", JOptionPane.NO_OPTION);
			Host.waitFor("the stop", () -> !Host.gps().isConnected());
		}
	}

	@Test
	public void aWaypointIsSetAtThePositionAndNamed() throws Exception {
		connect();
		setWaypoint("Fuente", "agua potable");
		assertEquals(1, Host.gps().WaypointCount());
		colourAt(at(0), icon("flag_selected.png"));
		String gpx = saveAs("uno", "gpx");
		assertTrue(gpx, gpx.contains("<name>Fuente</name>\n<desc>agua potable</desc>"));
		Point2D p = at(0);
		assertTrue(gpx, gpx.contains("<wpt lat=\"" + p.getY() + "\" lon=\"" + p.getX() + "\">"));
		// Saving leaves nothing to save, so the button turns disabled.
		assertFalse(Host.enabled("Guardar waypoints"));
	}

	@Test
	public void theDescriptionTakesFortyCharactersAndNoCommas() throws Exception {
		connect();
		Host.click("Marcar waypoint");
		WPPropertiesDialog d = Host.window(WPPropertiesDialog.class);
		JTextField desc = fields(d)[1];
		Host.edt(() -> {
			for (char c : "uno, dos, tres, cuatro, cinco, seis, siete, ocho".toCharArray())
				desc.dispatchEvent(new KeyEvent(desc, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
		// The 48 typed characters lose their commas and stop at 40: "uno dos tres cuatro cinco
		// seis siete och".
		assertEquals("uno dos tres cuatro cinco seis siete och", desc.getText());
		Host.press(Host.button(d, "Cancelar"));
	}

	@Test
	public void modifyHighlightsTheClickedFlagAndAcceptSavesIt() throws Exception {
		connect();
		setWaypoint("A", "uno");
		Host.click("Modificar waypoint");
		Host.clickMap(at(0));
		WPPropertiesDialog d = Host.window(WPPropertiesDialog.class);
		assertEquals("A", fields(d)[0].getText());
		// The flag being modified is drawn with the yf icon until the dialog closes.
		colourAt(at(0), icon("yf.png"));
		Host.edt(() -> fields(d)[0].setText("B"));
		Host.press(Host.button(d, "Aceptar"));
		colourAt(at(0), icon("flag_selected.png"));
		Host.clickMap(at(0));
		WPPropertiesDialog cancelled = Host.window(WPPropertiesDialog.class);
		colourAt(at(0), icon("yf.png"));
		Host.edt(() -> fields(cancelled)[0].setText("C"));
		Host.press(Host.button(cancelled, "Cancelar"));
		colourAt(at(0), icon("flag_selected.png"));
		assertTrue(saveAs("modificado", "gpx").contains("<name>B</name>"));
	}

	@Test
	public void aClickOnAFlagRemovesThatWaypoint() throws Exception {
		connect();
		setWaypoint("A", "");
		next(1);
		setWaypoint("B", "");
		Host.click("Eliminar waypoint");
		Host.clickMap(at(0));
		assertEquals(1, Host.gps().WaypointCount());
		// White is the map background where the removed flag was.
		colourAt(at(0), Color.WHITE);
		colourAt(at(1), icon("flag_selected.png"));
		assertTrue(saveAs("quedan", "gpx").contains("<name>B</name>"));
	}

	@Test
	public void removeAllTakesEveryWaypoint() throws Exception {
		connect();
		setWaypoint("A", "");
		next(1);
		setWaypoint("B", "");
		Host.click("Eliminar todos");
		assertEquals(0, Host.gps().WaypointCount());
		colourAt(at(0), Color.WHITE);
		assertFalse(Host.enabled("Eliminar todos"));
		assertFalse(Host.enabled("Guardar waypoints"));
	}

	@Test
	public void waypointsAreSavedAsShpAndWpt() throws Exception {
		connect();
		setWaypoint("Fuente", "agua");
		next(2);
		setWaypoint("Mirador", "vista");
		saveAs("puntos", "shp");
		ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File("target/test-files/puntos.shp").toPath()));
		// The big-endian length at byte 24 counts 16-bit words: 100 header bytes plus two 28-byte
		// point records make 156.
		assertEquals(156, shp.getInt(24) * 2);
		shp.order(ByteOrder.LITTLE_ENDIAN);
		// Shape type 1 is Point, read little-endian.
		assertEquals(1, shp.getInt(32));
		// The second record starts at 100 + 28; X follows its 8-byte header and 4-byte type, Y 8
		// bytes later.
		assertEquals(at(2).getX(), shp.getDouble(100 + 28 + 12), 1e-6);
		assertEquals(at(2).getY(), shp.getDouble(100 + 28 + 20), 1e-6);
		ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(new File("target/test-files/puntos.dbf").toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		// The dBASE record count at byte 4 is 2.
		assertEquals(2, dbf.getInt(4));
		String table = new String(dbf.array(), "ISO-8859-1");
		// Field names fill 11 bytes padded with NUL, then the type byte C for character.
		assertTrue(table.contains("nombre") && table.contains("descripcio\0C"));
		assertTrue(table.contains(" Fuente ") && table.contains(" Mirador"));
		next(3);
		setWaypoint("Cruce", "");
		String[] wpt = saveAs("puntos", "wpt").split("\n");
		// Four header lines, then one line per waypoint: index, name, X, Y.
		assertEquals(7, wpt.length);
		assertTrue(wpt[4], wpt[4].startsWith("1,Fuente," + at(0).getX() + "," + at(0).getY() + ","));
		assertTrue(wpt[6], wpt[6].startsWith("3,Cruce,"));
	}
}
