/*
 * Parses the removal answer on a background thread. error_code is copied to both its own field and
 * the base message's error, while error_msg goes only to the base error string. A missing
 * error_code reads as 0.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.tbadk.message.http.TbHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Answer to a graffiti removal (1003098): the JSON body's error_code and error_msg.
 */
public class ResponseHttpDaleteGraffittiMessage extends TbHttpResponsedMessage {
    private int errCode;

    public ResponseHttpDaleteGraffittiMessage() {
        super(1003098);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] body) throws Exception {
        JSONObject json = new JSONObject(new String(body, "UTF-8"));
        this.errCode = json.optInt("error_code");
        setError(this.errCode);
        setErrorString(json.optString("error_msg"));
    }

    public int getErrCode() {
        return this.errCode;
    }
}
