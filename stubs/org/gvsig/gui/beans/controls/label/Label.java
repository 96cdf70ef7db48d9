/*
 * Stand-in for the host program's status bar Label.
 */
package org.gvsig.gui.beans.controls.label;

import javax.swing.JLabel;

public class Label extends JLabel {
}
