/*
 * Immutable value holding the thread id, forum id and graffiti id for the 2016453 broadcast, read
 * through plain getters.
 */
package com.baidu.tieba.graffiti;

/**
 * Broadcast under 2016453 after a vote went through, with the ids of the voted graffiti.
 */
public class GraffitiUpdateData {
    private final String threadId;
    private final String forumId;
    private final String gid;

    public GraffitiUpdateData(String threadId, String forumId, String gid) {
        this.threadId = threadId;
        this.forumId = forumId;
        this.gid = gid;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getForumId() {
        return forumId;
    }

    public String getGid() {
        return gid;
    }
}
