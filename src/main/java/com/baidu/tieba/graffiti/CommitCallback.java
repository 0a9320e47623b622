/*
 * Contract through which CommitGraffitiModel reports a single commit's outcome: success with the
 * graffiti the server returned, or failure with the error, an optional captcha, and every value
 * needed to send the commit again.
 */
package com.baidu.tieba.graffiti;

import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.coreExtra.data.VcodeInfo;

/**
 * Outcome of a graffiti commit (CommitGraffitiModel). The ids are those the commit was sent with.
 */
public interface CommitCallback {
    /**
     * graffitiInfo is the answer's parsed "graffiti" object; it is null when the answer had none.
     */
    void onCommitSuccess(String picId, String threadId, String forumId, GraffitiInfo graffitiInfo);

    /**
     * vcodeInfo is set when the server asks for a captcha before it takes the commit.
     */
    void onCommitFail(int errorCode, String errorMsg, VcodeInfo vcodeInfo, String threadId, String forumId, String picId, int width, int height, String picUrl);
}
