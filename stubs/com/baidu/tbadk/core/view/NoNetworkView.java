// Stand-in for the host's no-network bar: a "no network" line that tells its listeners when connectivity changes.
package com.baidu.tbadk.core.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NoNetworkView extends LinearLayout {

    public interface NetworkChangeListener {
        void onNetworkChange(boolean isNetworkAvailable);
    }

    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = NetworkUtil.isNetworkAvailable();
            for (NetworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onNetworkChange(available);
            }
        }
    };
    private boolean registered;

    public NoNetworkView(Context context) {
        this(context, null);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("No network connection");
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public void onChangeSkinType(PageContext<?> pageContext, int skinType) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            // A system broadcast reaches a not-exported receiver too.
            getContext().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }
}
