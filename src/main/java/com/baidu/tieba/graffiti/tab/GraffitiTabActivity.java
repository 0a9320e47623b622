/*
 * Hosts the graffiti picker sheet. GraffitiTabController builds the pages and buttons,
 * GraffitiTabModel uploads and commits, and the click listener routes edit, send and delete
 * actions on the controller's selected item. onCreate runs initView, initData and then
 * registerListener, so the controller exists before the model, the image loader and the pending
 * file name are set up. Shortly after the window first gains focus, the sheet slides up over a
 * fading backdrop; back or closeActivity plays the reverse animation and finishes with RESULT_OK
 * when it ends. Painter and GraffitiVcodeActivityConfig results, and messages under 2016439,
 * update the pending file name or close the screen.
 */
package com.baidu.tieba.graffiti.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.tbadk.ActivityPendingTransitionFactory;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.atomData.GraffitiVcodeActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.coreExtra.data.VcodeInfo;
import com.baidu.tbadk.img.ImageFileLoader;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.CommitCallback;
import com.baidu.tieba.graffiti.CommitResult;
import com.baidu.tieba.graffiti.GraffitiImageResult;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

public class GraffitiTabActivity extends BaseActivity<GraffitiTabActivity> {
    private GraffitiTabModel model;
    private GraffitiTabController tabView;
    private ImageFileLoader imageManager;

    /**
     * Set when the enter animation starts, so later focus gains do not play it again.
     */
    private boolean enterAnimationPlayed = false;
    /**
     * True from the moment an exit animation starts; closeActivity checks it so a second exit is
     * not started.
     */
    private boolean exitAnimating = false;
    /**
     * Set when the exit slide begins; showEnterAnimation checks it so a delayed enter does not run
     * over an exit.
     */
    private boolean exitStarted = false;
    /**
     * Posts the delayed enter animation; onDestroy removes whatever is still queued.
     */
    private final Handler mHandler = new Handler();

    /**
     * selectedItem is a field of the listener rather than a local, so the delete dialog callback
     * can read it after the click returns; each new click replaces it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        GraffitiItem selectedItem;

        @Override
        public void onClick(View v) {
            selectedItem = tabView.getSelectedItem();
            // Returning early when nothing is selected lets every branch below use selectedItem
            // without a null check.
            if (selectedItem == null) {
                return;
            }
            if (v.getId() == R.id.edit_btn) {
                // Asks the task registered under 2016440 for the save quota; the painter opens
                // only when the quota has room and the file is valid, and nothing is shown when
                // the message or quota is null.
                CustomResponsedMessage msg = MessageManager.getInstance().runTask(
                        2016440, GraffitiSaveQuota.class);
                if (msg != null) {
                    GraffitiSaveQuota quota = (GraffitiSaveQuota) msg.getData();
                    if (quota != null) {
                        // For example, saved 10 with max 10 gives the full toast instead of
                        // opening the painter.
                        if (quota.getSavedCount() >= quota.getMaxCount()) {
                            showToast(getResources().getString(R.string.graffiti_save_full));
                        } else {
                            if (!GraffitiDataManager.getInstance().isFileValid(selectedItem.getFileName())) {
                                showToast(getResources().getString(R.string.graffiti_warning_tip));
                            } else {
                                // Opens the painter on this file with 1 as its last argument for
                                // request 25001, whose result onActivityResult handles.
                                new GraffitiPaintActivityConfig(getActivity(), selectedItem.getFileName(),
                                        1).startActivityForResult(
                                        25001, GraffitiPaintActivity.class);
                            }
                        }
                    }
                }
                // Logged on every edit click, whether or not the painter opened.
                TiebaStatic.log(new StatisticItem("c10973").param("obj_type", 2));
            } else if (v.getId() == R.id.send_btn) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    showToast(getResources().getString(R.string.neterror));
                } else {
                    // The progress bar stays up until a commit callback or the exit animation
                    // hides it.
                    showProgressBar(true, 0, 0);
                    // The model ignores this call while an earlier upload is still running.
                    model.uploadGraffiti(selectedItem);
                    TiebaStatic.log(new StatisticItem("c10973").param("obj_type", 3));
                }
            } else if (v.getId() == R.id.delete_btn) {
                tabView.showDeleteConfirmDialog(new TbAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TbAlertDialog dialog) {
                        // On success the selection is cleared, the pages are rebuilt and the
                        // buttons disabled because nothing is selected, and true is broadcast
                        // under 2016452.
                        if (GraffitiDataManager.getInstance().deleteGraffiti(selectedItem.getFileName())) {
                            showToast(getResources().getString(R.string.delete_success));
                            tabView.setSelectedPosition(-1);
                            tabView.populatePages();
                            tabView.setButtonsEnabled(false);
                            MessageManager.getInstance().dispatchResponsedMessage(
                                    new CustomResponsedMessage<Boolean>(
                                            2016452, true));
                        } else {
                            showToast(getResources().getString(R.string.delete_fail));
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    private CommitCallback commitCallback = new CommitCallback() {
        @Override
        public void onCommitSuccess(String picId, String threadId, String forumId, GraffitiInfo data) {
            // The progress bar shown by the send click is hidden first on both the success and
            // failure paths.
            hideProgressBar();
            // Broadcasts the thread and forum ids with the new graffiti under 2016444 before
            // finishing. finish() here bypasses the exit animation.
            MessageManager.getInstance().dispatchResponsedMessage(
                    new CustomResponsedMessage<CommitResult>(2016444,
                            new CommitResult(threadId, forumId, data)));
            showToast(getResources().getString(R.string.graffiti_send_succ));
            finish();
        }

        @Override
        public void onCommitFail(int errorCode, String errorMsg, VcodeInfo vcodeInfo, String threadId, String forumId,
                      String picId, int width, int height, String picUrl) {
            hideProgressBar();
            // A non-null vcodeInfo opens the GraffitiVcodeActivityConfig screen with request 12006
            // and all upload details; a RESULT_OK for 12006 later finishes this activity in
            // onActivityResult.
            if (vcodeInfo != null) {
                new GraffitiVcodeActivityConfig(getActivity(), 12006,
                        vcodeInfo.getVcode_pic_url(), vcodeInfo.getVcode_md5(), threadId, forumId, picId, width, height,
                        picUrl, "from_graffiti_tab").start();
            } else {
                // With no vcodeInfo, the error text is shown, and that includes the upload
                // failures reported by the model.
                showToast(errorMsg);
            }
        }
    };

    private CustomMessageListener dataListener = new CustomMessageListener(2016439) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            if (responsedMessage == null || !(responsedMessage.getData() instanceof GraffitiImageResult)) {
                return;
            }
            GraffitiImageResult imageResult = (GraffitiImageResult) responsedMessage.getData();
            String fileName = imageResult.fileName;
            // Only results whose from equals 1 keep a pending file name; any other value clears
            // it.
            if (imageResult.from == 1) {
                tabView.setPendingFileName(fileName);
            } else {
                tabView.setPendingFileName(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes before
        // super.onCreate and initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        registerListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; any other result leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12006:
                    finish();
                    break;
                case 25001:
                    if (data != null) {
                        String fileName = data.getStringExtra("graffiti_file_name");
                        int from = data.getIntExtra("from", -1);
                        // The painter result is rebroadcast under 2016439, which this activity's
                        // dataListener also hears, and the pending name is set directly as well.
                        MessageManager.getInstance().dispatchResponsedMessage(
                                new CustomResponsedMessage<GraffitiImageResult>(
                                        2016439,
                                        new GraffitiImageResult(fileName, from)));
                        tabView.setPendingFileName(fileName);
                    }
                    break;
            }
        }
    }

    private void initView() {
        setSwipeBackEnabled(false);
        setActivityBgTransparent();
        // The controller gets the shared click listener, so all three buttons are routed through
        // it.
        tabView = new GraffitiTabController(this, clickListener);
    }

    private void initData() {
        model = new GraffitiTabModel(this);
        model.setCommitCallback(commitCallback);
        imageManager = new ImageFileLoader();
        // populatePages runs before the intent's pending file name is applied.
        tabView.populatePages();
        Intent intent = getIntent();
        if (intent != null) {
            model.setThreadId(intent.getStringExtra("thread_id"));
            model.setForumId(intent.getStringExtra("forum_id"));
            String pendingFileName = intent.getStringExtra("graffiti_filename");
            // The pending name is set only when the intent carries the extra.
            if (pendingFileName != null) {
                tabView.setPendingFileName(pendingFileName);
            }
        }
    }

    private void registerListener() {
        registerListener(dataListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a focus gain before the enter animation has played posts it, after a 100 ms delay.
        if (hasFocus && !enterAnimationPlayed) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEnterAnimation();
                }
            }, 100);
        }
    }

    @Override
    protected void closeActivity() {
        if (!exitAnimating) {
            playExitAnimation();
        }
    }

    public void enterExitAnimation() {
        ActivityPendingTransitionFactory.enterExitAnimation(getPageContext(), 0);
    }

    public void closeAnimation() {
        ActivityPendingTransitionFactory.closeAnimation(getPageContext(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back always plays the exit animation instead of finishing at once.
        playExitAnimation();
    }

    private void showEnterAnimation() {
        if (!exitStarted) {
            // The backdrop fades from 0 to 0.9 alpha over 300 ms while the container slides up
            // over the same 300 ms; this fade has no fill-after, so the backdrop returns to full
            // opacity when it ends.
            tabView.mEmptyView.setBackgroundColor(SkinUtils.getColor(R.color.common_color_10175));
            Animation fadeAnim = new AlphaAnimation(0.0f, 0.9f);
            fadeAnim.setDuration(300);
            tabView.mEmptyView.startAnimation(fadeAnim);
            Animation slideAnim = AnimationUtils.loadAnimation(getPageContext().getPageActivity(),
                    R.anim.bottom_fold_up);
            slideAnim.setDuration(300);
            // Fill-after keeps the container at its final slide position, and onAnimationEnd then
            // makes it visible.
            slideAnim.setFillAfter(true);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabView.containerLayout.setVisibility(View.VISIBLE);
                    exitAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tabView.containerLayout.startAnimation(slideAnim);
            enterAnimationPlayed = true;
        }
    }

    private void playExitAnimation() {
        // This is the reverse of the enter animation: the backdrop fades from 0.9 to 0 with
        // fill-after, so it stays hidden until finish.
        tabView.mEmptyView.setBackgroundColor(SkinUtils.getColor(R.color.common_color_10175));
        Animation fadeAnim = new AlphaAnimation(0.9f, 0.0f);
        fadeAnim.setDuration(300);
        fadeAnim.setFillAfter(true);
        tabView.mEmptyView.startAnimation(fadeAnim);
        Animation slideAnim = AnimationUtils.loadAnimation(getPageContext().getPageActivity(),
                R.anim.bottom_fold_down);
        slideAnim.setDuration(300);
        slideAnim.setFillAfter(true);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The progress bar is hidden when the slide begins, which also covers closing
                // during an upload.
                hideProgressBar();
                exitStarted = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                exitAnimating = false;
                exitStarted = false;
                // RESULT_OK is set before finish, so every animated close reports success to the
                // caller.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tabView.containerLayout.startAnimation(slideAnim);
        // Set right after the slide starts; closeActivity reads it to ignore repeat requests.
        exitAnimating = true;
    }

    public ImageFileLoader getImageManager() {
        return imageManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the upload, releases the image loader and drops any queued enter animation.
        model.onDestory();
        imageManager.destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onChangeSkinType(int skinType) {
        super.onChangeSkinType(skinType);
        // Passes the skin change on so the controller can restyle its views.
        tabView.onChangeSkinType();
    }
}
