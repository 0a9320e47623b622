// Stand-in for the host's list item that shows a thread's graffiti vote row (with its adapter type).
package com.baidu.tbadk.core.data;

import com.baidu.adp.BdUniqueId;

import java.util.List;

public class GraffitiVoteData {
    public static BdUniqueId TYPE = BdUniqueId.gen();

    public boolean disabled;
    private String threadId;
    private String forumId;
    private int role;
    private List<GraffitiInfo> items;
    private int pageSize;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<GraffitiInfo> getItems() {
        return items;
    }

    public void setItems(List<GraffitiInfo> items) {
        this.items = items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
