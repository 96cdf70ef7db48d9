/*
 * Stand-in for the host program's main window: a toolbar with a button per extension action, the
 * View, and the status bar.
 */
package com.iver.andami.ui.mdiFrame;

import com.iver.andami.plugins.Extension;
import com.iver.cit.gvsig.project.documents.view.gui.View;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class MDIFrame extends JFrame implements MainFrame {

	private JToolBar toolBar = new JToolBar();
	private NewStatusBar statusBar = new NewStatusBar();
	private ArrayList<JButton> buttons = new ArrayList<JButton>();
	private ArrayList<Extension> extensions = new ArrayList<Extension>();
	private View view;

	public MDIFrame(View view) {
		super(view.getWindowInfo().getTitle());
		this.view = view;
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(view, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/** A button that runs the extension's action; with no icon it shows its tooltip as text. */
	public void addTool(final Extension extension, final String command, Icon icon, String tooltip) {
		JButton button = icon == null ? new JButton(tooltip) : new JButton(icon);
		button.setToolTipText(tooltip);
		button.setActionCommand(command);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extension.execute(command);
				enableControls();
			}
		});
		toolBar.add(button);
		buttons.add(button);
		extensions.add(extension);
	}

	public void enableControls() {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					enableControls();
				}
			});
			return;
		}
		for (int i = 0; i < buttons.size(); i++) {
			boolean visible = false, enabled = false;
			try {
				visible = extensions.get(i).isVisible();
				enabled = extensions.get(i).isEnabled();
			} catch (RuntimeException e) {
			}
			buttons.get(i).setVisible(visible);
			buttons.get(i).setEnabled(enabled);
		}
	}

	public NewStatusBar getStatusBar() {
		return statusBar;
	}

	public View getView() {
		return view;
	}
}
