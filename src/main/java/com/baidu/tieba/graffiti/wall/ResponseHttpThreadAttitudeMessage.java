/*
 * Decodes the HTTP reply to a graffiti list request (command 1003084) into ThreadAttitudeData,
 * using the same parsing as the socket reply class.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.tbadk.message.http.TbHttpResponsedMessage;
import com.squareup.wire.Wire;

import tbclient.GetGraffitiList.GetGraffitiListResIdl;

public class ResponseHttpThreadAttitudeMessage extends TbHttpResponsedMessage {
    private ThreadAttitudeData threadAttitudeData;

    public ResponseHttpThreadAttitudeMessage() {
        super(1003084);
    }

    public ThreadAttitudeData getThreadAttitudeData() {
        return this.threadAttitudeData;
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        GetGraffitiListResIdl resData = new Wire().parseFrom(data, GetGraffitiListResIdl.class);
        if (resData != null && resData.error != null) {
            setError(resData.error.errorno);
            setErrorString(resData.error.usermsg);
            if (getError() == 0) {
                this.threadAttitudeData = new ThreadAttitudeData();
                this.threadAttitudeData.parse(resData.data);
            }
        }
    }

    @Override
    public void afterDispatchInBackGround(int statusCode, byte[] data) {
        super.afterDispatchInBackGround(statusCode, data);
    }
}
