package com.meltatra.jato.util;

/**
 * Converts the values that fields hold (null, Strings, Numbers and Booleans)
 * to the basic types.
 */
public class TypeConverter {
    private TypeConverter() { }

    /**
     * Converts to a String: null stays null, anything else is its
     * <code>toString()</code>.
     */
    public static String asString(Object value) {
        return (value == null) ? null : value.toString();
    }

    /**
     * Converts to an int: null is 0, a Number is truncated, a Boolean is
     * 1 or 0, and anything else is parsed from its trimmed text.
     *
     * @exception NumberFormatException if the text is not an integer
     */
    public static int asInt(Object value) {
        if (value == null)
            return 0;
        // intValue truncates toward zero and keeps only the low 32 bits: 2.9 gives 2, -2.9 gives
        // -2, and a Long of 4294967297 gives 1.
        if (value instanceof Number)
            return ((Number)value).intValue();
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue() ? 1 : 0;
        // The text is trimmed, so " 42 " gives 42. "4.5" or "" throws NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }

    /**
     * Converts to a double: null is 0, a Boolean is 1 or 0, and anything
     * else other than a Number is parsed from its trimmed text.
     *
     * @exception NumberFormatException if the text is not a number
     */
    public static double asDouble(Object value) {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number)value).doubleValue();
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue() ? 1 : 0;
        // parseDouble also takes forms such as "1e3" (1000.0) and "NaN".
        return Double.parseDouble(value.toString().trim());
    }

    /**
     * Converts to a boolean: null is false, a Number is true unless zero, and
     * anything else other than a Boolean is true if its trimmed text is
     * "true", in any case.
     */
    public static boolean asBoolean(Object value) {
        if (value == null)
            return false;
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        if (value instanceof Number)
            return ((Number)value).doubleValue() != 0;
        // Only "true" counts, so " TRUE " is true, but "yes" and "1" are false.
        return "true".equalsIgnoreCase(value.toString().trim());
    }
}
