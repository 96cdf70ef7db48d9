/*
 * Adds a help command to the plugin: the AYUDAMAPAS command opens the Ayuda.chm file from the
 * plugin's help folder through TUtilNavegador, and the command is shown and enabled only while
 * Utils.GetView(null) returns a BaseView. An icon under the key ayuda-mapas is registered at
 * startup.
 */
package com.pellatec.gpslocation;

import com.pellatec.gpslocation.help.TUtilNavegador;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.cit.gvsig.project.documents.view.gui.BaseView;
import com.iver.cit.gvsig.project.documents.view.gui.View;

public class HelpGPSExtension extends Extension {

	public void execute(String actionCommand) {
		if (actionCommand.equals("AYUDAMAPAS")) {
			TUtilNavegador.abrirURL(PluginServices
							.getPluginServices(this).getPluginDirectory()+ "//help//Ayuda.chm");
		}
	}
	
	public boolean isEnabled() {
		// if no view window exists, disable
		View view = Utils.GetView(null);
		if(view==null)
			return false;
		// A View that is not a BaseView also disables the command.
		return view instanceof BaseView;
	}

	public boolean isVisible() {
	  // if no view window exists, disable
	  View view = Utils.GetView(null);
	  if(view==null)
	  	return false;
	  return view instanceof BaseView;
	}

	public void initialize() {
		/**
	     * ICONOS
	     */
	    PluginServices.getIconTheme().registerDefault("ayuda-mapas",this.getClass().getClassLoader().getResource("images/helpMaps.png"));
	}
}
