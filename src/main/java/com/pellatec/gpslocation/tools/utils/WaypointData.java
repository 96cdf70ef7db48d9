/*
 * Pairs a waypoint with an int position, both fixed at construction and read back through the two
 * getters.
 */
package com.pellatec.gpslocation.tools.utils;

import com.pellatec.gpslocation.tracks.Waypoint;

public class WaypointData {

	Waypoint wp;
	int pos;
	
	public WaypointData(Waypoint waypoint, int posicion){
		
		wp = waypoint;
		pos = posicion;
		
	} //WaypointData
	
	public Waypoint getWaypoint(){
		
		return wp;
		
	} //getWaypoint
	
	public int getPosicion(){
		
		return pos;
		
	} //getPosicion

} //WaypointData
