// Stand-in for the host's count formatter: the plain decimal number.
package com.baidu.tbadk.core.util;

public class NumberFormatUtils {
    public static String formatNumber(int number) {
        return String.valueOf(number);
    }

    public static String formatCount(int number) {
        return formatNumber(number);
    }
}
