// Stand-in for the host's in-process request message: a command id with a data object.
package com.baidu.adp.framework.message;

public class CustomMessage<T> extends Message<T> {
    private T mData;

    public CustomMessage(int cmd) {
        super(cmd);
    }

    public CustomMessage(int cmd, T data) {
        super(cmd);
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
