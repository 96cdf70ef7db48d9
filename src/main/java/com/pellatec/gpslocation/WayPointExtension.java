/*
 * Sets a waypoint through the active view's GPSManager, then opens a WPPropertiesDialog for that
 * manager as a centred window. Two flag icons are registered at startup. The button is enabled
 * only while the view's manager exists and is connected, and any exception during that check, such
 * as a failed cast, disables it. Visibility only needs an active View.
 */
package com.pellatec.gpslocation;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.gui.WPPropertiesDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.io.IOException;

public class WayPointExtension extends Extension{
	/**
	 * Sets a waypoint at the current GPS position and opens its properties dialog.
	 */
	public void execute(String actionCommand) {
		View view = (View) PluginServices.getMDIManager().getActiveWindow();
		GPSManager gps = ConnectDialog.getGPSManager(view);
		gps.setWayPoint();
		// If the dialog constructor throws IOException, the waypoint stays set and no dialog
		// appears.
		try {
			WPPropertiesDialog wpp = new WPPropertiesDialog(gps);

			PluginServices.getMDIManager().addCentredWindow(wpp);

		} catch (IOException e) {

		}
		try{
			Thread.sleep(100);
		}catch(InterruptedException e){
			
		}
		// Refreshing the controls lets buttons that depend on the waypoint count pick up the new
		// waypoint right away.
		PluginServices.getMainFrame().enableControls();
	}

	public void initialize() {
		PluginServices.getIconTheme().registerDefault(
		    "flag-icon",
		    this.getClass().getClassLoader().getResource("image/flag_selected.png")
		);
		PluginServices.getIconTheme().registerDefault(
		    "flag1-icon",
		    this.getClass().getClassLoader().getResource("image/flag.png")
		);
	}
	public boolean isEnabled(){
		try{
			View view = (View) PluginServices.getMDIManager().getActiveWindow();
			GPSManager gps = ConnectDialog.getGPSManager(view);
			if( gps != null && gps.isConnected() )
				return true;
			else
				return false;
		}catch(Exception e){ return false;}
	}
	
	public boolean isVisible(){
		IWindow view = PluginServices.getMDIManager().getActiveWindow();
		if ( view instanceof View )
			return true;
			
		return false;
	}
	
	
}
