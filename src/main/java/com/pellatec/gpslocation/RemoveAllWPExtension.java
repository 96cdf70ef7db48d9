/*
 * Removes the waypoints held by the active view's GPSManager, then asks the main frame to
 * re-evaluate all controls so that buttons depending on the waypoint count update at once. No icon
 * is registered.
 */
package com.pellatec.gpslocation;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.project.documents.view.gui.View;

public class RemoveAllWPExtension extends Extension{
	public void execute(String actionCommand) {
		
		View view = (View) PluginServices.getMDIManager().getActiveWindow();
		GPSManager gps = ConnectDialog.getGPSManager(view);
		
		gps.removeAllWP();
		
		PluginServices.getMainFrame().enableControls();
	}

	public void initialize() {
	}
	
	public boolean isEnabled(){
		// Any exception, such as a failed cast or a null manager, counts as disabled; otherwise at
		// least one waypoint is needed.
		try{
			View view = (View) PluginServices.getMDIManager().getActiveWindow();
			
			GPSManager gps = ConnectDialog.getGPSManager(view);
			if( gps.WaypointCount() <= 0 )	
				return false;
		
			return true;
		}catch(Exception e){ return false;}
	}
	
	public boolean isVisible(){
			IWindow view = PluginServices.getMDIManager().getActiveWindow();
			if ( view instanceof View )
				return true;
				
			return false;
	}
}
