// Stand-in for the host's outgoing message: a command id, the sender's tag and an extra value.
package com.baidu.adp.framework.message;

import com.baidu.adp.BdUniqueId;

public abstract class Message<T> {
    private final int mCmd;
    private BdUniqueId mTag;
    private Object mExtra;

    public Message(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public BdUniqueId getTag() {
        return mTag;
    }

    public void setTag(BdUniqueId tag) {
        mTag = tag;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }
}
