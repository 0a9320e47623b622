// Stand-in for the host's in-process answer/broadcast: a command id with a data object.
package com.baidu.adp.framework.message;

public class CustomResponsedMessage<T> extends ResponsedMessage<T> {
    private T mData;

    public CustomResponsedMessage(int cmd) {
        super(cmd);
    }

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd);
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
