/*
 * Defines a Wire protobuf response message with a repeated list of GraffitiRankItem, a
 * GraffitiPage and a GraffitiPageData, plus its Builder. Only list gets a default: with isInit
 * true a null list becomes the shared empty DEFAULT_LIST, while page and page_data may stay null
 * in either mode.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import tbclient.GraffitiRankItem;

public final class DataRes extends Message {
    public static final List<GraffitiRankItem> DEFAULT_LIST = Collections.emptyList();
    @ProtoField(label = Message.Label.REPEATED, tag = 1)
    public final List<GraffitiRankItem> list;
    @ProtoField(tag = 2)
    public final GraffitiPage page;
    @ProtoField(tag = 3)
    public final GraffitiPageData page_data;

    private DataRes(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            if (builder.list == null) {
                this.list = DEFAULT_LIST;
            } else {
                // The message keeps an immutable copy, so later changes to the builder's list do
                // not reach it.
                this.list = immutableCopyOf(builder.list);
            }
            this.page = builder.page;
            this.page_data = builder.page_data;
        } else {
            this.list = immutableCopyOf(builder.list);
            this.page = builder.page;
            this.page_data = builder.page_data;
        }
    }

    public static final class Builder extends Message.Builder<DataRes> {
        public GraffitiPage page;
        public GraffitiPageData page_data;
        public List<GraffitiRankItem> list;

        public Builder() {
        }

        public Builder(DataRes message) {
            super(message);
            if (message != null) {
                // copyOf gives the builder its own list, separate from the message's immutable
                // one.
                this.list = DataRes.copyOf(message.list);
                this.page = message.page;
                this.page_data = message.page_data;
            }
        }

        @Override
        public DataRes build(boolean isInit) {
            return new DataRes(this, isInit);
        }
    }
}
