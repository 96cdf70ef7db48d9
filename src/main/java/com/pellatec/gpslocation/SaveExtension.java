/*
 * Calls SaveWayPoint on the active view's GPSManager. The button shows for any active View and is
 * enabled only when the manager exists and NeedToSave returns true. That check is also what keeps
 * the unchecked cast and call in execute from failing.
 */
package com.pellatec.gpslocation;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.project.documents.view.gui.View;

public class SaveExtension extends Extension{
	public void execute(String actionCommand) {
		View view = (View) PluginServices.getMDIManager().getActiveWindow();
		GPSManager gps = ConnectDialog.getGPSManager(view);

		gps.SaveWayPoint();
	}
	public void initialize() {
	    PluginServices.getIconTheme().registerDefault(
	    	    "salvar-icon",
	    	    this.getClass().getClassLoader().getResource("image/save.png")
	    	  );
	}
	
	public boolean isEnabled(){
		// A non-View active window, such as a table or a layout, disables the button.
		IWindow window = PluginServices.getMDIManager().getActiveWindow();
		if (!(window instanceof View))
			return false;
		View view = (View) window;
		GPSManager gps = ConnectDialog.getGPSManager(view);
		
		// A view whose manager has not been created yet leaves saving disabled.
		if( gps != null && gps.NeedToSave() )
			return true;
		else
			return false;
	}
	
	public boolean isVisible(){
			IWindow view = PluginServices.getMDIManager().getActiveWindow();
			if ( view instanceof View )
				return true;
				
			return false;
	}
}
