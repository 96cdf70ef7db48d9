/*
 * Edits the name and description of a waypoint held by a GPSManager. The first constructor starts
 * with empty fields and position -1. The second fills them from an existing waypoint and sets
 * delete_image, which makes the dialog call removeLastImage for that position once, from Accept,
 * Cancel or windowClosed. Accept saves the fields through ChangeWPProp before closing, and both
 * buttons close the window through the MDI manager.
 */
package com.pellatec.gpslocation.gui;

import com.pellatec.gpslocation.tools.GPSManager;
import com.iver.andami.PluginServices;

import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class WPPropertiesDialog extends Panel {

	private static final long serialVersionUID = 1L;
	private String nombre;
    private String descrip;
    private GPSManager gps_manager;
    private int pos;
    private boolean delete_image;

    /** Creates new form WPProperties */
    public WPPropertiesDialog(GPSManager gps) throws IOException {

    	// A null manager is rejected at once, because every button handler and windowClosed calls
    	// methods on it.
    	if (gps == null)
    		throw new IOException("El parámetro no debe ser null");
    	
        nombre= ""; //$NON-NLS-1$
        descrip= ""; //$NON-NLS-1$
        gps_manager= gps;
        delete_image= false;
        pos=-1;
        
        // getWindowInfo builds and caches the WindowInfo here, before initComponents. The fixed
        // 380 by 102 size and the title then overwrite the values it took from the base panel's
        // layout, and because it is cached, later calls return these.
        _wi = getWindowInfo();
        _wi.setHeight(102);
        _wi.setWidth(380);
        _wi.setTitle("Propiedades"); //$NON-NLS-1$
        
        initComponents();
        
    }
    
    /**
     * Used for a waypoint that already exists at posicion. delete_image is true, so the image for
     * that position is removed however the dialog ends.
     */
    public WPPropertiesDialog(GPSManager gps, String nomb, String descripcion, int posicion) throws IOException {

    	if (gps == null)
    		throw new IOException("El parámetro no debe ser null");
    	
        nombre= nomb;
        descrip= descripcion;
        gps_manager= gps;
        delete_image= true;
        pos= posicion;
        
        _wi = getWindowInfo();
        _wi.setHeight(102);
        _wi.setWidth(380);
        _wi.setTitle("Propiedades"); //$NON-NLS-1$
        
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
    	setFocusCycleRoot(true);
        jLabel1 = new javax.swing.JLabel();
        name = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        desc = new javax.swing.JTextField();
        cancelar = new javax.swing.JButton();
        aceptar = new javax.swing.JButton();

        jLabel1.setText("Nombre:"); //$NON-NLS-1$
        // The fields are filled from nombre and descrip, so the constructors must set both before
        // calling initComponents.
        name.setText(nombre);
        
        jLabel2.setText("Descripción:"); //$NON-NLS-1$
        desc.setText(descrip);
        desc.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                DescKeyTyped(evt);
            }
        });

        cancelar.setText("Cancelar"); //$NON-NLS-1$
        cancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelarActionPerformed(evt);
            }
        });

        aceptar.setText("Aceptar"); //$NON-NLS-1$
        aceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AceptarActionPerformed(evt);
            }
        });
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(aceptar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelar))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addGap(21, 21, 21)
                            .addComponent(name, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(desc, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
        layout.setVerticalGroup(
        		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                    .addComponent(jLabel1)
	                    .addComponent(name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                    .addComponent(jLabel2)
	                    .addComponent(desc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                    .addComponent(cancelar)
	                    .addComponent(aceptar))
	                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Limits typed input to 40 characters and blocks commas. With 39 characters a key is still
     * accepted, making 40, and once the text has 40 every further typed key is consumed. Consuming
     * the event stops the text field from inserting the character.
     */
    private void DescKeyTyped(java.awt.event.KeyEvent evt) {
    	String text = desc.getText();
        if (text.length() > 39) {
            evt.consume();
        } else {
        	char c= evt.getKeyChar();
            if (c == ',') {
            	evt.consume();
            }
        }

    }

    /**
     * delete_image is cleared before the window closes, so windowClosed, if it runs, does not
     * remove the image a second time.
     */
    private void CancelarActionPerformed(java.awt.event.ActionEvent evt) {
       if (delete_image) {delete_image=false;gps_manager.removeLastImage(pos);}
       PluginServices.getMDIManager().closeWindow(this);
    }

    /**
     * The new values are stored for pos before the image is removed. With the first constructor
     * pos is -1 and no image is removed.
     */
    private void AceptarActionPerformed(java.awt.event.ActionEvent evt) {
    	gps_manager.ChangeWPProp(pos,name.getText(),desc.getText());
        if (delete_image) {delete_image=false;gps_manager.removeLastImage(pos);}
    	PluginServices.getMDIManager().closeWindow(this);

    }


    // Declaracion de los componentes
    private javax.swing.JButton cancelar;
    private javax.swing.JButton aceptar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField name;
    private javax.swing.JTextField desc;

    /**
     * Covers closing the window by some means other than the two buttons; after Accept or Cancel
     * the flag is already false.
     */
    public void windowClosed() {
        if (delete_image) gps_manager.removeLastImage(pos);
    }
}
