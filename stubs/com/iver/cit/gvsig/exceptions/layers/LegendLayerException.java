/*
 * Stand-in for the host program's LegendLayerException: a layer's legend could not be set.
 */
package com.iver.cit.gvsig.exceptions.layers;

public class LegendLayerException extends Exception {
}
