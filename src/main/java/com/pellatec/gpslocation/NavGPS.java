/*
 * Offers the CONNECT command, which opens a ConnectDialog for the current view as a centred
 * window. At startup it registers two icons and deletes any gps.kml in the plugin's babel folder.
 * The command is visible for any active View and is enabled there unless that view's GPSManager
 * reports a connection, so it stays enabled while no manager exists yet.
 */
package com.pellatec.gpslocation;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.io.File;

public class NavGPS extends Extension {

	public void execute(String actionCommand) {
		if (actionCommand.equals("CONNECT")){

			View view = Utils.GetView(null);
		
			IWindow connDialog = new ConnectDialog(view);
			PluginServices.getMDIManager().addCentredWindow(connDialog);

		}
	}
	public void initialize() {
	    PluginServices.getIconTheme().registerDefault(
	    	    "gps_icon-icon",
	    	    this.getClass().getClassLoader().getResource("image/gps_icon.png" )
	    	  );
	    
	    PluginServices.getIconTheme().registerDefault(
	    	    "conect-icon",
	    	    this.getClass().getClassLoader().getResource("image/conectar.png" )
	    	  );
	    
	    String destino = PluginServices.getPluginServices(this).getPluginDirectory().getAbsolutePath()+File.separator+"babel"+File.separator+"gps.kml";
		File fich_kml = new File(destino);
		// The result of delete is not checked, so a file that cannot be removed stays in place
		// without any error.
		if( fich_kml.exists() ) fich_kml.delete();
	}

	public boolean isEnabled(){
		IWindow view = PluginServices.getMDIManager().getActiveWindow();
		if ( view instanceof View ){
			GPSManager gps = ConnectDialog.getGPSManager((View)view);
			if( gps == null )
				return true;
			else
				return !gps.isConnected();
		}
		return false;
	}
	
	public boolean isVisible(){
			IWindow view = PluginServices.getMDIManager().getActiveWindow();
			if ( view instanceof View )
				return true;
				
			return false;
	}

}
