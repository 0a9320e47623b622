/*
 * Sends a graffiti vote over HTTP and reports the result to a listener. The same VoteTarget
 * instance is attached as the request extra and kept as the model's current target. The response
 * handler checks the extra's ids against that target and drops responses that do not match.
 * isVoting allows one request at a time, and any response for the vote command clears it. On
 * success a GraffitiUpdateData custom message is broadcast before onSuccess is called.
 */
package com.baidu.tieba.graffiti.vote;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tieba.graffiti.GraffitiUpdateData;
import com.baidu.tieba.graffiti.ResponseVoteGraffitiMessage;
import com.baidu.tieba.graffiti.data.GraffitiVoteFromType;

public class GraffitiVoteModel extends BdBaseModel {
    private GraffitiVoteListener listener;
    private boolean isVoting = false;
    /**
     * Registered on the page context in the constructor, so it receives responses only through
     * that page.
     */
    private final HttpMessageListener voteListener = new HttpMessageListener(1003083) {
        @Override
        public void onMessage(HttpResponsedMessage message) {
            // Cleared before any checks, so even a response that is then ignored unblocks the next
            // sendVote.
            isVoting = false;
            if (message != null && message.getCmd() == 1003083) {
                int statusCode = message.getStatusCode();
                int error = message.getError();
                if (listener != null && message.getOrginalMessage() != null
                        && message.getOrginalMessage().getExtra() != null
                        && message.getOrginalMessage().getExtra() instanceof VoteTarget) {
                    VoteTarget extra = (VoteTarget) message.getOrginalMessage().getExtra();
                    // All three ids must be non-empty and equal; otherwise the response is dropped
                    // without telling the listener.
                    if (isSameId(extra.threadId, voteTarget.threadId)
                            && isSameId(extra.fid, voteTarget.fid)
                            && isSameId(extra.gid, voteTarget.gid)) {
                        // A response of another message type carries only the framework's error,
                        // which is passed on as is.
                        if (!(message instanceof ResponseVoteGraffitiMessage)) {
                            listener.onFail(error, message.getErrorString());
                        } else {
                            ResponseVoteGraffitiMessage response = (ResponseVoteGraffitiMessage) message;
                            // 2340002 is accepted as a successful vote as well
                            if (statusCode == 200 && (error == 0 || error == 2340002)) {
                                // The transport error and the body's own errCode are checked
                                // separately: status 200 with error 0 but errCode 5 still ends in
                                // onFail.
                                if (response.getErrCode() != 0 && response.getErrCode() != 2340002) {
                                    listener.onFail(response.getError(), response.getErrMsg());
                                } else {
                                    // The broadcast goes out before onSuccess, so other views can
                                    // refresh for the same thread, forum and graffiti.
                                    MessageManager.getInstance()
                                            .dispatchResponsedMessage(new CustomResponsedMessage<>(2016453,
                                            new GraffitiUpdateData(extra.threadId, extra.fid, extra.gid)));
                                    // The last argument is true only when the extra's fromType
                                    // equals the current target's fromType.
                                    listener.onSuccess(error, extra.threadId, extra.fid, extra.gid,
                                            response.getErrMsg(), extra.fromType == voteTarget.fromType);
                                }
                            } else {
                                listener.onFail(response.getError(), response.getErrorString());
                            }
                        }
                    }
                }
            }
        }
    };
    private PageContext<?> mPageContext;
    private final VoteTarget voteTarget;

    public interface GraffitiVoteListener {
        void onFail(int errorCode, String errorMessage);

        void onSuccess(int errorCode, String threadId, String forumId, String gid, String message, boolean sameSource);
    }

    /**
     * The context must resolve to a page context, because it is dereferenced at once for its
     * unique id and listener registration.
     */
    public GraffitiVoteModel(Context context) {
        this.mPageContext = PageContextGetter.getPageContext(context);
        setUniqueId(this.mPageContext.getUniqueId());
        this.mPageContext.registerListener(this.voteListener);
        this.voteTarget = new VoteTarget();
    }

    public void setListener(GraffitiVoteListener graffitiVoteListener) {
        this.listener = graffitiVoteListener;
    }

    /**
     * Calls are dropped while a vote is pending, and logging happens only when a request is
     * actually sent. The request parameters come from these arguments, but the response is matched
     * against voteTarget's ids, so setVoteTarget must supply ids that agree with them.
     */
    public void sendVote(String threadId, String forumId, String gid, int graffitiType, int source) {
        if (!this.isVoting) {
            HttpMessage httpMessage = new HttpMessage(1003083);
            httpMessage.addParam("tbs", TbadkCoreApplication.getCurrentTbs());
            httpMessage.addParam("tid", threadId);
            httpMessage.addParam("fid", forumId);
            httpMessage.addParam("gid", gid);
            httpMessage.addParam("g_type", graffitiType);
            httpMessage.setExtra(this.voteTarget);
            this.mPageContext.sendMessage(httpMessage);
            this.isVoting = true;
            logVote(threadId, gid, source);
        }
    }

    private void logVote(String threadId, String gid, int source) {
        TiebaStatic.log(new StatisticItem("c10999").param("obj_source", source).param("tid", threadId).param("obj_id", gid).param("obj_type", 1));
    }

    public void setVoteTarget(String threadId, String fid, String gid, GraffitiVoteFromType fromType) {
        this.voteTarget.threadId = threadId;
        this.voteTarget.fid = fid;
        this.voteTarget.gid = gid;
        this.voteTarget.fromType = fromType;
    }

    /**
     * A null or empty id never matches, even against another empty id.
     */
    private boolean isSameId(String id, String other) {
        return !TextUtils.isEmpty(id) && id.equals(other);
    }

    /**
     * Neither load hook does anything; this model works only through sendVote.
     */
    @Override
    protected boolean LoadData() {
        return false;
    }

    @Override
    public boolean cancelLoadData() {
        return false;
    }

    class VoteTarget {
        public GraffitiVoteFromType fromType;
        public String fid;
        public String gid;
        public String threadId;
    }
}
