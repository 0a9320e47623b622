/*
 * Decodes the vote answer like the commit answer, but keeps the code and message in its own fields
 * as well as on the base message, so callers can read either.
 */
package com.baidu.tieba.graffiti;

import com.baidu.tbadk.message.http.TbHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Answer to a graffiti vote (1003083): the JSON body's error_code and error_msg.
 */
public class ResponseVoteGraffitiMessage extends TbHttpResponsedMessage {
    private int errCode;
    private String errMsg;

    public ResponseVoteGraffitiMessage() {
        super(1003083);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] body) throws Exception {
        JSONObject json = new JSONObject(new String(body, "UTF-8"));
        // A missing error_code reads as 0, meaning no error.
        this.errCode = json.optInt("error_code");
        this.errMsg = json.optString("error_msg");
        setError(this.errCode);
        setErrorString(this.errMsg);
    }

    public int getErrCode() {
        return this.errCode;
    }

    public String getErrMsg() {
        return this.errMsg;
    }
}
