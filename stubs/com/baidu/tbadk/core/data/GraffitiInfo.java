// Stand-in for the host's graffiti record: one graffiti of a thread as the list reply or a JSON answer gives it.
package com.baidu.tbadk.core.data;

import org.json.JSONObject;

import tbclient.GraffitiRankItem;

/**
 * The host knows several fields under two names; each pair shares one field here: vote count =
 * praise num, vote status = praise status, and type = vote extra = vote sign = delete param (the
 * g_type the server takes).
 */
public class GraffitiInfo {
    private long gid;
    private long uid;
    private String picId;
    private String url;
    private String thumbUrl;
    private int voteCount;
    private int voteStatus;
    private int type;

    public GraffitiInfo() {
    }

    public void parse(GraffitiRankItem item) {
        if (item == null) {
            return;
        }
        gid = item.gid == null ? 0L : item.gid;
        uid = item.uid == null ? 0L : item.uid;
        picId = item.pic_id;
        url = item.url;
        thumbUrl = item.thumb_url;
        voteCount = item.vote_count == null ? 0 : item.vote_count;
        voteStatus = item.vote_status == null ? 0 : item.vote_status;
        type = item.type == null ? 0 : item.type;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        gid = json.optLong("gid");
        uid = json.optLong("uid");
        picId = json.optString("pic_id");
        url = json.optString("url");
        thumbUrl = json.optString("thumb_url");
        voteCount = json.optInt("vote_count");
        voteStatus = json.optInt("vote_status");
        type = json.optInt("type");
    }

    public boolean isValid() {
        return gid > 0 && url != null && url.length() > 0;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** 1 = a user's graffiti, 2 = the "draw" entry. */
    public int getType() {
        return type;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getPraiseNum() {
        return getVoteCount();
    }

    public void setPraiseNum(int praiseNum) {
        setVoteCount(praiseNum);
    }

    /** 1 = the current account has voted for it. */
    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getPraiseStatus() {
        return getVoteStatus();
    }

    public void setPraiseStatus(int praiseStatus) {
        setVoteStatus(praiseStatus);
    }

    public int getVoteExtra() {
        return type;
    }

    public int getVoteSign() {
        return type;
    }

    public int getDeleteParam() {
        return type;
    }

    public void setDeleteParam(int deleteParam) {
        this.type = deleteParam;
    }

    /** Neither the list reply nor the JSON answer carries a position. */
    public int getPosition() {
        return 0;
    }

    /** Neither the list reply nor the JSON answer marks a graffiti as undeletable. */
    public boolean isUndeletable() {
        return false;
    }
}
