/*
 * Stand-in for the host program's Value: one attribute value of a table row.
 */
package com.hardcode.gdbms.engine.values;

public class Value {

	private Object value;

	Value(Object value) {
		this.value = value;
	}

	/** A String, Double or Date. */
	public Object getValue() {
		return value;
	}
}
