/*
 * Holds the page-level fields of a graffiti list response: forum and thread ids, tbs, the viewer's
 * roles value and a state value. load copies them from GraffitiPageData, while the setters fill
 * single fields; GraffitiMenuManager reads roles and the two ids.
 */
package com.baidu.tieba.graffiti.wall;

import tbclient.GetGraffitiList.GraffitiPageData;

public class GraffitiPageInfo {

    private int roles;
    private long threadId;
    private long forumId;
    private String tbs;
    private int hasState;
    private int position;

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setTbs(String tbs) {
        this.tbs = tbs;
    }

    public int getRoles() {
        return roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setHasState(int hasState) {
        this.hasState = hasState;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A null argument leaves every field as it was; load never touches position.
     */
    public void load(GraffitiPageData data) {
        if (data != null) {
            forumId = data.forum_id;
            threadId = data.thread_id;
            tbs = data.tbs;
            roles = data.roles;
            hasState = data.has_state;
        }
    }
}
