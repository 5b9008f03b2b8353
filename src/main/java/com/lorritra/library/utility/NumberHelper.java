/*
 * Converts arbitrary objects to double, int or long, returning a caller-supplied default (0 in the
 * one-argument overloads) when the value is null, has empty text, or fails to parse. Some boxed
 * types are unboxed directly. Anything else goes through toString and Double.parseDouble, so text
 * such as "3.9" or "1e3" is accepted and, for the integral types, truncated toward zero.
 */
package com.lorritra.library.utility;

public class NumberHelper {

    /**
     * 将对象转换为double数值
     *
     * @param value
     * @return
     */
    public static double toDouble(Object value) {
        return toDouble(value, 0.0d);
    }

    /**
     * 将对象转换为double数值
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static double toDouble(Object value, double defaultValue) {
        if (value != null) {
            // Only a boxed Double is taken directly; Float, Integer and others are parsed from
            // their text, e.g. Float 2.5f becomes "2.5" and then 2.5.
            if (value instanceof Double) {
                defaultValue = (Double) value;
            } else {
                String sValue = value.toString();
                if (!"".equals(sValue)) {
                    try {
                        // parseDouble throws NumberFormatException for text like "abc", and the
                        // catch leaves defaultValue untouched.
                        defaultValue = Double.parseDouble(sValue);
                    } catch (RuntimeException e) {
                        // not a double
                    }
                }
            }
        }

        return defaultValue;
    }

    /**
     * 将对象转换为整数
     *
     * @param value
     * @return
     */
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    /**
     * 将对象转换为整数
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static int toInt(Object value, int defaultValue) {
        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                // Narrowing a long keeps only its low 32 bits, so out-of-range values wrap, e.g.
                // 4294967297L becomes 1.
                defaultValue = (int) (long) (Long) value;
            } else if (value instanceof Double) {
                // The cast truncates toward zero and saturates: 3.9 gives 3, -3.9 gives -3, NaN
                // gives 0, and values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                defaultValue = (int) (double) (Double) value;
            } else {
                String sValue = value.toString();
                if (!"".equals(sValue)) {
                    try {
                        // Parsing as double lets "12.7" yield 12, where Integer.parseInt would
                        // throw and fall back to the default.
                        defaultValue = (int) Double.parseDouble(sValue);
                    } catch (RuntimeException e) {
                        // not a int
                    }
                }
            }
        }

        return defaultValue;
    }

    /**
     * 将对象转化为长整数
     *
     * @param value
     * @return
     */
    public static long toLong(Object value) {
        return toLong(value, 0);
    }

    /**
     * 将对象转化为长整数
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static long toLong(Object value, long defaultValue) {
        if (value != null) {
            if (value instanceof Integer) {
                // An Integer widens to long with no loss, unlike the Double branch, which
                // truncates.
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                defaultValue = (Long) value;
            } else if (value instanceof Double) {
                defaultValue = (long) (double) (Double) value;
            } else {
                String sValue = value.toString();
                if (!"".equals(sValue)) {
                    try {
                        defaultValue = (long) Double.parseDouble(sValue);
                    } catch (RuntimeException e) {
                        // not a number
                    }
                }
            }
        }
        return defaultValue;
    }

}
