// Stand-in for the host's thread page helper: answers whether voting is disabled.
package com.baidu.tieba.pb;

public class PbUtils {
    public static boolean isDisabled(boolean disabled) {
        return disabled;
    }

    public static boolean checkDisabled(boolean disabled) {
        return isDisabled(disabled);
    }
}
