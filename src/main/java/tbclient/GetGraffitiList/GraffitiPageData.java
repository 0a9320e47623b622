/*
 * Defines a Wire protobuf message carrying a forum id, a thread id, a tbs string, roles and
 * has_state, with its Builder. Building with isInit true turns every null field into its default,
 * zero for the numbers and the empty string for tbs; isInit false copies the builder's values as
 * they are, nulls included. The Builder's copy constructor starts a new builder from an existing
 * message, and a null message leaves all fields unset.
 */
package tbclient.GetGraffitiList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GraffitiPageData extends Message {
    public static final String DEFAULT_TBS = "";
    public static final Long DEFAULT_FORUM_ID = 0L;
    public static final Long DEFAULT_THREAD_ID = 0L;
    public static final Integer DEFAULT_ROLES = 0;
    public static final Integer DEFAULT_HAS_STATE = 0;
    /**
     * forum_id and thread_id are 64-bit integers on the wire; roles and has_state are 32-bit, and
     * tbs is a string.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long forum_id;
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long thread_id;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String tbs;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer roles;
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer has_state;

    private GraffitiPageData(Builder builder, boolean isInit) {
        super(builder);
        if (isInit) {
            // For example, a builder with only thread_id 7, built with isInit true, gives forum_id
            // 0, thread_id 7, roles 0 and has_state 0.
            if (builder.forum_id == null) {
                this.forum_id = DEFAULT_FORUM_ID;
            } else {
                this.forum_id = builder.forum_id;
            }
            if (builder.thread_id == null) {
                this.thread_id = DEFAULT_THREAD_ID;
            } else {
                this.thread_id = builder.thread_id;
            }
            // Uses the literal directly; it is the same value as DEFAULT_TBS.
            if (builder.tbs == null) {
                this.tbs = "";
            } else {
                this.tbs = builder.tbs;
            }
            if (builder.roles == null) {
                this.roles = DEFAULT_ROLES;
            } else {
                this.roles = builder.roles;
            }
            if (builder.has_state == null) {
                this.has_state = DEFAULT_HAS_STATE;
            } else {
                this.has_state = builder.has_state;
            }
        } else {
            this.forum_id = builder.forum_id;
            this.thread_id = builder.thread_id;
            this.tbs = builder.tbs;
            this.roles = builder.roles;
            this.has_state = builder.has_state;
        }
    }

    public static final class Builder extends Message.Builder<GraffitiPageData> {
        public Long forum_id;
        public Long thread_id;
        public String tbs;
        public Integer roles;
        public Integer has_state;

        public Builder() {
        }

        public Builder(GraffitiPageData message) {
            super(message);
            if (message != null) {
                this.forum_id = message.forum_id;
                this.thread_id = message.thread_id;
                this.tbs = message.tbs;
                this.roles = message.roles;
                this.has_state = message.has_state;
            }
        }

        @Override
        public GraffitiPageData build(boolean isInit) {
            return new GraffitiPageData(this, isInit);
        }
    }
}
