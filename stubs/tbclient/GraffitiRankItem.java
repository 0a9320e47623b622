// Stand-in for the host's protobuf message of one graffiti in a thread's list.
package tbclient;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GraffitiRankItem extends Message {
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_PIC_ID = "";
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_THUMB_URL = "";
    public static final Integer DEFAULT_VOTE_COUNT = 0;
    public static final Integer DEFAULT_VOTE_STATUS = 0;
    public static final Integer DEFAULT_TYPE = 0;
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long gid;
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long uid;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String pic_id;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String url;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String thumb_url;
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer vote_count;
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer vote_status;
    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer type;

    /**
     * With isInit true, a null field gets its default; with isInit false, nulls are kept.
     */
    private GraffitiRankItem(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            this.gid = builder.gid == null ? DEFAULT_GID : builder.gid;
            this.uid = builder.uid == null ? DEFAULT_UID : builder.uid;
            this.pic_id = builder.pic_id == null ? DEFAULT_PIC_ID : builder.pic_id;
            this.url = builder.url == null ? DEFAULT_URL : builder.url;
            this.thumb_url = builder.thumb_url == null ? DEFAULT_THUMB_URL : builder.thumb_url;
            this.vote_count = builder.vote_count == null ? DEFAULT_VOTE_COUNT : builder.vote_count;
            this.vote_status = builder.vote_status == null ? DEFAULT_VOTE_STATUS : builder.vote_status;
            this.type = builder.type == null ? DEFAULT_TYPE : builder.type;
        } else {
            this.gid = builder.gid;
            this.uid = builder.uid;
            this.pic_id = builder.pic_id;
            this.url = builder.url;
            this.thumb_url = builder.thumb_url;
            this.vote_count = builder.vote_count;
            this.vote_status = builder.vote_status;
            this.type = builder.type;
        }
    }

    public static final class Builder extends Message.Builder<GraffitiRankItem> {
        public Long gid;
        public Long uid;
        public String pic_id;
        public String url;
        public String thumb_url;
        public Integer vote_count;
        public Integer vote_status;
        public Integer type;

        public Builder() {
        }

        public Builder(GraffitiRankItem message) {
            super(message);
            if (message != null) {
                this.gid = message.gid;
                this.uid = message.uid;
                this.pic_id = message.pic_id;
                this.url = message.url;
                this.thumb_url = message.thumb_url;
                this.vote_count = message.vote_count;
                this.vote_status = message.vote_status;
                this.type = message.type;
            }
        }

        @Override
        public GraffitiRankItem build(boolean isInit) {
            return new GraffitiRankItem(this, isInit);
        }
    }
}
