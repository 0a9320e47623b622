// Stand-in for the host's activity base: page context, toasts, loading/refresh views, skin pass, sign-in check.
package com.baidu.tbadk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.tbadk.core.LayoutMode;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.R;

public class BaseActivity<T> extends Activity {
    private final TbPageContext<T> mPageContext = new TbPageContext<T>(this);
    private boolean mSwipeBackEnabled = true;
    private int mSkinType = -1;
    private ProgressBar mProgressBar;
    private ProgressBar mLoadingView;
    private TextView mNetRefreshView;

    public TbPageContext<T> getPageContext() {
        return mPageContext;
    }

    public Activity getActivity() {
        return this;
    }

    /** Recorded only: this host has no swipe-to-close gesture. */
    public void setSwipeBackEnabled(boolean enabled) {
        mSwipeBackEnabled = enabled;
    }

    public void setActivityBgTransparent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** A spinner centred over the content. */
    public void showProgressBar(boolean flag, int x, int y) {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mProgressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void closeActivity() {
        finish();
    }

    /** Registered through the page context, so the listener goes when this activity is destroyed. */
    public void registerListener(MessageListener<?> listener) {
        mPageContext.registerListener(listener);
    }

    /** Called from onResume when the application's skin type differs from the one last applied. */
    protected void onChangeSkinType(int skinType) {
    }

    /** Applies the skin type to the layout mode (it does not call onChangeSkinType). */
    public void changeSkinType(int skinType) {
        mSkinType = skinType;
        getLayoutMode().setNightMode(skinType == 1);
        getLayoutMode().onModeChanged(getWindow().getDecorView());
    }

    public LayoutMode getLayoutMode() {
        return mPageContext.getLayoutMode();
    }

    /** The sign-in check: true only while an account is signed in. */
    public boolean checkUpIsLogin() {
        return TbadkCoreApplication.getCurrentAccount() != null;
    }

    /** A spinner filling the given view (when it is a ViewGroup). */
    public void showLoadingView(View view, boolean flag) {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(this);
        }
        attach(mLoadingView, view);
    }

    public void hideLoadingView(View view) {
        detach(mLoadingView);
    }

    public void showNetRefreshView(View view, String text) {
        showNetRefreshView(view, text, false);
    }

    /** A text filling the given view (when it is a ViewGroup); a click on it calls onNetRefreshButtonClicked(). */
    public void showNetRefreshView(View view, String text, boolean flag) {
        if (mNetRefreshView == null) {
            mNetRefreshView = new TextView(this);
            mNetRefreshView.setGravity(Gravity.CENTER);
            mNetRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNetRefreshButtonClicked();
                }
            });
        }
        mNetRefreshView.setText(text != null ? text : getString(R.string.neterror));
        attach(mNetRefreshView, view);
    }

    public void hideNetRefreshView(View view) {
        detach(mNetRefreshView);
    }

    protected void onNetRefreshButtonClicked() {
    }

    private void attach(View child, View parent) {
        if (child.getParent() != parent && parent instanceof ViewGroup) {
            detach(child);
            ((ViewGroup) parent).addView(child, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detach(View child) {
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int skinType = TbadkCoreApplication.getInst().getSkinType();
        if (skinType != mSkinType) {
            mSkinType = skinType;
            onChangeSkinType(skinType);
        }
    }

    @Override
    protected void onDestroy() {
        MessageManager.getInstance().unRegisterListener(mPageContext.getUniqueId());
        MessageManager.getInstance().removeMessage(mPageContext.getUniqueId());
        super.onDestroy();
    }
}
