// Stand-in for the host's answer message: command id, error code and text, and the request it answers.
package com.baidu.adp.framework.message;

public abstract class ResponsedMessage<T> {
    private final int mCmd;
    private int mError;
    private String mErrorString;
    private Message<?> mOrginalMessage;

    public ResponsedMessage(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public int getError() {
        return mError;
    }

    public void setError(int error) {
        mError = error;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public void setErrorString(String errorString) {
        mErrorString = errorString;
    }

    public boolean hasError() {
        return mError != 0;
    }

    public Message<?> getOrginalMessage() {
        return mOrginalMessage;
    }

    public void setOrginalMessage(Message<?> orginalMessage) {
        mOrginalMessage = orginalMessage;
    }
}
