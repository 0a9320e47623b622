/*
 * Builds and drives the screen for a thread's attitude list. initView inflates the activity
 * layout, sets up the navigation bar with a back button and title, and wires a BdListView to an
 * AttitudeAdapter, a footer row and a pull-to-refresh header. The click, long-click and
 * scroll-to-bottom listeners come from the caller and are handed to the adapter and the list, so
 * the caller owns event handling and loading. Callers push rows through setData, control the
 * footer, list and no-network banner visibility, and release listeners through the destroy methods
 * when the screen ends.
 */
package com.baidu.tieba.graffiti.wall;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.view.DefaultPullRefreshView;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tbadk.core.view.NoNetworkView;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;

import java.util.ArrayList;

public class ThreadAttitudeView {
    /**
     * Source of the layout, page context and layout mode; when it is null at construction, every
     * view field stays null.
     */
    private ThreadAttitudeActivity activity;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener onLongClickListener;
    private BdListView.OnScrollToBottomListener mOnScrollToBottomListener;
    private NavigationBar mNavigationBar = null;
    private View mRootView = null;
    private BdListView listView = null;
    private AttitudeAdapter adapter = null;
    private DefaultPullRefreshView mPullView = null;
    private NoNetworkView noNetworkView;
    private NoNetworkView.NetworkChangeListener noNetworkListener = null;
    private View footerView = null;
    private TextView footerText = null;

    /**
     * The listeners are stored before initView runs because initView hands them to the list view
     * and the adapter; assigning them afterwards would leave those parts with null listeners.
     */
    public ThreadAttitudeView(ThreadAttitudeActivity activity, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, BdListView.OnScrollToBottomListener onScrollToBottomListener) {
        this.activity = activity;
        this.mOnClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.mOnScrollToBottomListener = onScrollToBottomListener;
        initView();
    }

    /**
     * Skin type 1 switches the layout mode to night mode and any other value to day mode. The
     * fields are used without null checks, so this must only be called after a construction that
     * had a non-null activity.
     */
    public void onChangeSkinType(int skinType) {
        this.mNavigationBar.onChangeSkinType(this.activity.getPageContext(), skinType);
        this.activity.getLayoutMode().setNightMode(skinType == 1);
        this.activity.getLayoutMode().onModeChanged(this.mRootView);
        this.noNetworkView.onChangeSkinType(this.activity.getPageContext(), skinType);
        SkinUtils.setBackgroundColor(this.mRootView, R.color.cp_bg_line_c);
        SkinUtils.setBackgroundColor(this.footerView, R.color.cp_bg_line_c);
    }

    private void initView() {
        if (this.activity != null) {
            // Every later findViewById lookup depends on this running first, since the lookups
            // search the layout it installs.
            this.activity.setContentView(R.layout.thread_attitude_activity);
            this.mRootView = this.activity.findViewById(R.id.thread_attitude_root_view);
            this.mNavigationBar = (NavigationBar) this.activity.findViewById(R.id.view_navigation_bar);
            this.mNavigationBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
            this.mNavigationBar.setTitleText(TbadkCoreApplication.getInst().getString(R.string.thread_attitude));
            this.noNetworkView = (NoNetworkView) this.activity.findViewById(R.id.view_no_network);
            this.listView = (BdListView) this.activity.findViewById(R.id.thread_attitude_listview);
            this.listView.setOnSrollToBottomListener(this.mOnScrollToBottomListener);
            // Inflated with no parent, then attached as a list footer that setFooterText and
            // setMoreFooterVisibility later show or hide.
            this.footerView = LayoutInflater.from(this.activity.getActivity()).inflate(R.layout.footer, null);
            this.footerText = (TextView) this.footerView.findViewById(R.id.thread_attitude_footer_text);
            this.listView.addFooterView(this.footerView);
            // The adapter receives the caller's click and long-click listeners, so row taps go
            // back to the caller.
            this.adapter = new AttitudeAdapter(this.activity, this.mOnClickListener, this.onLongClickListener);
            this.listView.setAdapter(this.adapter);
            this.mPullView = new DefaultPullRefreshView(this.activity.getPageContext());
            this.listView.setPullRefresh(this.mPullView);
        }
    }

    public void setNoNetworkViewVisibility(int visibility) {
        if (this.noNetworkView != null) {
            this.noNetworkView.setVisibility(visibility);
        }
    }

    /**
     * The listener is kept so destroyNoNetworkView can unregister it later. Each call adds one
     * more registration without removing the previous one.
     */
    public void addNetworkChangeListener(NoNetworkView.NetworkChangeListener listener) {
        this.noNetworkListener = listener;
        if (this.noNetworkView != null) {
            this.noNetworkView.addNetworkChangeListener(this.noNetworkListener);
        }
    }

    public void startPullRefresh() {
        if (this.listView != null) {
            this.listView.startPullRefresh();
        }
    }

    public void completePullRefresh() {
        if (this.listView != null) {
            // The refresh header stays for 2000 milliseconds, two seconds, before it closes.
            this.listView.completePullRefreshPostDelayed(2000L);
        }
    }

    public View getRootView() {
        return this.mRootView;
    }

    /**
     * Unlike the other setters there is no null check; mPullView is null if the activity was null,
     * so calling this then throws a NullPointerException.
     */
    public void setOnPullRefreshListener(PullRefreshView.OnRefreshListener listener) {
        this.mPullView.setOnRefreshListener(listener);
    }

    /**
     * A null list is ignored and the current rows stay. An empty list still makes the list visible
     * and refreshes the adapter.
     */
    public void setData(ArrayList<GraffitiRow> rowList) {
        if (rowList != null && this.adapter != null) {
            this.listView.setVisibility(View.VISIBLE);
            this.adapter.setRows(rowList);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * This unregisters the listener stored by addNetworkChangeListener. It does nothing if none was
     * set.
     */
    public void destroyNoNetworkView() {
        if (this.noNetworkView != null && this.noNetworkListener != null) {
            this.noNetworkView.removeNetworkChangeListener(this.noNetworkListener);
        }
    }

    /**
     * Clears only the refresh listener; the list view, adapter and scroll listener stay attached.
     */
    public void destroyListView() {
        if (this.mPullView != null) {
            this.mPullView.setOnRefreshListener(null);
        }
    }

    /**
     * This class sets no click listener on the footer itself, so this only clears one set
     * elsewhere.
     */
    public void destroyFooterView() {
        if (this.footerView != null) {
            this.footerView.setOnClickListener(null);
        }
    }

    /**
     * This always makes the footer visible and shows null text as an empty label.
     */
    public void setFooterText(String text) {
        if (this.footerView != null) {
            this.footerView.setVisibility(View.VISIBLE);
            this.footerText.setText(text == null ? "" : text);
        }
    }

    /**
     * Unlike setFooterText, this leaves the footer text unchanged and can also hide the footer.
     */
    public void setMoreFooterVisibility(int visibility) {
        if (this.footerView != null) {
            this.footerView.setVisibility(visibility);
        }
    }

    public void setListVisibility(int visibility) {
        if (this.listView != null) {
            this.listView.setVisibility(visibility);
        }
    }
}
