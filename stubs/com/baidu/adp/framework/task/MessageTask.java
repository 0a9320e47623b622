// Stand-in for the host's task base: what the message bus does with a command's messages.
package com.baidu.adp.framework.task;

public abstract class MessageTask {
    private final int mCmd;

    public MessageTask(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }
}
