/*
 * Stand-in for the host program's BehaviorException: a map tool failed.
 */
package com.iver.cit.gvsig.fmap.tools;

public class BehaviorException extends Exception {
}
