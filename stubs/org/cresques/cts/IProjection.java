/*
 * Stand-in for the host program's IProjection: a coordinate reference system by its code.
 */
package org.cresques.cts;

public interface IProjection {

	public String getAbrev();
}
