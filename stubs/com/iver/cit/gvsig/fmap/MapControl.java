/*
 * Stand-in for the host program's MapControl: paints the map context into its image, keeps the
 * map tools by name and hands a click to the current tool's listener.
 */
package com.iver.cit.gvsig.fmap;

import com.iver.cit.gvsig.fmap.tools.BehaviorException;
import com.iver.cit.gvsig.fmap.tools.Behavior.PointBehavior;
import com.iver.cit.gvsig.fmap.tools.Events.PointEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JComponent;

import org.cresques.cts.IProjection;

public class MapControl extends JComponent {

	private IProjection projection;
	private MapContext mapContext;
	private Hashtable<String, PointBehavior> tools = new Hashtable<String, PointBehavior>();
	private PointBehavior tool;
	private BufferedImage image;

	public MapControl(IProjection projection) {
		this.projection = projection;
		mapContext = new MapContext(new ViewPort(this));
		setPreferredSize(new Dimension(640, 480));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (tool != null) {
					try {
						tool.getListener().point(new PointEvent(e.getPoint(), e));
					} catch (BehaviorException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	public void addMapTool(String name, PointBehavior behavior) {
		tools.put(name, behavior);
	}

	public boolean hasTool(String name) {
		return tools.containsKey(name);
	}

	public void setTool(String name) {
		tool = tools.get(name);
		setCursor(tool.getListener().getCursor());
	}

	/** The image the map is painted into, as large as the control. */
	public synchronized BufferedImage getImage() {
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		if (image == null || image.getWidth() != w || image.getHeight() != h)
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		return image;
	}

	protected void paintComponent(Graphics g) {
		BufferedImage bi = getImage();
		Graphics2D g2 = bi.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		mapContext.draw(bi, g2, mapContext.getScaleView());
		g2.dispose();
		g.drawImage(bi, 0, 0, null);
	}

	/**
	 * Repaints everything, map layers included, whereas gvSIG redraws only the graphics over the
	 * map image it has already drawn.
	 */
	public void drawGraphics() {
		repaint();
	}

	/**
	 * doClear is ignored. The whole map is drawn again on the Swing thread at the next repaint,
	 * not in the background drawing gvSIG uses.
	 */
	public void drawMap(boolean doClear) {
		repaint();
	}

	public ViewPort getViewPort() {
		return mapContext.getViewPort();
	}

	public IProjection getProjection() {
		return projection;
	}

	public MapContext getMapContext() {
		return mapContext;
	}
}
