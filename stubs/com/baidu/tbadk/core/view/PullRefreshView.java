// Stand-in for the host's pull-to-refresh header: a list header line that shows the pull state, and the refresh listener types.
package com.baidu.tbadk.core.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onListPullRefresh(boolean isSubFrsList);
    }

    public interface OnPullRefreshListener extends OnRefreshListener {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    private final TextView textView;
    private OnRefreshListener onRefreshListener;
    private int state = STATE_IDLE;

    public PullRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public int getState() {
        return state;
    }

    /** Idle hides the line; the other states show what releasing would do, or that a refresh runs. */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_IDLE) {
            textView.setVisibility(GONE);
            return;
        }
        if (state == STATE_PULL) {
            textView.setText("Pull to refresh");
        } else if (state == STATE_RELEASE) {
            textView.setText("Release to refresh");
        } else {
            textView.setText("Refreshing...");
        }
        textView.setVisibility(VISIBLE);
    }
}
