// Stand-in for the host's number converter (same as NumberUtils.toLong).
package com.baidu.adp.lib.convert;

import com.baidu.adp.lib.util.NumberUtils;

public class NumberConverter {
    public static long toLong(String value, long defaultValue) {
        return NumberUtils.toLong(value, defaultValue);
    }
}
