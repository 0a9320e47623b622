// Stand-in for the host's protobuf message of common request parameters (the plug-in only passes it along).
package tbclient;

import com.squareup.wire.Message;

public final class CommonReq extends Message {

    private CommonReq(Builder builder) {
        super(builder);
    }

    /**
     * This stub declares no fields, so every CommonReq it builds is empty and isInit changes
     * nothing; the host's message carries the common request parameters.
     */
    public static final class Builder extends Message.Builder<CommonReq> {

        public Builder() {
        }

        public Builder(CommonReq message) {
            super(message);
        }

        @Override
        public CommonReq build(boolean isInit) {
            return new CommonReq(this);
        }
    }
}
