// Stand-in for the host's number parser (same as NumberUtils.toLong).
package com.baidu.adp.lib.convert;

import com.baidu.adp.lib.util.NumberUtils;

public class NumberParser {
    public static long parseLong(String value, long defaultValue) {
        return NumberUtils.toLong(value, defaultValue);
    }
}
