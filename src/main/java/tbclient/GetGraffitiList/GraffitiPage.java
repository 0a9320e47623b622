/*
 * Defines a Wire protobuf message for paging data with five integer fields, pn, has_more, rn,
 * total_pb and total, along with its Builder. Building with isInit true replaces each null field
 * with its zero default, so readers get non-null values; isInit false copies the builder's values
 * unchanged, nulls included. The Builder's copy constructor lets a caller start from an existing
 * page and change single fields.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GraffitiPage extends Message {
    /**
     * Each default is zero, so a page built with isInit true from an empty builder reads as pn 0,
     * has_more 0 and total 0.
     */
    public static final Integer DEFAULT_PN = 0;
    public static final Integer DEFAULT_HAS_MORE = 0;
    public static final Integer DEFAULT_RN = 0;
    public static final Integer DEFAULT_TOTAL_PB = 0;
    public static final Integer DEFAULT_TOTAL = 0;
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer pn;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer has_more;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer rn;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer total_pb;
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer total;

    private GraffitiPage(Builder builder, boolean isInit) {
        super(builder);
        // For example, a builder with pn 2 and has_more 1 yields pn 2, has_more 1, and 0 for rn,
        // total_pb and total.
        if (isInit) {
            if (builder.pn == null) {
                this.pn = DEFAULT_PN;
            } else {
                this.pn = builder.pn;
            }
            if (builder.has_more == null) {
                this.has_more = DEFAULT_HAS_MORE;
            } else {
                this.has_more = builder.has_more;
            }
            if (builder.rn == null) {
                this.rn = DEFAULT_RN;
            } else {
                this.rn = builder.rn;
            }
            if (builder.total_pb == null) {
                this.total_pb = DEFAULT_TOTAL_PB;
            } else {
                this.total_pb = builder.total_pb;
            }
            if (builder.total == null) {
                this.total = DEFAULT_TOTAL;
            } else {
                this.total = builder.total;
            }
        } else {
            this.pn = builder.pn;
            this.has_more = builder.has_more;
            this.rn = builder.rn;
            this.total_pb = builder.total_pb;
            this.total = builder.total;
        }
    }

    public static final class Builder extends Message.Builder<GraffitiPage> {
        public Integer pn;
        public Integer has_more;
        public Integer rn;
        public Integer total_pb;
        public Integer total;

        public Builder() {
        }

        public Builder(GraffitiPage message) {
            super(message);
            // A null message leaves all five fields null until they are set.
            if (message != null) {
                this.pn = message.pn;
                this.has_more = message.has_more;
                this.rn = message.rn;
                this.total_pb = message.total_pb;
                this.total = message.total;
            }
        }

        @Override
        public GraffitiPage build(boolean isInit) {
            return new GraffitiPage(this, isInit);
        }
    }
}
