/*
 * A horizontal pull-to-refresh strip that lays out one GraffitiVoteItemView per graffiti inside a
 * LinearLayout and reuses those views across binds. Callers set the thread info, source and draw
 * click listener before bindItems, because bindItems passes those fields to every item. Pulling
 * from the end opens the thread attitude page through a custom message and ends the refresh 500 ms
 * later. A listener for custom message 2016451 rebinds from broadcast data once the strip has been
 * bound at least once. Long-pressing an item opens the graffiti menu unless the strip is disabled.
 */
package com.baidu.tieba.graffiti.vote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.NumberUtils;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.ThreadAttitudeActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.widget.pulltorefresh.library.PullToRefreshBase;
import com.baidu.tbadk.widget.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiNavigator;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.graffiti.wall.GraffitiPageInfo;
import com.baidu.tieba.pb.PbUtils;

import java.util.ArrayList;
import java.util.List;

public class GraffitiVotePullToRefreshView extends PullToRefreshHorizontalScrollView {
    private LinearLayout container;
    private View.OnClickListener drawClickListener;
    private PageContext<?> mPageContext;
    private String mThreadId;
    private String mForumId;
    private int role;
    /**
     * Kept in step with the container's children: entry i is always child i, because bindItems
     * adds and removes both together.
     */
    private final ArrayList<GraffitiVoteItemView> itemViews = new ArrayList<>();
    /**
     * changeSkinType acts only when the new value differs from this one, so an initial call with 3
     * does nothing.
     */
    private int mSkinType = 3;
    private boolean isPbPage = true;
    private int pageSize = 6;
    private int itemLayoutId = R.layout.graffiti_item;
    private int mFrom = 1;
    public boolean leftPullToRefreshEnabled = false;
    private final Handler mHandler = new Handler();
    private boolean hasData = false;
    public boolean disabled = false;
    /**
     * Reports user activity only on the post page, and returns false so scrolling still works.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (isPbPage) {
                GraffitiNavigator.onUserAction();
            }
            return false;
        }
    };
    private final GraffitiVoteItemView.OnItemLongClickListener itemLongClickListener = new GraffitiVoteItemView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, GraffitiInfo graffitiInfo) {
            boolean handled = false;
            // disabled is set from outside by the adapter. Unparseable ids become 0 in the page
            // info.
            if (graffitiInfo != null && !PbUtils.isDisabled(disabled)) {
                GraffitiPageInfo pageInfo = new GraffitiPageInfo();
                pageInfo.setThreadId(NumberUtils.toLong(mThreadId, 0L));
                pageInfo.setForumId(NumberUtils.toLong(mForumId, 0L));
                pageInfo.setRoles(role);
                pageInfo.setTbs("" + TbadkCoreApplication.getCurrentTbs());
                pageInfo.setPosition(graffitiInfo.getPosition());
                GraffitiMenuManager.getInstance().show(mPageContext, graffitiInfo, pageInfo);
                TiebaStatic.log("c10959");
                handled = true;
            }
            return handled;
        }
    };
    private final CustomMessageListener voteDataListener = new CustomMessageListener(2016451) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            // Broadcasts are ignored until bindItems has run once; a rebind reuses the last
            // isPbPage and pageSize.
            if (message != null && message.getData() != null && message.getData() instanceof GraffitiVoteData
                    && hasData) {
                List<GraffitiInfo> items = ((GraffitiVoteData) message.getData()).getItems();
                bindItems(items, isPbPage, pageSize);
            }
        }
    };
    private final PullToRefreshBase.OnRefreshListener<HorizontalScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<HorizontalScrollView> base) {
            // Without a page context no page is opened, but completion is still scheduled so the
            // refresh indicator stops.
            if (mPageContext != null) {
                long threadId = NumberUtils.toLong(mThreadId, 0L);
                long forumId = NumberUtils.toLong(mForumId, 0L);
                MessageManager.getInstance()
                        .sendMessage(new CustomMessage<>(2002001,
                        new ThreadAttitudeActivityConfig(mPageContext.getPageActivity())
                        .createNormalConfig(threadId, forumId)));
            }
            mHandler.postDelayed(refreshCompleteRunnable, 500L);
        }
    };
    private final Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            onRefreshComplete();
            // Clears everything pending on this handler, including any duplicate completions
            // queued by repeated pulls.
            mHandler.removeCallbacksAndMessages(null);
        }
    };

    public GraffitiVotePullToRefreshView(Context context) {
        super(context);
        initView(context);
    }

    public GraffitiVotePullToRefreshView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public void setThreadInfo(String threadId, String forumId, int role) {
        this.mThreadId = threadId;
        this.mForumId = forumId;
        this.role = role;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public void setDrawClickListener(View.OnClickListener onClickListener) {
        this.drawClickListener = onClickListener;
    }

    /**
     * Registers the broadcast listener on the page context, so the strip must be created inside a
     * page. The row's container gets ds30 of right padding.
     */
    private void initView(Context context) {
        this.mPageContext = PageContextGetter.getPageContext(context);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.container = new LinearLayout(context);
        int rightPadding = context.getResources().getDimensionPixelSize(R.dimen.ds30);
        this.container.setPadding(0, 0, rightPadding, 0);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.container);
        setOnRefreshListener(this.refreshListener);
        this.mPageContext.registerListener(this.voteDataListener);
        getRefreshableView().setOnTouchListener(this.touchListener);
    }

    /**
     * Enabling picks PULL_FROM_END, but updateRefreshMode may turn it off again after each bind.
     */
    public void setLeftPullToRefreshEnabled(boolean enabled) {
        this.leftPullToRefreshEnabled = enabled;
        if (enabled) {
            setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void bindItems(List<GraffitiInfo> list, boolean isPbPage, int pageSize) {
        this.hasData = true;
        this.isPbPage = isPbPage;
        this.pageSize = pageSize;
        List<GraffitiInfo> shownItems = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) {
            // Only the first pageSize entries are shown: 10 items with pageSize 6 show the first
            // 6.
            shownItems.addAll(list.subList(0, Math.min(pageSize, list.size())));
        }
        int viewCount = ListUtils.getSize(this.itemViews);
        int itemCount = ListUtils.getSize(shownItems);
        // Extra views are trimmed from the end: 5 views and 3 items remove the views at index 3
        // and 4 from both the list and the container.
        if (viewCount > itemCount) {
            ArrayList<GraffitiVoteItemView> surplusViews = new ArrayList<>();
            for (int index = itemCount; index < viewCount; index++) {
                surplusViews.add(this.itemViews.get(index));
            }
            this.itemViews.removeAll(surplusViews);
            this.container.removeViews(itemCount, viewCount - itemCount);
        }
        for (int index = 0; index < itemCount; index++) {
            GraffitiInfo graffitiInfo = ListUtils.getItem(shownItems, index);
            GraffitiVoteItemView graffitiVoteItemView = ListUtils.getItem(this.itemViews, index);
            // Existing views are reused in place. Only new views receive setIsPbPage, so reused
            // ones keep the value they were created with.
            if (graffitiVoteItemView != null) {
                graffitiVoteItemView.setData(graffitiInfo);
            } else {
                graffitiVoteItemView = new GraffitiVoteItemView(getContext(), this.itemLayoutId);
                graffitiVoteItemView.setData(graffitiInfo);
                graffitiVoteItemView.setIsPbPage(isPbPage);
                this.container.addView(graffitiVoteItemView.getView());
                this.itemViews.add(graffitiVoteItemView);
            }
            // Applied to reused and new views alike, so each bind refreshes the disabled state,
            // listeners, vote loading and source.
            graffitiVoteItemView.mIsDisabled = this.disabled;
            graffitiVoteItemView.setOnItemLongClickListener(this.itemLongClickListener);
            graffitiVoteItemView.setDrawClickListener(this.drawClickListener);
            graffitiVoteItemView.loadVote(this.mThreadId, this.mForumId, this.role);
            graffitiVoteItemView.setFrom(this.mFrom);
            graffitiVoteItemView.getView().setVisibility(View.VISIBLE);
        }
        // Gets the full list, not the truncated one, so the size check sees how many items
        // actually arrived.
        updateRefreshMode(list);
    }

    /**
     * Only the item views and the footer text color are updated, and only when the value changes.
     */
    public void changeSkinType(int skinType) {
        if (this.mSkinType != skinType) {
            for (GraffitiVoteItemView itemView : this.itemViews) {
                if (itemView != null) {
                    itemView.onChangeSkinType(skinType);
                }
            }
            if (getFooterLayout() != null) {
                getFooterLayout().setTextColor(getResources().getColor(R.color.cp_cont_j));
            }
            this.mSkinType = skinType;
        }
    }

    private void updateRefreshMode(List<GraffitiInfo> list) {
        if (this.leftPullToRefreshEnabled) {
            // When the list is shorter than a page, the pull is disabled: 4 items with pageSize 6
            // give DISABLED, while 6 or more give PULL_FROM_END.
            if (ListUtils.getSize(list) < this.pageSize) {
                setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * Affects only item views created after this call; existing views keep their layout.
     */
    public void setItemLayoutId(int layoutId) {
        this.itemLayoutId = layoutId;
    }
}
