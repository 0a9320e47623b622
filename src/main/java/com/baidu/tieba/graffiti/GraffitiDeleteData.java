/*
 * Immutable carrier for the 2001414 broadcast. Only the removed GraffitiInfo is readable; the
 * forum and thread ids are stored without getters, and the constructor takes forumId before
 * threadId.
 */
package com.baidu.tieba.graffiti;

import com.baidu.tbadk.core.data.GraffitiInfo;

/**
 * Broadcast under 2001414 after the server removed a graffiti from a thread.
 */
public class GraffitiDeleteData {
    private final String forumId;
    private final String threadId;
    private final GraffitiInfo graffitiInfo;

    public GraffitiDeleteData(String forumId, String threadId, GraffitiInfo graffitiInfo) {
        this.forumId = forumId;
        this.threadId = threadId;
        this.graffitiInfo = graffitiInfo;
    }

    public GraffitiInfo getGraffitiInfo() {
        return this.graffitiInfo;
    }
}
