/*
 * Shows a server-hosted captcha page in a WebView and, when launched from the graffiti tab,
 * submits a graffiti with the code the user types. onCreate builds the UI, reads its fields from
 * saved state or the launching Intent, sets up the WebView and loads the captcha page. The page
 * calls back through "objc:" URLs caught in shouldOverrideUrlLoading: a change request injects the
 * stored picture URL into a page function, and a submit request passes the typed code to
 * CommitGraffitiModel. mCommitCallback then either broadcasts the result and closes, or refreshes
 * the captcha for another attempt.
 */
package com.baidu.tieba.graffiti.vcode;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.handler.MainHandler;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.ActivityPendingTransitionFactory;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.WriteActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.util.UtilHelper;
import com.baidu.tbadk.core.view.CustomToast;
import com.baidu.tbadk.core.view.LoadingDialog;
import com.baidu.tbadk.coreExtra.data.VcodeInfo;
import com.baidu.tbadk.coreExtra.view.BaseWebView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.CommitGraffitiModel;
import com.baidu.tieba.graffiti.CommitResult;
import com.baidu.tieba.graffiti.CommitCallback;

public class GraffitiVcodeActivity extends BaseActivity<GraffitiVcodeActivity> {
    private BaseWebView mWebView = null;
    private View mBlackBackLayout = null;
    private View mPostThreadLoadingView = null;
    private TextView mPostThreadLoadingText = null;
    private LoadingDialog mWebLoadingDialog = null;
    private CustomToast mSubmitToast = null;
    private CustomToast mVcodeToast = null;
    /**
     * Page function name parsed from a jsChangeVcode URL; it is called with mVcodePicUrl to show
     * the captcha image.
     */
    private String jsMethodForInit = null;
    /**
     * Page function name taken from the first part of a jsSubmit argument, reused by refreshVCode
     * after a failed commit.
     */
    private String jsMethodForChangeVCode = null;

    /**
     * When true, "?feedback=1" is added to the captcha URL; it defaults to true if the Intent
     * lacks the extra.
     */
    private boolean mNeedFeedBackButton = true;

    /**
     * Only the value "from_graffiti_tab" turns on the graffiti fields and the commit path.
     */
    private String mFromPage = null;
    private String mVcodePicUrl = null;
    private String mVcodeMd5 = null;
    private String mForumId = null;
    private String mThreadId = null;
    private String mPicId = null;
    /**
     * Picture size forwarded to the commit; both are 0 when the Intent omits them.
     */
    private int mWidth;
    private int mHeight;

    public void enterExitAnimation() {
        ActivityPendingTransitionFactory.enterExitAnimation(getPageContext(), 0);
    }

    public void closeAnimation() {
        ActivityPendingTransitionFactory.closeAnimation(getPageContext(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed show so it cannot run against a destroyed activity.
        MainHandler.getInstance().removeCallbacks(mShowWebViewRunnable);
        stopWebLoading();
        if (mVcodeToast != null) {
            mVcodeToast.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopWebLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Graffiti fields are saved only for graffiti-tab launches, matching initData, which reads
        // them only in that case.
        if (isFromGraffitiTab()) {
            outState.putString("from_page", mFromPage);
            outState.putString("vcode_pic_url", mVcodePicUrl);
            outState.putString("vcode_md5", mVcodeMd5);
            outState.putString("forum_id", mForumId);
            outState.putString("thread_id", mThreadId);
            outState.putString("vcode_md5", mVcodeMd5);
            outState.putString("pic_id", mPicId);
            outState.putInt("width", mWidth);
            outState.putInt("height", mHeight);
            outState.putString("check_str", mCheckStr);
        }
        // Saved in every case so a recreated activity keeps the same feedback choice instead of
        // the Bundle default of false.
        outState.putBoolean("need_feed_back_button", mNeedFeedBackButton);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first because it sets the content view that initWebView searches for the
        // WebView.
        initUI();
        initData(savedInstanceState);
        // If WebView setup throws, the activity closes rather than showing an empty page.
        if (initWebView()) {
            loadVcodePage();
        } else {
            finish();
        }
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state takes priority over the Intent, so a recreated activity restores its own
        // values.
        if (savedInstanceState != null) {
            mFromPage = savedInstanceState.getString("from_page");
            if (isFromGraffitiTab()) {
                mVcodePicUrl = savedInstanceState.getString("vcode_pic_url");
                mVcodeMd5 = savedInstanceState.getString("vcode_md5");
                mForumId = savedInstanceState.getString("forum_id");
                mThreadId = savedInstanceState.getString("thread_id");
                mPicId = savedInstanceState.getString("pic_id");
                mWidth = savedInstanceState.getInt("width");
                mHeight = savedInstanceState.getInt("height");
                mCheckStr = savedInstanceState.getString("check_str");
            }
            mNeedFeedBackButton = savedInstanceState.getBoolean("need_feed_back_button");
        } else {
            Intent intent = getIntent();
            mFromPage = intent.getStringExtra("from_page");
            if (isFromGraffitiTab()) {
                mVcodePicUrl = intent.getStringExtra("vcode_pic_url");
                mVcodeMd5 = intent.getStringExtra("vcode_md5");
                mForumId = intent.getStringExtra("forum_id");
                mThreadId = intent.getStringExtra("thread_id");
                mPicId = intent.getStringExtra("pic_id");
                mWidth = intent.getIntExtra("width", 0);
                mHeight = intent.getIntExtra("height", 0);
                mCheckStr = intent.getStringExtra("check_str");
            }
            mNeedFeedBackButton = intent.getBooleanExtra("need_feed_back_button", true);
        }
    }

    private boolean isFromGraffitiTab() {
        // The null check runs before equals, so a missing from_page simply returns false.
        return !StringUtils.isNull(mFromPage) && mFromPage.equals("from_graffiti_tab");
    }

    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private boolean initWebView() {
        // When the WebView already exists, setup is skipped and true is returned, so a repeat call
        // changes nothing.
        if (mWebView == null) {
            try {
                mWebView = (BaseWebView) findViewById(R.id.new_vcode_webview);
                UtilHelper.setSupportHeight(getPageContext().getPageActivity(), mWebView, 1.2631578F);
                mWebView.setBackgroundColor(getResources().getColor(android.R.color.white));
                // Swallow move events so the captcha page cannot be scrolled
                mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_MOVE is consumed; taps and all other events return false and
                        // still reach the page.
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_MOVE) {
                            return true;
                        }
                        return false;
                    }
                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient() {
                    // The captcha page calls back into the app through "objc:" pseudo URLs
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Unrecognised URLs leave ret false, so the WebView loads them normally.
                        boolean ret = false;
                        if (StringUtils.isNull(url)) {
                            ret = false;
                        } else {
                            // The first intercepted URL shows the page script is running, so the
                            // WebView is scheduled to appear after 500 ms even if onPageFinished
                            // has not fired; the flag stops a second schedule.
                            if (!onPageFinishHasBeenCalled) {
                                onPageFinishHasBeenCalled = true;
                                MainHandler.getInstance().postDelayed(mShowWebViewRunnable, 500L);
                            }
                            // The feedback request opens the write page marked as captcha feedback
                            // and consumes the URL.
                            if (url.equals("objc:jumpToFeedback()")) {
                                WriteActivityConfig writeConfig = new WriteActivityConfig(getPageContext().getPageActivity(), 0, TbConfig.getPositionPagerId(),
                                        TbConfig.getPositionPagerName(), null, null, 0, null, 13003, true, false, null, false, false, null, null, null, 0);
                                writeConfig.setIsVcodeFeedBack();
                                MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001, writeConfig));
                                ret = true;
                            } else if (url.contains("objc:jsChangeVcode")) {
                                // For example "objc:jsChangeVcode(setImg)" yields "setImg"; empty
                                // parentheses yield null and the URL is not consumed.
                                jsMethodForInit = parseJsArgument(url);
                                if (jsMethodForInit == null) {
                                    ret = false;
                                } else {
                                    // Outside the graffiti tab the URL is consumed without calling
                                    // the page.
                                    if (isFromGraffitiTab()) {
                                        if (StringUtils.isNull(mVcodePicUrl)) {
                                            // With no picture URL the method returns false at
                                            // once, leaving the URL to the WebView.
                                            return false;
                                        }
                                        runJsMethod(jsMethodForInit, mVcodePicUrl);
                                    }
                                    ret = true;
                                }
                            } else if (url.contains("objc:jsSubmit")) {
                                // An argument such as "cb,abcd" carries the refresh function name
                                // and the typed code.
                                String argument = parseJsArgument(url);
                                ret = dealJsSubmit(argument);
                            }
                        }
                        return ret;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Setting the flag here keeps later intercepted URLs from scheduling the
                        // delayed show.
                        onPageFinishHasBeenCalled = true;
                        hideLoadingDialog();
                        mWebView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });
                return true;
            } catch (Exception e) {
                BdLog.e(e.getMessage());
                // Each failed setup adds one to a crash counter kept on the application object.
                TbadkCoreApplication.getInst().setNewVcodeWebviewCrashCount(TbadkCoreApplication.getInst().getNewVcodeWebviewCrashCount() + 1);
                return false;
            }
        }
        return true;
    }

    private void stopWebLoading() {
        if (mWebView != null) {
            hideLoadingDialog();
            // The loading dialog is hidden before stopping so it never outlives the load.
            mWebView.stopLoading();
        }
    }

    private void loadVcodePage() {
        if (mWebView != null) {
            showLoadingDialog();
            // The captcha path is appended to the web base address; with the feedback flag set the
            // URL ends in "mo/q/captcha?feedback=1".
            String url = TbConfig.SERVER_ADDRESS_WEB_VIEW + "mo/q/captcha";
            if (mNeedFeedBackButton) {
                url += "?feedback=1";
            }
            mWebView.loadUrl(url);
        }
    }

    private void initUI() {
        setActivityBgTransparent();
        setSwipeBackEnabled(false);
        setContentView(R.layout.new_vcode_activity);
        mBlackBackLayout = findViewById(R.id.new_vcode_black_layout);
        // Tapping the black background layout finishes the activity without setting a result.
        mBlackBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPostThreadLoadingView = findViewById(R.id.post_thread_loading_view);
        mPostThreadLoadingText = (TextView) mPostThreadLoadingView.findViewById(R.id.custom_loading_text);
        // The overlay shown while a commit is in flight displays the "sending" text.
        mPostThreadLoadingText.setText(getResources().getString(R.string.sending));

        mSubmitToast = new CustomToast();
        mVcodeToast = new CustomToast();
        // Both toasts stay up for 1000 ms.
        mSubmitToast.showTime = 1000;
        mVcodeToast.showTime = 1000;
    }

    private void runJsMethod(String method, String parameter) {
        if (mWebView != null) {
            // Backslashes are escaped before quotes so the quote escapes are not doubled: a'b\c
            // becomes a\'b\\c, which stays inside the single-quoted JS string. A null parameter
            // ends up as the text 'null' through string concatenation.
            String safeParameter = parameter == null ? null : parameter.replace("\\", "\\\\").replace("'", "\\'");
            String url = "javascript:window." + method + "('" + safeParameter + "')";
            mWebView.loadUrl(url);
        }
    }

    private String parseJsArgument(String str) {
        String result = null;
        if (!StringUtils.isNull(str)) {
            // Uses the first "(" and the first ")": "f(a)" gives "a", "f()" gives null because
            // start + 1 equals end, and a ")" before the "(" also gives null.
            int start = str.indexOf("(");
            int end = str.indexOf(")");
            if (start == -1 || end == -1 || start + 1 >= end) {
                result = null;
            } else {
                result = str.substring(start + 1, end);
            }
        }
        return result;
    }

    private boolean dealJsSubmit(String argument) {
        boolean ret = false;
        if (!StringUtils.isNull(argument)) {
            // Exactly two comma-separated parts are required; "cb" or "cb,ab,c" leaves ret false.
            String[] data = argument.split(",");
            if (data != null && data.length == 2) {
                jsMethodForChangeVCode = data[0];
                String vCode = data[1];
                if (isFromGraffitiTab()) {
                    commitGraffiti(vCode);
                }
                // A well-formed argument returns true even outside the graffiti tab, consuming the
                // URL without a commit.
                ret = true;
            }
        }
        return ret;
    }

    private void refreshVCode() {
        if (isFromGraffitiTab()) {
            // Reuses the function named by the last submit to load a new captcha image.
            runJsMethod(jsMethodForChangeVCode, mVcodePicUrl);
        }
    }

    /**
     * Both outcomes hide the sending overlay. Success broadcasts the result and closes with
     * RESULT_OK, while failure shows the error and refreshes the captcha for another try.
     */
    private final CommitCallback mCommitCallback = new CommitCallback() {
        @Override
        public void onCommitSuccess(String picId, String threadId, String forumId, GraffitiInfo graffitiInfo) {
            mPostThreadLoadingView.setVisibility(View.GONE);
            MessageManager.getInstance().dispatchResponsedMessage(
                    new CustomResponsedMessage<CommitResult>(2016444,
                            new CommitResult(threadId, forumId, graffitiInfo)));
            showToast(getResources().getString(R.string.graffiti_send_succ));
            setResult(RESULT_OK);
            closeActivity();
        }

        @Override
        public void onCommitFail(int errorCode, String errorMsg, VcodeInfo vcodeInfo, String threadId, String forumId, String picId,
                                 int width, int height, String picUrl) {
            mPostThreadLoadingView.setVisibility(View.GONE);
            // An empty server message falls back to the generic wrong-code text.
            if (StringUtils.isNull(errorMsg)) {
                mVcodeToast.showToast(getResources().getString(R.string.input_vcode_error));
            } else {
                mVcodeToast.showToast(errorMsg);
            }
            refreshVCode();
        }
    };

    private void commitGraffiti(String vCode) {
        // Without a network the activity shows an error and closes instead of attempting the
        // commit.
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(R.string.neterror);
            finish();
        } else {
            // A new model is created for each submit; the sending overlay shown after the request
            // starts is hidden by either callback.
            CommitGraffitiModel commitGraffitiModel = new CommitGraffitiModel(GraffitiVcodeActivity.this);
            commitGraffitiModel.setCommitCallback(mCommitCallback);
            commitGraffitiModel.commitGraffiti(mThreadId, mForumId, mPicId, mWidth, mHeight, mCheckStr, vCode, mVcodeMd5);
            mPostThreadLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused; cancelling it finishes the activity.
        if (mWebLoadingDialog == null) {
            mWebLoadingDialog = new LoadingDialog(getPageContext());
            mWebLoadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        mWebLoadingDialog.setDialogVisible(true);
    }

    private void hideLoadingDialog() {
        if (mWebLoadingDialog != null) {
            mWebLoadingDialog.setDialogVisible(false);
        }
    }

    /**
     * Shared by shouldOverrideUrlLoading and onPageFinished; once true, the delayed show is never
     * scheduled again.
     */
    private boolean onPageFinishHasBeenCalled = false;
    /**
     * Passed unchanged to the commit and saved and restored with the other graffiti fields.
     */
    private String mCheckStr;

    /**
     * Fallback posted 500 ms after the first intercepted URL; it does the same show-and-hide as
     * onPageFinished in case that has not fired.
     */
    private Runnable mShowWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView != null) {
                hideLoadingDialog();
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    };
}
