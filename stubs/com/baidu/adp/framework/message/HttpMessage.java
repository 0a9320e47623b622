// Stand-in for the host's HTTP request message: form parameters posted to the task's url.
package com.baidu.adp.framework.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpMessage extends Message<Object> {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public HttpMessage(int cmd) {
        super(cmd);
    }

    public void addParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
