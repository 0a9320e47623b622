/*
 * Defines the outer Wire protobuf request that wraps a single DataReq under tag 1, together with
 * its Builder. Both branches of the constructor assign data the same way, so isInit has no effect
 * and a null data stays null.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetGraffitiListReqIdl extends Message {
    @ProtoField(tag = 1)
    public final DataReq data;

    private GetGraffitiListReqIdl(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            this.data = builder.data;
        } else {
            this.data = builder.data;
        }
    }

    public static final class Builder extends Message.Builder<GetGraffitiListReqIdl> {
        public DataReq data;

        public Builder() {
        }

        public Builder(GetGraffitiListReqIdl message) {
            super(message);
            if (message != null) {
                this.data = message.data;
            }
        }

        @Override
        public GetGraffitiListReqIdl build(boolean isInit) {
            return new GetGraffitiListReqIdl(this, isInit);
        }
    }
}
