/*
 * Stand-in for the host program's projection chooser: a name label, the current projection's
 * code, and a field where another EPSG code can be typed.
 */
package org.gvsig.crs.gui.panels;

import com.iver.cit.gvsig.fmap.crs.CRSFactory;
import com.iver.cit.gvsig.gui.panels.CRSSelectPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.cresques.cts.IProjection;

public class ProjChooserPanel extends CRSSelectPanel {

	private JLabel jLblProjName = new JLabel();
	private JLabel jLblProj = new JLabel();
	private JTextField code = new JTextField(8);
	private IProjection curProj;

	public ProjChooserPanel(IProjection projection) {
		add(jLblProjName);
		add(jLblProj);
		add(code);
		code.setToolTipText("EPSG:");
		code.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commit();
			}
		});
		if (projection != null)
			setCurProj(projection);
	}

	/** A typed code replaces the current projection; one proj4j does not know is left selected. */
	private void commit() {
		String text = code.getText().trim();
		if (text.length() == 0)
			return;
		try {
			setCurProj(CRSFactory.getCRS(text.contains(":") ? text : "EPSG:" + text));
			code.setText("");
		} catch (RuntimeException e) {
			code.selectAll();
		}
	}

	public JLabel getJLblProjName() {
		return jLblProjName;
	}

	public JLabel getJLblProj() {
		return jLblProj;
	}

	public void setCurProj(IProjection projection) {
		curProj = projection;
		jLblProj.setText(projection.getAbrev());
	}

	public IProjection getCurProj() {
		commit();
		return curProj;
	}
}
