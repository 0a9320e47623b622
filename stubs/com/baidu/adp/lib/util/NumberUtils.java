// Stand-in for the host's number helper.
package com.baidu.adp.lib.util;

public class NumberUtils {
    public static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
