/*
 * Stand-in for the host program's LabelingManager: a tab of the layer properties window.
 */
package com.iver.cit.gvsig.project.documents.view.legend.gui;

public class LabelingManager {
}
