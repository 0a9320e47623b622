/*
 * Defines a Wire protobuf request message holding a CommonReq plus a thread id (tid), rn and pn,
 * and a Builder that produces it. Building with isInit true replaces any null tid, rn or pn with
 * zero while leaving common as given; isInit false copies every field as is, nulls included.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import tbclient.CommonReq;

public final class DataReq extends Message {
    public static final Long DEFAULT_TID = 0L;
    public static final Integer DEFAULT_PN = 0;
    public static final Integer DEFAULT_RN = 0;
    @ProtoField(tag = 1)
    public final CommonReq common;
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long tid;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer rn;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer pn;

    /**
     * For example, a builder with only tid set to 5, built with isInit true, gives tid 5, rn 0 and
     * pn 0; with isInit false, rn and pn stay null.
     */
    private DataReq(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            this.common = builder.common;
            if (builder.tid == null) {
                this.tid = DEFAULT_TID;
            } else {
                this.tid = builder.tid;
            }
            if (builder.rn == null) {
                this.rn = DEFAULT_RN;
            } else {
                this.rn = builder.rn;
            }
            if (builder.pn == null) {
                this.pn = DEFAULT_PN;
            } else {
                this.pn = builder.pn;
            }
        } else {
            this.common = builder.common;
            this.tid = builder.tid;
            this.rn = builder.rn;
            this.pn = builder.pn;
        }
    }

    public static final class Builder extends Message.Builder<DataReq> {
        public CommonReq common;
        public Long tid;
        public Integer rn;
        public Integer pn;

        public Builder() {
        }

        /**
         * Copies field references from an existing message; a null message leaves every field
         * null.
         */
        public Builder(DataReq message) {
            super(message);
            if (message != null) {
                this.common = message.common;
                this.tid = message.tid;
                this.rn = message.rn;
                this.pn = message.pn;
            }
        }

        @Override
        public DataReq build(boolean isInit) {
            return new DataReq(this, isInit);
        }
    }
}
