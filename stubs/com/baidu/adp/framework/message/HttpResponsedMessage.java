// Stand-in for the host's HTTP answer: the status code, and hooks that decode the body off the main thread.
package com.baidu.adp.framework.message;

public class HttpResponsedMessage extends ResponsedMessage<Object> {
    private int mStatusCode;

    public HttpResponsedMessage(int cmd) {
        super(cmd);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /** Called on the transport's thread with the body of a 200 answer. */
    public void decodeInBackGround(int cmd, byte[] body) throws Exception {
    }

    /** Called on the transport's thread after decodeInBackGround. */
    public void afterDispatchInBackGround(int cmd, byte[] body) {
    }
}
