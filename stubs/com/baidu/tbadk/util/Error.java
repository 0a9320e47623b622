// Stand-in for the host's result code holder.
package com.baidu.tbadk.util;

public class Error {
    private int code;

    public Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
