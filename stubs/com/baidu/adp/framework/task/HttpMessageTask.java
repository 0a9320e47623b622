// Stand-in for the host's HTTP task: the url a command posts to and the class of its answer.
package com.baidu.adp.framework.task;

import com.baidu.adp.framework.message.HttpResponsedMessage;

public class HttpMessageTask extends MessageTask {
    private final String mUrl;
    private Class<? extends HttpResponsedMessage> mResponsedClass;
    private boolean mNeedTbs;

    public HttpMessageTask(int cmd, String url) {
        super(cmd);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The answer is a new instance of this class (public no-arg constructor). */
    public void setResponsedClass(Class<? extends HttpResponsedMessage> responsedClass) {
        mResponsedClass = responsedClass;
    }

    public Class<? extends HttpResponsedMessage> getResponsedClass() {
        return mResponsedClass;
    }

    /** When true the transport adds the signed-in user's tbs token as the form parameter "tbs". */
    public void setIsNeedTbs(boolean needTbs) {
        mNeedTbs = needTbs;
    }

    public boolean isNeedTbs() {
        return mNeedTbs;
    }
}
