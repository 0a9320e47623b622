// Stand-in for the host's statistic event: a key with parameters.
package com.baidu.tbadk.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticItem {
    private final String key;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public StatisticItem(String key) {
        this.key = key;
    }

    public StatisticItem param(String name, int value) {
        params.put(name, value);
        return this;
    }

    public StatisticItem param(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return key + params;
    }
}
