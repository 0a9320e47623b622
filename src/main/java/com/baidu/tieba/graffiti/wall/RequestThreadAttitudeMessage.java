/*
 * Describes one page request for a thread's graffiti list: common request fields, thread id, page
 * size (rn) and page number (pn). The constructor registers both an HTTP command (1003084) and a
 * socket command (309319), which match the two response classes that decode the reply. encode
 * copies the fields into a protobuf DataReq and wraps it in a GetGraffitiListReqIdl for sending.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.adp.framework.message.NetMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.util.NetMessageHelper;

import tbclient.CommonReq;
import tbclient.GetGraffitiList.DataReq;
import tbclient.GetGraffitiList.GetGraffitiListReqIdl;

public class RequestThreadAttitudeMessage extends NetMessage {
    private CommonReq common;
    private int pageNum;
    private int requestNum;
    private long tid;

    public RequestThreadAttitudeMessage() {
        super(1003084, 309319);
    }

    public void setCommon(CommonReq common) {
        this.common = common;
    }

    public CommonReq getCommon() {
        return this.common;
    }

    public long getTid() {
        return this.tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getRequestNum() {
        return this.requestNum;
    }

    public void setRequestNum(int rn) {
        this.requestNum = rn;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pn) {
        this.pageNum = pn;
    }

    /**
     * If building the protobuf throws, the exception is only logged and null is returned instead
     * of a request body.
     */
    @Override
    public Object encode(boolean needGzip) {
        GetGraffitiListReqIdl reqIdl = null;
        try {
            DataReq.Builder builder = new DataReq.Builder();
            builder.common = getCommon();
            builder.tid = getTid();
            builder.rn = getRequestNum();
            builder.pn = getPageNum();
            // Shared client parameters are added to the builder only when needGzip is true.
            // Otherwise only the four fields set above are sent.
            if (needGzip) {
                NetMessageHelper.bindCommonParamsToProtobufData(builder, true);
            }
            GetGraffitiListReqIdl.Builder idlBuilder = new GetGraffitiListReqIdl.Builder();
            // The inner data message must be built before the outer wrapper, because the wrapper
            // only holds the finished DataReq.
            idlBuilder.data = builder.build(false);
            reqIdl = idlBuilder.build(false);
        } catch (Exception e) {
            BdLog.d(e.toString());
        }
        return reqIdl;
    }
}
