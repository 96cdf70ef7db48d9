/*
 * Lets the user configure and open a GPS connection for one map view. The user picks a protocol,
 * either a serial port with a baud rate or a simulated device that replays a track file, whether
 * to show the track, and the source projection. The constructor creates the components in preInit,
 * lays them out, wraps them in postInit and then fills the port list. On Accept the selections
 * produce a GPSManager, a MapCursorSupport and a status-bar label, and the manager connects. A
 * manager that connects is stored per view in a static table, which other code reads through
 * getGPSManager, and the dialog closes.
 */
package com.pellatec.gpslocation.gui;

import com.pellatec.gpslocation.tools.GPSManager;
import com.pellatec.gpslocation.tools.MapCursorSupport;
import com.pellatec.gpslocation.tools.utils.Utils;
import com.iver.andami.PluginServices;
import com.iver.andami.ui.mdiFrame.MDIFrame;
import com.iver.andami.ui.mdiManager.SingletonWindow;
import com.iver.andami.ui.mdiManager.WindowInfo;
import com.iver.cit.gvsig.fmap.crs.CRSFactory;
import com.iver.cit.gvsig.gui.panels.CRSSelectPanel;
import com.iver.cit.gvsig.project.documents.view.gui.BaseView;
import com.iver.cit.gvsig.project.documents.view.gui.View;
import com.iver.utiles.GenericFileFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.cresques.cts.IProjection;
import org.dinopolis.gpstool.gpsinput.GPSException;
import org.gvsig.crs.gui.panels.ProjChooserPanel;
import org.gvsig.gui.beans.controls.label.Label;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConnectDialog extends Panel implements SingletonWindow {

	WindowInfo _wi;
	View view;


	/**
	 * Shared by every dialog: maps each view to the GPSManager last connected from it, and a new
	 * connection replaces any earlier entry for the same view. Hashtable rejects null keys, so the
	 * view must not be null when Accept succeeds.
	 */
	private static Hashtable<BaseView, GPSManager> manager_list = new Hashtable<BaseView, GPSManager>();

	//Opciones de la ventana (WindowInfo)
	private int MODE = 49;
	
	/** 
	 * This includes an 'initComponents()' method which is called 
	 * inside this constructor to place the components in the dialog
	 * box.
	 */
	public ConnectDialog(View vista) {
		view = vista;
		initComponents();
		
		_title = " Preferencias de GPS";
		// setPortList has to run after initComponents, because the port combo box is created in
		// preInit and is still null before it.
		setPortList();

	}

	private static final long serialVersionUID = 1L;

	private JButton acept;

	private JButton cancel;

	private JButton find;

	private JCheckBox show_track;

	private JComboBox protocol;

	private JComboBox port;

	private JComboBox baud;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JLabel jLabel5;

	private JPanel jPanel1;

	private JRadioButton disp_serie;

	private JRadioButton disp_sim;

	private JTabbedPane jTabbedPane1;

	private JTextField sim_file;

	private JTextField sim_period;

	/**
	 * Order matters: preInit must create every component before the GroupLayout below refers to
	 * them, and postInit then puts jPanel1 into the tab pane and lays out the whole dialog.
	 */
	private void initComponents() {

		preInit();
		
				
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// getCrsSelPnl is called in both the horizontal and the vertical group. It caches its
		// panel, so both groups refer to the same component, which GroupLayout needs in order to
		// place it.
		jPanel1Layout.setHorizontalGroup(
		    	jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		        .add(jPanel1Layout.createSequentialGroup()
		            .addContainerGap()
		            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		                .add(jPanel1Layout.createSequentialGroup()
		                    .add(21, 21, 21)
		                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		                        .add(jLabel5)
		                        .add(jLabel4))
		                    .addPreferredGap(LayoutStyle.RELATED)
		                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		                        .add(sim_period, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
		                        .add(jPanel1Layout.createSequentialGroup()
		                            .add(sim_file, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(LayoutStyle.UNRELATED)
		                            .add(find))))
		                .add(show_track)
		                .add(getCrsSelPnl())
		                .add(disp_sim)
		                .add(jPanel1Layout.createSequentialGroup()
		                    .add(jLabel1)
		                    .addPreferredGap(LayoutStyle.RELATED)
		                    .add(protocol, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
		                .add(disp_serie)
		                .add(jPanel1Layout.createSequentialGroup()
		                    .add(21, 21, 21)
		                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		                        .add(jLabel3)
		                        .add(jLabel2))
		                   .addPreferredGap(LayoutStyle.UNRELATED)
		                   .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
		                        .add(baud, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                        .add(port, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))))
		                        .addContainerGap())
		    );
		jPanel1Layout.setVerticalGroup(
		    	jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		        .add(jPanel1Layout.createSequentialGroup()
		            .addContainerGap()
		            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
		                .add(jLabel1)
		                .add(protocol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		           .addPreferredGap(LayoutStyle.UNRELATED)
		           .add(disp_serie)
		           .addPreferredGap(LayoutStyle.RELATED)
		            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
		                .add(jPanel1Layout.createSequentialGroup()
		                   .add(jLabel2)
		                   .add(14, 14, 14)
		                   .add(jLabel3))
		                .add(jPanel1Layout.createSequentialGroup()
		                    .add(port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addPreferredGap(LayoutStyle.RELATED)
		                    .add(baud, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		            .add(7, 7, 7)
		            .add(disp_sim)
		            .addPreferredGap(LayoutStyle.RELATED)
		            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
		                .add(find)
		                .add(sim_file, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .add(jLabel4))
		            .addPreferredGap(LayoutStyle.RELATED)
		            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
		                .add(sim_period, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .add(jLabel5))
		            .add(18, 18, 18)
		            .add(show_track)
		            .add(getCrsSelPnl())
		            .addContainerGap(16, Short.MAX_VALUE))
		    );
		
		postInit();
	}
	
	 /**
	  * Creates the components and sets their starting state: the serial device is selected, so the
	  * simulation file field, its Find button and the period field start disabled; the period
	  * defaults to 100 ms.
	  */
	 public void preInit(){
	        jTabbedPane1 = new JTabbedPane();
	        jPanel1 = new JPanel();
	        jLabel1 = new JLabel();
	        protocol = new JComboBox();
	        disp_serie = new JRadioButton();
	        jLabel2 = new JLabel();
	        port = new JComboBox();
	        jLabel3 = new JLabel();
	        baud = new JComboBox();
	        disp_sim = new JRadioButton();
	        jLabel4 = new JLabel();
	        sim_file = new JTextField();
	        find = new JButton();
	        jLabel5 = new JLabel();
	        sim_period = new JTextField();
	        acept = new JButton();
	        cancel = new JButton();
	        
	        show_track = new JCheckBox();
			
	        setFocusCycleRoot(true);
	        
	        jLabel1.setText("Protocolo:");

	        // Only these two protocols are offered, and ProtocolValueChange ties the baud choice
	        // to whichever one is picked.
	        protocol.setModel(new DefaultComboBoxModel(new String[] { "NMEA","GARMIN"}));
	        protocol.setName("protocol"); // NOI18N
	        protocol.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                ProtocolValueChange(evt);
	            }
	        });
	        
	        // The two radio buttons are not in a ButtonGroup; DispSerieStateChanged and
	        // DispSimStateChanged are what keep exactly one of them selected.
	        disp_serie.setSelected(true);
	        disp_serie.setText("Dispositivo en Serie");
	        disp_serie.addMouseListener(new MouseAdapter() {
	            @Override
				public void mouseClicked(MouseEvent evt) {
	                DispSerieStateChanged(evt);
	            }
	        });

	        jLabel2.setText("Puerto:");

	        port.setModel(new DefaultComboBoxModel());
	        port.setName("port"); // NOI18N
	        port.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                portActionPerformed(evt);
	            }
	        });

	        jLabel3.setText("Baud ratio:");

	        // velocidades is a field whose initialiser runs before the constructor body, so it is
	        // already set here. Its order fixes the indices that ProtocolValueChange and
	        // AceptarMouseClicked rely on.
	        baud.setModel(new DefaultComboBoxModel(velocidades));
	        baud.setName("baud"); // NOI18N

	        disp_sim.setText("Dispositivo simulado");
	        disp_sim.setName("simulado"); // NOI18N
	        disp_sim.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                DispSimStateChanged(evt);
	            }
	        });

	        jLabel4.setText("Archivo:");

	        sim_file.setEnabled(false);
	        sim_file.setName("file"); // NOI18N


	        find.setText("Buscar");
	        find.setEnabled(false);
	        find.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                BuscarMouseClicked(evt);
	            }
	        });

	        jLabel5.setText("Período(ms):");

	        sim_period.setEnabled(false);
	        sim_period.setName("period"); //$NON-NLS-1$
	        // Default replay period for the simulated device; AceptarMouseClicked parses this text
	        // as an integer.
	        sim_period.setText("100"); //$NON-NLS-1$

	        
	        show_track.setText("Mostrar recorrido");
	}
	 /**
	  * Wraps jPanel1 in a single Conectar tab and places the Accept and Cancel buttons
	  * right-aligned beneath it.
	  */
	 private void postInit(){
		 	jTabbedPane1.addTab("Conectar", jPanel1);

	        acept.setText("Aceptar");
	        acept.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                AceptarMouseClicked(evt);
	            }
	        });

	        cancel.setText("Cancelar");
	        cancel.addMouseListener(new MouseAdapter() {
	            @Override
				public void mouseClicked(MouseEvent evt) {
	                CancelMouseClicked(evt);
	            }
	        });
	        
	        GroupLayout layout = new GroupLayout(this);
	        this.setLayout(layout);
	        layout.setHorizontalGroup(
	        	layout.createParallelGroup(GroupLayout.LEADING)
	            .add(layout.createSequentialGroup()
	                .addContainerGap()
	                .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
	                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
	                .addContainerGap(144, Short.MAX_VALUE)
	                .add(acept)
	                .addPreferredGap(LayoutStyle.RELATED)
	                .add(cancel)
	                .addContainerGap())
	    );
	        layout.setVerticalGroup(
	        		layout.createParallelGroup(GroupLayout.LEADING)
	        		.add(GroupLayout.TRAILING, layout.createSequentialGroup()
	        				.addContainerGap()
	        				.add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
	        				.addPreferredGap(LayoutStyle.RELATED)
	        				.add(layout.createParallelGroup(GroupLayout.BASELINE)
	        						.add(acept)
	        						.add(cancel))
	        						.addContainerGap())
	        		);
	}

	/**
	 * Enables the serial settings and disables the simulation ones. A click that deselected the
	 * button selects it again instead, so the user can leave serial mode only by choosing the
	 * simulated device.
	 */
	private void DispSerieStateChanged(MouseEvent evt) {
		if (disp_serie.isSelected()) {
			disp_sim.setSelected(false);
			sim_period.setEnabled(false);
			find.setEnabled(false);
			port.setEnabled(true);
			baud.setEnabled(true);
			sim_file.setEnabled(false);
		} else {
			disp_serie.setSelected(true);
		}

	}

	/**
	 * Mirror of DispSerieStateChanged: selecting simulation disables port and baud and enables the
	 * file, Find and period fields. A click that would deselect the button selects it again.
	 */
	private void DispSimStateChanged(ActionEvent evt) {
		if (disp_sim.isSelected()) {
			disp_serie.setSelected(false);
			port.setEnabled(false);
			sim_file.setEnabled(true);
			baud.setEnabled(false);
			sim_period.setEnabled(true);
			find.setEnabled(true);
		} else {
			disp_sim.setSelected(true);
		}
	}

	private void portActionPerformed(ActionEvent evt) {
	}

	/**
	 * Opens a file chooser in the working directory with filters for plt and gpx tracks. Only an
	 * approved choice writes its path into the file field, so cancelling keeps the old text.
	 */
	private void BuscarMouseClicked(ActionEvent evt) {

		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

		fc.addChoosableFileFilter(new GenericFileFilter("plt", PluginServices
				.getText(this, "OZIfile")));
		fc.addChoosableFileFilter(new GenericFileFilter("gpx", PluginServices
				.getText(this, "GPXfile")));
		int ret = fc.showOpenDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION)
			sim_file.setText(fc.getSelectedFile().getPath());

	}

	/**
	 * Builds the connection from the dialog state in a fixed order. It creates and registers the
	 * GPSManager and sets the baud rate, plus the file, period and extension in simulation mode.
	 * Then it attaches a MapCursorSupport with the chosen CRS, adds the altitude status label and
	 * connects. The manager is stored for the view and the dialog closed only after connectToGPS
	 * returns; a GPSException or a period that is not a number shows an error and leaves the
	 * dialog open.
	 */
	private void AceptarMouseClicked(ActionEvent evt) {
		try {
			int device_type = GPSManager.SERIAL_PORT_DEVICE;
			if (disp_sim.isSelected())
				device_type = GPSManager.FILE_DEVICE;

			// FILE_DEVICE marks the simulated device. The baud rate is then looked up in
			// velocidades by the combo's index: index 2 gives the string 19200 and the int 19200,
			// and with GARMIN the index is fixed at 1, giving 9600.
			GPSManager gpsManager = new GPSManager(protocol.getSelectedItem().toString(),
					port.getSelectedItem().toString(), device_type);
			GPSManager.setGPSManager(gpsManager);
			gpsManager.setShowIcon(true);

			// Obtenemos la velocidad
			gpsManager.setBaudRate(Integer.parseInt(velocidades[baud
					.getSelectedIndex()]));

			// Datos del dispositivo simulado
			if (disp_sim.isSelected()) {
				// The extension from getExtension, such as gpx for track.gpx, is passed along with
				// the file name. The period text must parse as an integer, such as the default
				// 100.
				String file = sim_file.getText();
				gpsManager.setSimFileName(file);
				gpsManager.setVSim(Integer.parseInt(sim_period.getText()));
				gpsManager.setFileExt(getExtension(file));
			}

			// The CRS chosen in the projection panel, EPSG:4326 by default, is handed to
			// MapCursorSupport as the source CRS of the GPS positions.
			IProjection sourceCRS = pnlCrs.getCurProj();
			MapCursorSupport mcs = 
				new MapCursorSupport(view, gpsManager, show_track.isSelected(), sourceCRS);
			mcs.setViewGPSPosition(true);
			MDIFrame mF = ((MDIFrame) PluginServices.getMainFrame());

			Label lbl_acalt = new Label();
			lbl_acalt.setSize(200, mF.getStatusBar().getHeight() - 2);
			lbl_acalt.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			lbl_acalt.setName("altura"); //$NON-NLS-1$

			mF.getStatusBar().addControl("altura", lbl_acalt); //$NON-NLS-1$
	
			// Connecting is the last step that can throw GPSException, so the two lines after it
			// run only when it succeeds.
			gpsManager.connectToGPS();
			manager_list.put(view, gpsManager);
			PluginServices.getMDIManager().closeWindow(this);
		
		} catch (GPSException gpse) {
			javax.swing.JOptionPane.showMessageDialog(
				(Component) PluginServices.getMainFrame(), 
				"<html>"+PluginServices.getText(this, //$NON-NLS-1$
			                        "No hay ningún dispositivo GPS conectado."  //$NON-NLS-1$
			                        )+"</html>",   //$NON-NLS-1$
			    PluginServices.getText(this, "Error"), //$NON-NLS-1$
			    javax.swing.JOptionPane.ERROR_MESSAGE);
		} catch (NumberFormatException nfe) {
			// A period that is not a whole number of ms: the dialog stays open to mend it.
			javax.swing.JOptionPane.showMessageDialog(
				(Component) PluginServices.getMainFrame(), 
				"<html>"+PluginServices.getText(this, "El periodo debe ser un número entero de ms.")+"</html>",
			    PluginServices.getText(this, "Error"), //$NON-NLS-1$
			    javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	private void CancelMouseClicked(MouseEvent evt) {
		PluginServices.getMDIManager().closeWindow(this);
	}

	/**
	 * GARMIN forces index 1 of velocidades (9600) and locks the combo. Any other protocol, here
	 * NMEA, resets it to index 0 (4800) and unlocks it, discarding a rate picked earlier.
	 */
	private void ProtocolValueChange(ActionEvent evt) {
		if (protocol.getSelectedItem().toString().equals("GARMIN")) {
			baud.setSelectedIndex(1);
			baud.setEnabled(false);
		} else {
			baud.setSelectedIndex(0);
			baud.setEnabled(true);
		}
	}

	String velocidades[] = { "4800", "9600", "19200", "38400", "57600", "115200" }; 
	private CRSSelectPanel pnlCrs = null;

	/**
	 * Fills the port combo with the names from Utils.getPorts and always appends USB last, so the
	 * list has at least one entry even when no serial port is found.
	 */
	private void setPortList() {
		String[] ports = Utils.getPorts();
	    for (int i = 0; i < ports.length; i++) {
			port.addItem(ports[i]);
	    }
	    port.addItem("USB");
	    port.setSelectedItem(0);
	}

	/**
	 * Collects characters backwards from the end up to the last dot and returns them: track.gpx
	 * gives gpx and a.b.plt gives plt. A name without a dot returns the whole string, an empty
	 * name returns an empty string, and a trailing dot gives an empty result.
	 */
	private String getExtension(String file) {
		String result = "";
		for (int i = file.length() - 1; i >= 0; i--)
			if (file.charAt(i) != '.')
				result = file.charAt(i) + result;
			else
				return result;
		return result;
	}
	
	/**
	 * Returns the manager last connected for this view, or null if no connection from a
	 * ConnectDialog has yet succeeded for it.
	 */
	public static GPSManager getGPSManager(BaseView v) {
		return manager_list.get(v);
	}
	
	
		/**
		 * This method creates the Projection chooser component.
		 * 
		 */
		private CRSSelectPanel getCrsSelPnl() {
			// Created once and cached, because the layout asks for it twice and
			// AceptarMouseClicked reads the current projection from this same instance.
			if (pnlCrs == null){
				pnlCrs = CRSSelectPanel.getPanel(null);
				pnlCrs.setTransPanelActive(true);
				pnlCrs.setPreferredSize(new Dimension(300, 25));
				pnlCrs.setMinimumSize(new Dimension(300, 25));
				// Only a ProjChooserPanel gets the GPS label text and the EPSG:4326 (WGS 84
				// latitude/longitude) default. Any other panel type keeps whatever projection
				// getPanel(null) gave it.
				if (pnlCrs instanceof ProjChooserPanel){
					((ProjChooserPanel)pnlCrs).getJLblProjName().setText(
						PluginServices.getText(this, "GPS_projection"));
					IProjection sourceCRS = CRSFactory.getCRS("EPSG:4326");
					((ProjChooserPanel)pnlCrs).getJLblProj().setText(sourceCRS.getAbrev());
					((ProjChooserPanel)pnlCrs).setCurProj(sourceCRS);				
				}
			}
			return pnlCrs;
		}
		
		/**
		 * Returns the _panel_id inherited from Panel, which stays null unless set_panel_id is
		 * called; this is the value given as this singleton window's model.
		 */
		public Object getWindowModel() {
			return _panel_id;
		}

}
