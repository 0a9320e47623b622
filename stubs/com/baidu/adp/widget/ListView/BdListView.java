// Stand-in for the host's list view: a ListView that reports scrolling to its end and refreshes through a pull header.
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.tbadk.core.view.PullRefreshView;

public class BdListView extends ListView {

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private OnScrollToBottomListener onScrollToBottomListener;
    private PullRefreshView pullRefreshView;
    private boolean atBottom;
    private float pullStartY = -1;
    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            if (pullRefreshView != null) {
                pullRefreshView.setState(PullRefreshView.STATE_IDLE);
            }
        }
    };

    public BdListView(Context context) {
        super(context);
        watchScroll();
    }

    public BdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchScroll();
    }

    private void watchScroll() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts only when the list is scrolled away from its top.
                boolean scrolled = firstVisibleItem > 0 || (getChildCount() > 0 && getChildAt(0).getTop() < getPaddingTop());
                boolean bottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && scrolled;
                if (bottom && !atBottom && onScrollToBottomListener != null) {
                    onScrollToBottomListener.onScrollToBottom();
                }
                atBottom = bottom;
            }
        });
    }

    public void setOnSrollToBottomListener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    public void setPullRefresh(PullRefreshView view) {
        if (pullRefreshView != null) {
            removeHeaderView(pullRefreshView);
        }
        pullRefreshView = view;
        if (view != null) {
            addHeaderView(view);
        }
    }

    public void startPullRefresh() {
        if (pullRefreshView == null) {
            return;
        }
        removeCallbacks(completeRunnable);
        pullRefreshView.setState(PullRefreshView.STATE_REFRESHING);
        setSelection(0);
        PullRefreshView.OnRefreshListener listener = pullRefreshView.getOnRefreshListener();
        if (listener != null) {
            listener.onListPullRefresh(false);
        }
    }

    public void completePullRefreshPostDelayed(long delayMillis) {
        removeCallbacks(completeRunnable);
        postDelayed(completeRunnable, delayMillis);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshView != null && pullRefreshView.getState() != PullRefreshView.STATE_REFRESHING) {
            float threshold = 60 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0 && isAtTop()) {
                        pullStartY = ev.getY();
                    }
                    if (pullStartY >= 0) {
                        float distance = ev.getY() - pullStartY;
                        if (distance <= 0) {
                            pullRefreshView.setState(PullRefreshView.STATE_IDLE);
                        } else {
                            pullRefreshView.setState(distance >= threshold ? PullRefreshView.STATE_RELEASE : PullRefreshView.STATE_PULL);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pullRefreshView.getState() == PullRefreshView.STATE_RELEASE) {
                        startPullRefresh();
                    } else {
                        pullRefreshView.setState(PullRefreshView.STATE_IDLE);
                    }
                    pullStartY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pullRefreshView.setState(PullRefreshView.STATE_IDLE);
                    pullStartY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
