/*
 * Stand-in for the host program's ValueFactory: attribute values from strings, numbers and dates.
 */
package com.hardcode.gdbms.engine.values;

import java.util.Date;

public class ValueFactory {

	public static Value createValue(String s) {
		return new Value(s);
	}

	public static Value createValue(double d) {
		return new Value(d);
	}

	public static Value createValue(Date d) {
		return new Value(d);
	}
}
