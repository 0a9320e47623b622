/*
 * commitGraffiti stores its arguments in fields and sends one HTTP message 1003081. The self-only
 * listener then maps the answer to onCommitSuccess or onCommitFail, passing back those stored
 * values. A callback must be set before committing, because answers that arrive while none is set
 * are dropped. The fields describe only the most recent commitGraffiti call.
 */
package com.baidu.tieba.graffiti;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.tbadk.BaseActivity;

/**
 * Sends an uploaded graffiti to a thread (HTTP 1003081) and tells the callback how the server
 * answered. Its listener hears only answers to this model's own requests.
 */
public class CommitGraffitiModel extends BdBaseModel {
    /**
     * Set through setCommitCallback; while it is null, answers are ignored.
     */
    private CommitCallback mCallback;
    private String mThreadId;
    private String mForumId;
    private String mPicId;
    private int mWidth;
    private int mHeight;
    private String mPicUrl;
    /**
     * Registered for command 1003081 in the constructor, and tied to this model's page context
     * through registerListener.
     */
    private final HttpMessageListener commitListener = new HttpMessageListener(1003081) {
        @Override
        public void onMessage(HttpResponsedMessage message) {
            if (message == null || mCallback == null) {
                return;
            }
            // An answer of another type still ends in onCommitFail, without a captcha.
            ResponseCommitGraffitiMessage response = message instanceof ResponseCommitGraffitiMessage ? (ResponseCommitGraffitiMessage) message : null;
            // Success needs all three conditions: the commit response type, HTTP 200, and no
            // error, where the error comes from the body's error_code in decodeInBackGround.
            if (response != null && message.getStatusCode() == 200 && !message.hasError()) {
                mCallback.onCommitSuccess(mPicId, mThreadId, mForumId, response.getGraffitiInfo());
            } else {
                // The server's refusal (with the captcha it asks for, if any) or the transport's error.
                mCallback.onCommitFail(message.getError(), message.getErrorString(), response == null ? null : response.getVcodeInfo(),
                        mThreadId, mForumId, mPicId, mWidth, mHeight, mPicUrl);
            }
        }
    };

    public CommitGraffitiModel(BaseActivity<?> activity) {
        super(activity.getPageContext());
        this.commitListener.setSelfListener(true);
        registerListener(this.commitListener);
    }

    public void setCommitCallback(CommitCallback callback) {
        this.mCallback = callback;
    }

    /**
     * picUrl is the picture's address on the server (the captcha screen's check string). vcode and
     * vcodeMd5 are sent only with an answer to a captcha.
     */
    public void commitGraffiti(String threadId, String forumId, String picId, int width, int height, String picUrl, String vcode, String vcodeMd5) {
        // Stored before sending so the listener can report them back; on failure they are what a
        // retry with a captcha answer needs.
        this.mThreadId = threadId;
        this.mForumId = forumId;
        this.mPicId = picId;
        this.mWidth = width;
        this.mHeight = height;
        this.mPicUrl = picUrl;
        HttpMessage message = new HttpMessage(1003081);
        message.addParam("tid", threadId);
        message.addParam("fid", forumId);
        message.addParam("pic_id", picId);
        // Width and height are sent exactly as given; no range is checked.
        message.addParam("width", width);
        message.addParam("height", height);
        message.addParam("pic_url", picUrl);
        if (vcode != null) {
            message.addParam("vcode", vcode);
        }
        if (vcodeMd5 != null) {
            message.addParam("vcode_md5", vcodeMd5);
        }
        sendMessage(message);
    }

    /**
     * LoadData and cancelLoadData do nothing, because this model only sends through
     * commitGraffiti.
     */
    @Override
    protected boolean LoadData() {
        return false;
    }

    @Override
    public boolean cancelLoadData() {
        return false;
    }
}
