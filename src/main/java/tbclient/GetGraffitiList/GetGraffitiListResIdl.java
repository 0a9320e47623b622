/*
 * Defines the outer Wire protobuf response carrying an error under tag 1 and a DataRes under tag
 * 2, with its Builder. The fields are declared in a different order from their tags; the tags
 * decide the wire layout.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetGraffitiListResIdl extends Message {
    @ProtoField(tag = 2)
    public final DataRes data;
    @ProtoField(tag = 1)
    public final tbclient.Error error;

    private GetGraffitiListResIdl(Builder builder, boolean isInit) {
        super(builder);
        // Both paths assign the same two fields, so isInit changes nothing and null values are
        // kept.
        if (isInit) {
            this.error = builder.error;
            this.data = builder.data;
            return;
        }
        this.error = builder.error;
        this.data = builder.data;
    }

    public static final class Builder extends Message.Builder<GetGraffitiListResIdl> {
        public DataRes data;
        public tbclient.Error error;

        public Builder() {
        }

        public Builder(GetGraffitiListResIdl message) {
            super(message);
            if (message != null) {
                this.error = message.error;
                this.data = message.data;
            }
        }

        @Override
        public GetGraffitiListResIdl build(boolean isInit) {
            return new GetGraffitiListResIdl(this, isInit);
        }
    }
}
