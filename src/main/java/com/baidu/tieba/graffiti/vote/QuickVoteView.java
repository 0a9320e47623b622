/*
 * A vertical panel, hidden when created, that shows a thread's graffiti in a pull-to-refresh strip
 * next to a button for drawing one's own. During construction it registers a listener with the
 * page context. Each GraffitiVoteData message copies the items, ids and disabled flag into the
 * panel and rebinds the strip with at most sMaxCount items. The draw button reads that stored
 * state: when the current account already has a graffiti in the list it asks for confirmation
 * before jumping to the graffiti editor, otherwise it jumps straight there.
 */
package com.baidu.tieba.graffiti.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.ContextUtils;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.GraffitiNavigator;
import com.baidu.tieba.pb.PbBaseView;
import com.baidu.tieba.pb.PbUtils;

import java.util.Iterator;
import java.util.List;

public class QuickVoteView extends PbBaseView {
    /**
     * Static, so the cap of 6 is shared by every panel and passed to bindItems on each message.
     */
    private static int sMaxCount = 6;
    private View mCoverLayout;
    private TbAlertDialog mDialog;
    private View mDividerView;
    private boolean mHasLoaded;
    private ImageView mDrawButton;
    private String mForumId;
    private List<GraffitiInfo> mVoteList;
    private GraffitiVotePullToRefreshView mPullToRefreshView;
    private View mRootContainer;
    private TextView mTitleText;
    private View mRootView = null;
    private int mSkinType = 3;
    private Context mContext = null;
    /**
     * Stays empty until the first data message arrives, and is passed to the jump as it stands.
     */
    private String mThreadId = "";
    public boolean mIsDisabled = false;
    private View.OnClickListener mDrawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraffitiNavigator.logClickStat();
            // The button does nothing without a context, without a true login check, or when
            // PbUtils.checkDisabled reports the disabled flag.
            if (QuickVoteView.this.mContext != null && ContextUtils.checkLogin(QuickVoteView.this.mContext) && !PbUtils.checkDisabled(QuickVoteView.this.mIsDisabled)) {
                // Uses the list from the last message; before any message it is null and the check
                // returns false.
                if (QuickVoteView.this.isSelfGraffiti(QuickVoteView.this.mVoteList)) {
                    PageContext<?> pageContext = PageContextGetter.getPageContext(QuickVoteView.this.mContext);
                    QuickVoteView.this.showConfirmDialog(pageContext);
                    return;
                }
                GraffitiJumper.jumpToGraffiti(QuickVoteView.this.mContext, QuickVoteView.this.mThreadId, QuickVoteView.this.mForumId, 3);
            }
        }
    };

    /** The thread's data reaches the panel as the host's 2016451 push of GraffitiVoteData. */
    private final CustomMessageListener mVoteDataListener = new CustomMessageListener(2016451) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            // The instanceof test also rejects a message with null data.
            if (message != null && message.getData() instanceof GraffitiVoteData) {
                GraffitiVoteData data = (GraffitiVoteData) message.getData();
                QuickVoteView.this.mVoteList = data.getItems();
                QuickVoteView.this.mThreadId = data.getThreadId();
                QuickVoteView.this.mForumId = data.getForumId();
                QuickVoteView.this.mIsDisabled = data.disabled;
                // The flag is copied to this panel, where the draw button checks it, and to the
                // strip.
                QuickVoteView.this.mPullToRefreshView.disabled = data.disabled;
                QuickVoteView.this.mPullToRefreshView.setThreadInfo(data.getThreadId(), data.getForumId(), data.getRole());
                QuickVoteView.this.mPullToRefreshView.bindItems(data.getItems(), false, sMaxCount);
            }
        }
    };

    public QuickVoteView(Context context) {
        super(context);
        this.mHasLoaded = false;
        this.mForumId = "";
        this.mContext = context;
        // With this as the parent the layout's children are attached here and inflate returns this
        // view, so mRootView is the panel itself.
        this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.quick_vote, this);
        initView(this.mRootView);
    }

    private void initView(View rootView) {
        // Vertical, and GONE until something else shows the panel.
        setOrientation(VERTICAL);
        setVisibility(View.GONE);
        this.mRootContainer = rootView.findViewById(R.id.root_container_quick_vote);
        this.mRootContainer.setOnClickListener(null);
        this.mDividerView = rootView.findViewById(R.id.divider_graffiti_vote);
        this.mTitleText = (TextView) rootView.findViewById(R.id.graffiti_title_text);
        this.mPullToRefreshView = (GraffitiVotePullToRefreshView) rootView.findViewById(R.id.graffitiVoteView);
        this.mDrawButton = (ImageView) rootView.findViewById(R.id.imageview_draw_myself_vote);
        this.mDrawButton.setOnClickListener(this.mDrawClickListener);
        this.mDrawButton.setOnLongClickListener(null);
        // Only the left-side pull is turned off here; other pull settings are left as the strip
        // sets them.
        this.mPullToRefreshView.setLeftPullToRefreshEnabled(false);
        this.mCoverLayout = rootView.findViewById(R.id.cover_layout_graffiti_vote);
        setBackgroundResource(R.color.white_alpha100);
        // Registered with the page context that mContext resolves to, so messages only reach this
        // panel through that page.
        PageContextGetter.getPageContext(this.mContext).registerListener(this.mVoteDataListener);
    }

    private void showConfirmDialog(PageContext<?> pageContext) {
        // A previous dialog that is still showing is dismissed first, so only one confirmation is
        // on screen.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        this.mDialog = new TbAlertDialog(pageContext.getPageActivity());
        this.mDialog.setMessage(TbadkCoreApplication.getInst().getString(R.string.graffiti_dialog_text));
        this.mDialog.setPositiveButton(R.string.alert_yes_button, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog dialog) {
                GraffitiJumper.jumpToGraffiti(QuickVoteView.this.mContext, QuickVoteView.this.mThreadId, QuickVoteView.this.mForumId, 3);
                dialog.dismiss();
            }
        });
        this.mDialog.setNegativeButton(R.string.cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        this.mDialog.setCancelable(true);
        // The dialog is created with the page context before show is called.
        this.mDialog.create(pageContext);
        this.mDialog.show();
    }

    /** Whether the current account already has a graffiti in the given list. */
    private boolean isSelfGraffiti(List<GraffitiInfo> dataList) {
        if (ListUtils.isEmpty(dataList)) {
            return false;
        }
        // An account id that does not parse falls back to -1, which the uid > 0 check keeps from
        // matching.
        long currentUserId = com.baidu.adp.lib.convert.NumberConverter.toLong(TbadkCoreApplication.getCurrentAccount(), -1L);
        Iterator<GraffitiInfo> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            GraffitiInfo info = iterator.next();
            // Only non-null type-1 entries with positive gid and uid count, so draw cells and
            // placeholder entries never match.
            if (info != null && info.getType() == 1 && info.getGid() > 0 && info.getUid() > 0 && info.getUid() == currentUserId) {
                return true;
            }
        }
        return false;
    }
}
