// Stand-in for the host's socket answer: its body is decoded off the main thread.
package com.baidu.adp.framework.message;

public abstract class SocketResponsedMessage extends ResponsedMessage<Object> {
    public SocketResponsedMessage(int cmd) {
        super(cmd);
    }

    public abstract void decodeInBackGround(int cmd, byte[] body) throws Exception;

    public void afterDispatchInBackGround(int cmd, byte[] body) {
    }
}
