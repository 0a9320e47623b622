/*
 * Mutable holder filled through setters, except width and height, which are public fields set
 * directly. Every value starts at its Java default (0 or null), so a fresh instance reads as error
 * code 0.
 */
package com.baidu.tieba.graffiti;

/**
 * Result of uploading a graffiti picture: an error code (0 on success) and message, and the
 * picture's id and size on the server.
 */
public class UploadResultInfo {
    private int errorCode;
    private String errorString;
    private String picId;
    public int width;
    public int height;

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorString() {
        return this.errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getPicId() {
        return this.picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
