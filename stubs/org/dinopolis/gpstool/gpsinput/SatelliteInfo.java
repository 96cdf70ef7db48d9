/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * what a receiver tells of one satellite.
 */
package org.dinopolis.gpstool.gpsinput;

public class SatelliteInfo {
}
