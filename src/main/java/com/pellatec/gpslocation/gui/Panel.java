/*
 * Base window for the GPS dialogs: a JPanel that describes itself to the Andami window manager
 * through a WindowInfo and opens or closes itself through PluginServices. getWindowInfo builds
 * that WindowInfo only once, from MODE, the preferred size and _title, and then caches it. So
 * SetResizable, ShowModal and SetTitle change it only if they are called before the first
 * getWindowInfo.
 */
package com.pellatec.gpslocation.gui;

import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiManager.IWindow;
import com.iver.andami.ui.mdiManager.IWindowListener;
import com.iver.andami.ui.mdiManager.WindowInfo;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class Panel extends JPanel implements IWindow, IWindowListener {

	WindowInfo _wi;
	
	//Opciones de la ventana (WindowInfo)
	protected int MODE = 32;
	//TiTulo del formulario
	protected String _title = "Panel";
	//Identificador del formulario
	protected String _panel_id = null;
	
	//Determina si la ventana se crea en el centro de la pantalla
	boolean _centered = true;
	
	public Panel() {
		initComponents();
	}

	/**
	 * Gives the empty panel a preferred size of 293 by 219, which getWindowInfo uses unless a
	 * subclass replaces the layout.
	 */
	private void initComponents() {
		GroupLayout layout = new GroupLayout(this);
    	this.setLayout(layout);
    	layout.setHorizontalGroup(
    		 layout.createParallelGroup(GroupLayout.LEADING)
				.add(0, 293, Short.MAX_VALUE)
    	);

        layout.setVerticalGroup(
        		layout.createParallelGroup(GroupLayout.LEADING)
        		 .add(0, 219, Short.MAX_VALUE)
        	);

	}
	

	public WindowInfo getWindowInfo() {
		if (_wi == null) {
			_wi = new WindowInfo(MODE);
			_wi.setWidth(getPreferredSize().width);
			_wi.setHeight(getPreferredSize().height);
			_wi.setTitle(_title);
		}
		return _wi;
	}

	public void SetResizable(boolean resizable) {
		// Sets bit 1 of MODE; passing false leaves MODE unchanged rather than clearing the bit.
		if (resizable)
			MODE |= 1; // ventana redimensionable
	}

	public void Show() {
		if (_centered)
			PluginServices.getMDIManager().addCentredWindow(this);
		else
			PluginServices.getMDIManager().addWindow(this);
	}
	
	public void ShowModal() {
		MODE = WindowInfo.MODALDIALOG;
		PluginServices.getMDIManager().addWindow(this);
	}

	public void Close() {
		PluginServices.getMDIManager().closeWindow(this);
	}

	public void windowActivated() {
		
	}

	public void windowClosed() {
		
	}

	public Object getWindowProfile() {
		return null;
	}

	public String Title() {
		return _title;
	}

	public void SetTitle(String _title) {
		this._title = _title;
	}

	public String get_panel_id() {
		return _panel_id;
	}

	public void set_panel_id(String panel_id) {
		this._panel_id = panel_id;
	}

}
