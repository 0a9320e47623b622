/*
 * Immutable carrier of a committed graffiti and the thread and forum it went to, for the 2016444
 * broadcast. forumId is stored but has no getter, so receivers can match only by thread id.
 */
package com.baidu.tieba.graffiti;

import com.baidu.tbadk.core.data.GraffitiInfo;

/**
 * Broadcast under 2016444 after a commit, so an open wall of that thread can show the graffiti.
 */
public class CommitResult {
    private final String threadId;
    private final String forumId;
    private final GraffitiInfo graffitiInfo;

    public CommitResult(String threadId, String forumId, GraffitiInfo graffitiInfo) {
        this.threadId = threadId;
        this.forumId = forumId;
        this.graffitiInfo = graffitiInfo;
    }

    public String getThreadId() {
        return this.threadId;
    }

    public GraffitiInfo getGraffitiInfo() {
        return this.graffitiInfo;
    }
}
