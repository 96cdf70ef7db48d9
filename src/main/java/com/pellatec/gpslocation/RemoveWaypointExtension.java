package com.pellatec.gpslocation;

import com.pellatec.gpslocation.gui.ConnectDialog;
import com.pellatec.gpslocation.listeners.RemoveWayPointListener;
import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;
import com.iver.andami.plugins.Extension;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.cit.gvsig.fmap.MapControl;
import com.iver.cit.gvsig.fmap.tools.Behavior.PointBehavior;
import com.iver.cit.gvsig.project.documents.view.gui.View;

/**
 * RemoveWaypointExtension
 * 
 * Esta clase hereda de Extension y se encarga de instanciar la extensión de eliminar un punto.
 * 
 * 
 */
public class RemoveWaypointExtension extends Extension {
	
/**
 * Ejecuta una acción determinada teniendo en consideración el parámetro <code>actionCommand</code> cuyo valor se encarga de especificar lo pedido.
 * @param actionCommand Comando para la ejecución de una acción en concreto.
 */
	public void execute(String actionCommand){
		
		// En el caso de no haber instanciado la herramienta de eliminar un waypoint la instancia.
		View v = (View) PluginServices.getMDIManager().getActiveWindow();
		// Assumes the active window is a View; any other window type makes the cast above throw
		// ClassCastException.
		MapControl mapCtrl = v.getMapControl();
		// The tool is registered once per map control and reused on later calls, so each View
		// keeps a single "remove_wp" listener.
		if (!mapCtrl.hasTool("remove_wp")) {
			RemoveWayPointListener wp_listener = new RemoveWayPointListener(mapCtrl);
			mapCtrl.addMapTool("remove_wp", new PointBehavior(wp_listener));
		}
	
		// The tool is registered for any command, but it is only activated when the command is
		// "REMOVE_WP".
		if( actionCommand.compareTo("REMOVE_WP")==0 ){
			mapCtrl.setTool("remove_wp");
		
		}
	}
	
/**
 * Se encarga de particularizar ciertos aspectos de la barra de menú como el icono
 */
	public void initialize() {
		// The icon key "removewp-icon" must match the name the menu configuration uses for this
		// button.
		PluginServices.getIconTheme().registerDefault(
				"removewp-icon",
				this.getClass().getClassLoader().getResource("image/remove_flag.png")
			);
		}
		
/**
 *  Activa y desactiva el botón dependiendo de las condiciones indicadas
 *   en este caso se activa si existe uno o más waypoints.
 */
	public boolean isEnabled(){
		// Any failure, such as a non-View window or a null GPSManager, is caught and disables the
		// button.
		try{
			View view = (View) PluginServices.getMDIManager().getActiveWindow();
			
			GPSManager gps = ConnectDialog.getGPSManager(view);
			// Zero or a negative count both mean there are no waypoints to remove.
			if( gps.WaypointCount() <= 0 )	
				return false;
		
			return true;
		}catch(Exception e){ return false;}
	}
/**
 * Activa y desactiva el botón dependiendo de las condiciones indicadas
 * en este caso se activa si se ha creado una ventana de tipo View.
 */
	public boolean isVisible(){
			IWindow view = PluginServices.getMDIManager().getActiveWindow();
			if ( view instanceof View )
				return true;
				
			return false;
	}
}
