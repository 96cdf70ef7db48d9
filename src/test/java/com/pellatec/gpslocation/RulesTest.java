/*
 * Unit tests, run without starting the host, for the view recentring and heading-icon rules in
 * Utils, the trail heading and altitudes in AcetateTrail, and the track export and waypoint
 * handling of FAcetateLayer.
 */
package com.pellatec.gpslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iver.cit.gvsig.fmap.core.GeneralPathX;
import com.iver.cit.gvsig.fmap.crs.CRSFactory;
import com.iver.cit.gvsig.project.documents.view.gui.View;
import com.pellatec.gpslocation.tools.FAcetateLayer;
import com.pellatec.gpslocation.tools.utils.AcetateTrail;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.pellatec.gpslocation.tools.utils.WaypointData;
import com.pellatec.gpslocation.tracks.Waypoint;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {

	@Test
	public void theViewRecentresOnlyNearOrPastItsEdge() {
		// The extent is a 1000-wide square with a 50 margin. The centre stays put, x 960 and y 30
		// lie within the margin, and -10 and 1200 lie outside. getNewExtent keeps the size and
		// centres it on the point, so (2000,3000) gives origin (1500,2500).
		Rectangle2D extent = new Rectangle2D.Double(0, 0, 1000, 1000);
		assertFalse(Utils.NeedToMoveExtent(extent, new Point2D.Double(500, 500), 50));
		assertTrue(Utils.NeedToMoveExtent(extent, new Point2D.Double(960, 500), 50));
		assertTrue(Utils.NeedToMoveExtent(extent, new Point2D.Double(500, 30), 50));
		assertTrue(Utils.NeedToMoveExtent(extent, new Point2D.Double(-10, 500), 50));
		assertTrue(Utils.NeedToMoveExtent(extent, new Point2D.Double(500, 1200), 50));
		Rectangle2D moved = Utils.getNewExtent(extent, new Point2D.Double(2000, 3000));
		assertEquals(new Rectangle2D.Double(1500, 2500, 1000, 1000), moved);
	}

	static String icon(double x, double y) {
		// The heading is that of a trail from the origin to (x,y); a single vertex gives the plain
		// icon.
		AcetateTrail trail = new AcetateTrail(new GeneralPathX());
		trail.addVertex(0, 0);
		if (x != 0 || y != 0)
			trail.addVertex(x, y);
		return Utils.getIconImage(trail.getAngle());
	}

	@Test
	public void theMarkerIconFollowsTheHeading() {
		assertEquals("gps_icon.png", icon(0, 0));
		// Headings step by 45° counterclockwise from east. Straight up, 90°, has no icon of its
		// own and uses the plain one.
		assertEquals("gps_icon.png", icon(0, 5));
		assertEquals("gps_icon_0.png", icon(5, 0));
		assertEquals("gps_icon_45.png", icon(5, 5));
		assertEquals("gps_icon_135.png", icon(-5, 5));
		assertEquals("gps_icon_180.png", icon(-5, 0));
		assertEquals("gps_icon_225.png", icon(-5, -5));
		assertEquals("gps_icon_270.png", icon(0, -5));
		assertEquals("gps_icon_315.png", icon(5, -5));
	}

	static FAcetateLayer layer() throws Exception {
		return new FAcetateLayer(new View(CRSFactory.getCRS("EPSG:23030")), "ruta_gps");
	}

	/**
	 * Takes triples of x, y and altitude; each altitude is set after its vertex.
	 */
	static AcetateTrail trail(double... xyz) {
		AcetateTrail trail = new AcetateTrail(new GeneralPathX());
		for (int i = 0; i < xyz.length; i += 3) {
			trail.addVertex(xyz[i], xyz[i + 1]);
			trail.setAltitudPoint(xyz[i + 2]);
		}
		return trail;
	}

	/**
	 * The export may be made in the second before or the second after, so either formatting
	 * passes.
	 */
	static boolean madeBetween(Date before, Date after, String pattern, String date) {
		return date.equals(new SimpleDateFormat(pattern).format(before))
				|| date.equals(new SimpleDateFormat(pattern).format(after));
	}

	@Test
	public void trackExportsWriteEachFixOnceWithTheDate() throws Exception {
		FAcetateLayer layer = layer();
		// A lone point, then two lines that share (1,1) and (2,2). Each fix must come out once,
		// with the altitude of the later line, so (1,1) gets 10, not 1.
		layer.addLine(trail(1, 1, 1));
		layer.addLine(trail(1, 1, 10, 2, 2, 0));
		layer.addLine(trail(2, 2, 30.48, 3, 3, 0));
		Date before = new Date();
		// The name a&b must be escaped as a&amp;b.
		String gpx = new String(layer.getTrackAsGPX("a&b"));
		String[] plt = new String(layer.getTrackAsPlt()).split("\n");
		Date after = new Date();
		assertTrue(gpx, gpx.contains("<name>a&amp;b</name>\n<trkseg>\n<trkpt lat=\"1.0\" lon=\"1.0\">\n\t<ele>10.0</ele>\n"
				+ "</trkpt>\n<trkpt lat=\"2.0\" lon=\"2.0\">\n\t<ele>30.48</ele>\n</trkpt>\n"
				+ "<trkpt lat=\"3.0\" lon=\"3.0\">\n\t<ele>0.0</ele>\n</trkpt>\n</trkseg>"));
		assertTrue(gpx, gpx.contains("<bounds minlat=\"1.0\" minlon=\"1.0\" maxlat=\"3.0\" maxlon=\"3.0\"/>"));
		String time = gpx.substring(gpx.indexOf("<time>") + 6, gpx.indexOf("</time>"));
		assertTrue(time, madeBetween(before, after, "yyyy-MM-dd'T'HH:mm:ss'Z'", time));
		// Nine lines: the header, with the CRS on the second line, then one line per point.
		// Altitudes are in feet: 10 m is 32.8083989501… and 30.48 m is 100.0.
		assertEquals(9, plt.length);
		assertEquals("EPSG:23030", plt[1]);
		assertTrue(plt[6], plt[6].startsWith("1.0,1.0,1,32.808398950131235,,"));
		assertTrue(plt[7], plt[7].startsWith("2.0,2.0,0,100.0,,"));
		assertTrue(plt[8], plt[8].startsWith("3.0,3.0,0,0.0,,"));
		// The date follows the empty field.
		String date = plt[8].substring(plt[8].indexOf(",,") + 2);
		assertTrue(date, madeBetween(before, after, "dd-M-yyyy,H:m:s", date));
	}

	static Waypoint waypoint(double lat, double lon, String name) {
		Waypoint wp = new Waypoint(lat, lon, 100, 0, 0, 0, new Date());
		wp.setName(name);
		return wp;
	}

	@Test
	public void aWaypointIsFoundByTheRectangleAroundIt() throws Exception {
		FAcetateLayer layer = layer();
		assertFalse(layer.NeedToSave());
		// Waypoints take lat and then lon, while the rectangles are in (lon, lat). So the one at
		// (397,297) covers b at (400,300), its index 1.
		Waypoint a = waypoint(100, 200, "a"), b = waypoint(300, 400, "b");
		layer.addWPoint(a);
		layer.addWPoint(b);
		assertTrue(layer.NeedToSave());
		WaypointData hit = layer.SelectWaypoint(new Rectangle2D.Double(397, 297, 5, 5));
		assertSame(b, hit.getWaypoint());
		assertEquals(1, hit.getPosicion());
		// A rectangle between both points gives no waypoint and index -1.
		WaypointData miss = layer.SelectWaypoint(new Rectangle2D.Double(250, 250, 5, 5));
		assertNull(miss.getWaypoint());
		assertEquals(-1, miss.getPosicion());
		// The test expects index -1 to rename the last waypoint added, b.
		layer.ChangeWPProperties(-1, "último", "desc");
		assertEquals("último", b.getName());
		assertNull(layer.RemoveWaypoint(new Rectangle2D.Double(0, 0, 5, 5)));
		// A rectangle around (200,100) removes a and returns it.
		assertSame(a, layer.RemoveWaypoint(new Rectangle2D.Double(198, 98, 5, 5)));
		assertEquals(1, layer.WaypointCount());
		layer.RemoveWaypoint(0);
		// Removing the last one by index leaves nothing to save.
		assertFalse(layer.NeedToSave());
	}
}
