// Stand-in for the host's listener that hears the answers of both an HTTP and a socket command.
package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.ResponsedMessage;

public abstract class NetMessageListener extends MessageListener<ResponsedMessage<?>> {
    private final int mSocketCmd;

    /** getCmd() is the HTTP command. */
    public NetMessageListener(int httpCmd, int socketCmd) {
        super(httpCmd);
        mSocketCmd = socketCmd;
    }

    public int getHttpCmd() {
        return getCmd();
    }

    public int getSocketCmd() {
        return mSocketCmd;
    }
}
