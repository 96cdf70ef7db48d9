package com.pellatec.gpslocation.tools.utils;

import com.pellatec.gpslocation.interfaces.IAcetateElement;
import com.iver.cit.gvsig.fmap.core.FPolyline2D;
import com.iver.cit.gvsig.fmap.core.GeneralPathX;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.cresques.geo.Point3D;

/*
 * AcetateTrail
 * It store points in order to make possible a trail line
 * between many points.
 **/
public class AcetateTrail extends FPolyline2D implements IAcetateElement {

	/**
	 * Only the newest MAX_VERTICES vertices are drawn, though all are kept.
	 */
	public static final int MAX_VERTICES = 100;
	public static final Color ACETATE_TRAILER_COLOR = Color.RED;

    // stores the point added before the current one
	private Point2D lastPos;
	// stores the last added point
	private Point2D actualPos;

	// stores the points explicitly (3d) in order to be used later
	private ArrayList<Point3D> ptos;

	// stores all the vertices as a GeneralPathX which is used to
	// generate easily a line with all of them inside
	private GeneralPathX generalPath;

	/**
	 * The given path is kept as the live path, so vertices are appended to the caller's object
	 * until reset replaces it.
	 */
	public AcetateTrail(GeneralPathX gpx) {
		super(gpx);
		generalPath = gpx;
		lastPos = new Point2D.Double();
		actualPos = new Point2D.Double();
		ptos = new ArrayList<Point3D>();	
		cur_point = null;
	} // Constructor

	public void reset(){
		generalPath = new GeneralPathX();
		lastPos = new Point2D.Double();
		actualPos = new Point2D.Double();
		ptos = new ArrayList<Point3D>();		
		// Resetting the count makes the next addVertex start with moveTo instead of lineTo.
		nOfPoints = 0;
	} // reset

	public void addVertex(double x, double y){
		if (nOfPoints == 0){
			generalPath.moveTo(x, y);
		}
		else {
			// The old actualPos becomes the previous point, giving getAngle its segment.
			lastPos = actualPos;
			generalPath.lineTo(x, y);
		} //else
		actualPos = new Point2D.Double(x, y);
		Point3D p3d = new Point3D(x,y,0);
		// cur_point tracks the newest vertex so setAltitudPoint can set its height afterwards.
		cur_point = p3d;
		ptos.add(p3d);
		nOfPoints++; 
	} //addVertex


	// stores the number of vertices
	private int nOfPoints = 0;
	public int getNumPoints(){
		return nOfPoints;
	} //getNumPoints
	public Point3D[] getPuntos(){
		return ptos.toArray(new Point3D[0]);
	} //getPuntos

	private double pi = Math.PI;

	/**
	 * Gets the angle (radians, 0 to 2*pi) of the segment going from
	 * the previous vertex to the last one
	 * return MIN_VALUE if the angle can't be calculated
	 * */
	public double getAngle(){

		// Double.MIN_VALUE is the positive smallest double, not a negative number; callers compare
		// against it exactly.
		if (nOfPoints == 1)
			return Double.MIN_VALUE;

		double cat_op = actualPos.getY()-lastPos.getY();
		double cat_ady = actualPos.getX()-lastPos.getX();
		if (cat_ady != 0)
		{
			double tan  = cat_op / cat_ady;
			double angle = Math.atan(tan);
			// atan only covers -pi/2..pi/2, so the signs of both legs pick the quadrant to give
			// 0..2*pi.
			if (cat_op > 0){
				if (cat_ady > 0)
					return angle;
				return pi + angle ; 
			}
			else {
				if (cat_ady > 0)
					return 2*pi +angle;
				return pi + angle;
			} //else 
		} //if
		else {
			// Vertical segment; a zero-length one (equal points) returns pi/2.
			if (cat_op < 0)
				return 3*pi/2;
			return pi / 2; 
		}	

	} //getAngle
    
	private Point3D cur_point;
	
	public double getRotation() {
		return 0;
	} //getRotation

	public void setRotation(double r) {
		// nothing to do
	} //setRotation

	public void draw(Graphics2D g, AffineTransform at){

		if (nOfPoints != 0 && visible) {
			
			// draw only the last vertices
			g.setColor(ACETATE_TRAILER_COLOR);
			// No transform is passed because the iterator is already transformed by at.
			Utils.drawPathIteratorLastVertices(g, generalPath.getPathIterator(at), null, nOfPoints, MAX_VERTICES);			
		} else {
			return;
		} //else
	} //draw
	
	private boolean visible = false;
	public void setVisible(boolean b){ visible = b;}

	public void setAltitudPoint(double z){
		// Throws NullPointerException if no vertex has been added since construction.
		cur_point.setLocation(cur_point.getX(),cur_point.getY(), z);
	} //setAltitudPoint


} //AcetateTrail
