// Stand-in for the host's request that has an HTTP and a socket command; its body is encode()'s protobuf.
package com.baidu.adp.framework.message;

public abstract class NetMessage extends Message<Object> {
    private final int mSocketCmd;

    /** getCmd() is the HTTP command. */
    public NetMessage(int httpCmd, int socketCmd) {
        super(httpCmd);
        mSocketCmd = socketCmd;
    }

    public int getHttpCmd() {
        return getCmd();
    }

    public int getSocketCmd() {
        return mSocketCmd;
    }

    public abstract Object encode(boolean needGzip);
}
