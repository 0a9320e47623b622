// Stand-in for the host's protobuf error block of a reply: error number, error text and the text for the user.
package tbclient;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Error extends Message {
    public static final Integer DEFAULT_ERRORNO = 0;
    public static final String DEFAULT_ERRMSG = "";
    public static final String DEFAULT_USERMSG = "";
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer errorno;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String errmsg;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String usermsg;

    /**
     * With isInit true, a null field gets its default; with isInit false, nulls are kept.
     */
    private Error(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            this.errorno = builder.errorno == null ? DEFAULT_ERRORNO : builder.errorno;
            this.errmsg = builder.errmsg == null ? DEFAULT_ERRMSG : builder.errmsg;
            this.usermsg = builder.usermsg == null ? DEFAULT_USERMSG : builder.usermsg;
        } else {
            this.errorno = builder.errorno;
            this.errmsg = builder.errmsg;
            this.usermsg = builder.usermsg;
        }
    }

    public static final class Builder extends Message.Builder<Error> {
        public Integer errorno;
        public String errmsg;
        public String usermsg;

        public Builder() {
        }

        public Builder(Error message) {
            super(message);
            if (message != null) {
                this.errorno = message.errorno;
                this.errmsg = message.errmsg;
                this.usermsg = message.usermsg;
            }
        }

        @Override
        public Error build(boolean isInit) {
            return new Error(this, isInit);
        }
    }
}
