/*
 * Turns loosely typed values into primitives, falling back to zero, false or a given default
 * instead of throwing.
 */
package com.galritra.util;

/**
 * Lenient conversions of JSON values for WeakJSONArray and WeakJSONObject: a number, a numeric
 * string or a boolean each give the primitive; anything else gives 0 (false).
 */
public class PrimitiveTypeHelper {

	public static boolean parseBoolean(Object object) {
		if (object instanceof Boolean) {
			return (Boolean) object;
		}
		if (object instanceof Number) {
			// Any non-zero number is true, 0.5 included; text is true only as "true" in any case
			// or as "1", so "1.0" and null give false.
			return ((Number) object).doubleValue() != 0;
		}
		String s = String.valueOf(object).trim();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public static double parseDouble(Object object) {
		if (object instanceof Number) {
			return ((Number) object).doubleValue();
		}
		if (object instanceof Boolean) {
			return (Boolean) object ? 1 : 0;
		}
		try {
			return Double.parseDouble(String.valueOf(object).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInteger(Object object) {
		// The cast keeps the low 32 bits, so 4294967297 gives 1; booleans give 1 or 0 here through
		// parseDouble.
		return (int) parseLong(object);
	}

	/** The integer of a number or numeric string; defaultValue for anything else. */
	public static int parseInteger(Object object, int defaultValue) {
		if (object instanceof Number) {
			return ((Number) object).intValue();
		}
		try {
			// Text goes through parseDouble and is truncated, so "3.9" gives 3; a boolean or null
			// falls to defaultValue.
			return (int) Double.parseDouble(String.valueOf(object).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long parseLong(Object object) {
		if (object instanceof Number) {
			return ((Number) object).longValue();
		}
		try {
			// Trying exact long parsing first keeps every digit of a large integer; "3.7" fails it
			// and goes through parseDouble to give 3.
			return Long.parseLong(String.valueOf(object).trim());
		} catch (NumberFormatException e) {
			return (long) parseDouble(object);
		}
	}
}
