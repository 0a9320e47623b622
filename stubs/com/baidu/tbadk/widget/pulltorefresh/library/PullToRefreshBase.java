// Stand-in for the host's pull-to-refresh container: a refreshable view with a footer; pulling past its end refreshes.
package com.baidu.tbadk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView footer;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float lastX;
    private float pullStartX = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, 0, padding, 0);
        footer.setVisibility(GONE);
        super.addView(footer, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Views added from outside go into the refreshable view, as its content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public TextView getFooterLayout() {
        return footer;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mode == Mode.PULL_FROM_END && !refreshing) {
            float threshold = 48 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    pullStartX = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging left while the content can scroll no further right pulls past the end.
                    if (pullStartX < 0 && ev.getX() < lastX && !refreshableView.canScrollHorizontally(1)) {
                        pullStartX = lastX;
                    }
                    lastX = ev.getX();
                    if (pullStartX >= 0) {
                        float distance = pullStartX - ev.getX();
                        if (distance > 0) {
                            footer.setText(distance >= threshold ? "Release to load" : "Pull to load");
                            footer.setVisibility(VISIBLE);
                        } else {
                            footer.setVisibility(GONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pullStartX >= 0 && pullStartX - ev.getX() >= threshold) {
                        refreshing = true;
                        footer.setText("Loading...");
                        footer.setVisibility(VISIBLE);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        footer.setVisibility(GONE);
                    }
                    pullStartX = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    footer.setVisibility(GONE);
                    pullStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
