// Stand-in for the host's statistics: events are only logged.
package com.baidu.tbadk.core.util;

import com.baidu.adp.lib.util.BdLog;

public class TiebaStatic {
    public static void log(StatisticItem item) {
        BdLog.d("statistic " + item);
    }

    public static void log(String key) {
        BdLog.d("statistic " + key);
    }
}
