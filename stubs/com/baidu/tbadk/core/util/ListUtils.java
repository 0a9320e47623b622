// Stand-in for the host's null-safe list helper.
package com.baidu.tbadk.core.util;

import java.util.List;

public class ListUtils {
    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(List<?> list) {
        return getCount(list);
    }

    public static boolean isEmpty(List<?> list) {
        return getCount(list) == 0;
    }

    /**
     * Null when the list is null or the position is out of range.
     */
    public static <T> T getItem(List<T> list, int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }
}
