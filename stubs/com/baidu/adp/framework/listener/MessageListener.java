// Stand-in for the host's listener base: hears answers of one command; a self-listener only its tag's own.
package com.baidu.adp.framework.listener;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.message.ResponsedMessage;

public abstract class MessageListener<T extends ResponsedMessage<?>> {
    private final int mCmd;
    private BdUniqueId mTag;
    private boolean mSelfListener;

    public MessageListener(int cmd) {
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

    public boolean isSelfListener() {
        return mSelfListener;
    }

    /** When true, only answers whose original message carries this listener's tag reach it. */
    public void setSelfListener(boolean selfListener) {
        mSelfListener = selfListener;
    }

    public abstract void onMessage(T msg);
}
