/*
 * Keeps the thread id, the forum id and the commit callback that GraffitiTabActivity sets, and
 * runs at most one UploadTask at a time for uploadGraffiti. The task checks the file, uploads its
 * original image with ImageUploader, and stores the picture id, the size and a picUrl built by
 * GraffitiJumper. Back on the main thread, handleUploadResult clears uploadTask and then either
 * passes these values to CommitGraffitiModel.commitGraffiti or reports the error code.
 * setCommitCallback must run before an upload ends, because the failure path calls commitCallback
 * directly.
 */
package com.baidu.tieba.graffiti.tab;

import android.text.TextUtils;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.img.ImageFileInfo;
import com.baidu.tbadk.img.ImageUploadResult;
import com.baidu.tbadk.img.ImageUploader;
import com.baidu.tbadk.img.UploadedImageInfo;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.CommitCallback;
import com.baidu.tieba.graffiti.CommitGraffitiModel;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.UploadResultInfo;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;

/**
 * Uploads the selected graffiti's full picture in the background, then commits it with the thread
 * and forum ids. Failures before the commit go straight to commitCallback.onCommitFail.
 */
public class GraffitiTabModel extends BdBaseModel {
    private CommitGraffitiModel commitModel;
    private CommitCallback commitCallback;
    private UploadTask uploadTask;

    /**
     * A call made while a task runs still replaces this item but starts no new task, so the
     * running task uploads whichever item is set when it reads this field.
     */
    private GraffitiItem graffiti;
    private String threadId;
    private String forumId;
    /**
     * Reset to null at the start of each upload and set only on success; it is passed to both
     * commit and failure.
     */
    private String picUrl;

    public GraffitiTabModel(BaseActivity baseActivity) {
        super(baseActivity.getPageContext());
        commitModel = new CommitGraffitiModel(baseActivity);
    }

    public void setCommitCallback(CommitCallback commitCallback) {
        this.commitCallback = commitCallback;
        // The same callback goes to commitModel, so commit results reach the activity through it.
        if (commitModel != null) {
            commitModel.setCommitCallback(this.commitCallback);
        }
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void uploadGraffiti(GraffitiItem graffiti) {
        if (graffiti != null) {
            this.graffiti = graffiti;
            if (uploadTask == null) {
                picUrl = null;
                uploadTask = new UploadTask();
                uploadTask.execute();
            }
        }
    }

    public void onDestory() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * This override and cancelLoadData both return false and do nothing; all loading goes through
     * uploadGraffiti.
     */
    protected boolean LoadData() {
        return false;
    }

    public boolean cancelLoadData() {
        return false;
    }

    private class UploadTask extends BdAsyncTask<Integer, Integer, UploadResultInfo> {
        private boolean isCanceled = false;
        private ImageUploader uploader;

        public UploadTask() {
            setPriority(3);
        }

        @Override
        protected UploadResultInfo doInBackground(Integer... params) {
            return upload(params);
        }

        private boolean isUploadSuccessful(ImageUploadResult uploadResult) {
            if (uploadResult != null) {
                UploadedImageInfo uploadedImage = uploadResult.getUploadedPicInfo();
                // Success means the upload returned picture info whose post string is not empty;
                // anything else becomes error -53.
                if (uploadedImage != null && !TextUtils.isEmpty(uploadedImage.toPostString())) {
                    return true;
                }
            }
            return false;
        }

        protected UploadResultInfo upload(Integer... params) {
            UploadResultInfo uploadInfo = null;
            // A task that is cancelled or has no graffiti returns null, and handleUploadResult
            // then reports nothing.
            if (!this.isCanceled && graffiti != null) {
                uploadInfo = new UploadResultInfo();
                if (!GraffitiDataManager.getInstance().isFileValid(graffiti.getFileName())) {
                    // An invalid file fails with -1131 and its message, and no upload is
                    // attempted.
                    uploadInfo.setErrorCode(-1131);
                    uploadInfo.setErrorString(TbadkCoreApplication.getInst().getString(R.string.graffiti_valid_fail));
                } else {
                    uploader = new ImageUploader("GRAFFITI");
                    // The full picture is uploaded, not the "S_" thumbnail that the grid shows.
                    ImageFileInfo originalInfo = graffiti.getOriginalInfo();
                    ImageUploadResult uploadResult = uploader.uploadImage(originalInfo, true, false);
                    if (isUploadSuccessful(uploadResult)) {
                        UploadedImageInfo uploadedImage = uploadResult.getUploadedPicInfo();
                        // The server's error code is copied even after the success check, so a
                        // nonzero code still ends in onCommitFail.
                        uploadInfo.setErrorCode(uploadResult.error_code);
                        uploadInfo.setErrorString(uploadResult.error_msg);
                        if (uploadedImage != null) {
                            String picId = uploadedImage.getPic_id();
                            uploadInfo.setPicId(picId);
                            uploadInfo.width = uploadedImage.getWidth();
                            uploadInfo.height = uploadedImage.getHeight();
                            picUrl = GraffitiJumper.getPicUrl(picId, uploadedImage.getWidth(), uploadedImage.getHeight());
                        }
                    } else {
                        uploadInfo.setErrorCode(-53);
                        uploadInfo.setErrorString(TbadkCoreApplication.getInst().getString(R.string.graffiti_upload_fail));
                    }
                }
            }
            return uploadInfo;
        }

        @Override
        protected void onPostExecute(UploadResultInfo uploadResult) {
            handleUploadResult(uploadResult);
        }

        protected void handleUploadResult(UploadResultInfo uploadResult) {
            // super.onPostExecute is called from here, not from onPostExecute.
            super.onPostExecute(uploadResult);
            // uploadTask is cleared before any callback, so the next uploadGraffiti, even one made
            // from inside a callback, starts a new task.
            uploadTask = null;
            if (!this.isCanceled && uploadResult != null) {
                if (uploadResult.getErrorCode() == 0) {
                    commitModel.commitGraffiti(threadId, forumId, uploadResult.getPicId(), uploadResult.width,
                            uploadResult.height, picUrl, null, null);
                } else {
                    // A null vcodeInfo is passed, so the activity shows errorMsg as a toast
                    // instead of opening a code screen.
                    commitCallback.onCommitFail(uploadResult.getErrorCode(), uploadResult.getErrorString(),
                            null, null, null, null, 0, 0, picUrl);
                }
            }
        }

        public void cancel() {
            isCanceled = true;
            // The flag makes both upload and handleUploadResult skip their work, and clearing
            // uploadTask lets a later uploadGraffiti start a new task.
            uploadTask = null;
            super.cancel(true);
        }
    }
}
