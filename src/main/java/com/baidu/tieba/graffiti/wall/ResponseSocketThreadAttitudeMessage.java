/*
 * Decodes the socket reply to a graffiti list request (command 309319) into ThreadAttitudeData,
 * using the same parsing as the HTTP reply class.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.squareup.wire.Wire;

import tbclient.GetGraffitiList.GetGraffitiListResIdl;

public class ResponseSocketThreadAttitudeMessage extends SocketResponsedMessage {
    private ThreadAttitudeData threadAttitudeData;

    public ResponseSocketThreadAttitudeMessage() {
        super(309319);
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
