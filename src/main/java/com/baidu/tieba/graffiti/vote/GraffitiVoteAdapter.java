/*
 * Shows one row holding a horizontal strip of graffiti for a thread, and handles taps on its draw
 * controls. The constructor inflates one view and holder up front, and createHolder hands back
 * that same pair each time after wiring the shared click and touch listeners. bindViewHolder
 * copies the thread id, forum id and item list into adapter fields before pushing the data to the
 * strip, so the click listener always acts on the data bound last. If the current account already
 * owns a graffiti in that list, a confirmation dialog appears before the jump to the drawing
 * screen; otherwise the jump happens at once.
 */
package com.baidu.tieba.graffiti.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.lib.util.NumberUtils;
import com.baidu.adp.widget.ListView.TypeItemAdapter;
import com.baidu.adp.widget.ListView.TypeListAdapter;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.ContextUtils;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.GraffitiNavigator;
import com.baidu.tieba.pb.PbUtils;

import java.util.List;

public class GraffitiVoteAdapter extends TypeItemAdapter<GraffitiVoteData, GraffitiVoteHolder> {
    private TbAlertDialog alertDialog;
    private GraffitiVoteHolder holder;
    private List<GraffitiInfo> items;
    private View mView;
    private String forumId = "";
    private String threadId = "";
    /**
     * Shared by the strip and the draw button. A tap is ignored when the context is null or no
     * longer valid, or when the view's tag is a Boolean that PbUtils.isDisabled rejects; a missing
     * or non-Boolean tag does not block the tap.
     */
    private View.OnClickListener drawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GraffitiNavigator.onUserAction();
            if (GraffitiVoteAdapter.this.mContext != null && ContextUtils.isContextValid(GraffitiVoteAdapter.this.mContext) && (!(view.getTag() instanceof Boolean) || !PbUtils.isDisabled((Boolean) view.getTag()))) {
                if (GraffitiVoteAdapter.this.isSelfGraffiti(GraffitiVoteAdapter.this.items)) {
                    PageContext<?> pageContext = PageContextGetter.getPageContext(GraffitiVoteAdapter.this.mContext);
                    GraffitiVoteAdapter.this.showDialog(pageContext);
                    return;
                }
                // Uses the same arguments as the dialog's positive button, so both paths open the
                // same screen.
                GraffitiJumper.jumpToGraffiti(GraffitiVoteAdapter.this.mContext, GraffitiVoteAdapter.this.threadId, GraffitiVoteAdapter.this.forumId, 3);
            }
        }
    };
    /**
     * Only reports user activity; returning false leaves the touch unconsumed, so the view's
     * normal handling still runs.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            GraffitiNavigator.onUserAction();
            return false;
        }
    };

    @Override
    protected TypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeListAdapter.ViewHolder viewHolder) {
        return bindViewHolder(position, convertView, parent, (GraffitiVoteData) data, (GraffitiVoteHolder) viewHolder);
    }

    /**
     * Inflating here means createHolder normally just reuses this pair rather than inflating per
     * row.
     */
    public GraffitiVoteAdapter(Context context, BdUniqueId bdUniqueId) {
        super(context, bdUniqueId);
        this.mView = LayoutInflater.from(context).inflate(R.layout.graffiti_view, null, false);
        this.holder = new GraffitiVoteHolder(this.mView);
    }

    protected GraffitiVoteHolder createHolder(ViewGroup viewGroup) {
        // Re-inflates only if either field has been lost; otherwise every call returns the same
        // holder.
        if (this.mView == null || this.holder == null) {
            this.mView = LayoutInflater.from(this.mContext).inflate(R.layout.graffiti_view, null, false);
            this.holder = new GraffitiVoteHolder(this.mView);
        }
        this.holder.pullToRefreshView.setDrawClickListener(this.drawClickListener);
        this.holder.drawButton.setOnClickListener(this.drawClickListener);
        this.holder.pullToRefreshView.setLeftPullToRefreshEnabled(true);
        this.mView.setOnTouchListener(this.touchListener);
        return this.holder;
    }

    protected View bindViewHolder(int position, View convertView, ViewGroup parent, GraffitiVoteData data, GraffitiVoteHolder viewHolder) {
        if (viewHolder != null && viewHolder.pullToRefreshView != null && data != null) {
            // The page size has a floor of 6: a reported size of 4 gives 6, and 10 stays 10.
            int max = Math.max(data.getPageSize(), 6);
            this.threadId = data.getThreadId();
            this.forumId = data.getForumId();
            this.items = data.getItems();
            // Thread info must be set before bindItems, because bindItems passes the thread id,
            // forum id and role to each item's loadVote.
            viewHolder.pullToRefreshView.setFrom(1);
            viewHolder.pullToRefreshView.setThreadInfo(data.getThreadId(), data.getForumId(), data.getRole());
            viewHolder.pullToRefreshView.bindItems(data.getItems(), true, max);
            // The disabled flag goes into the tags read by drawClickListener.
            viewHolder.pullToRefreshView.setTag(data.disabled);
            // The strip also keeps the flag as a field, which its long-press handler reads.
            viewHolder.pullToRefreshView.disabled = data.disabled;
            viewHolder.drawButton.setTag(data.disabled);
            viewHolder.changeSkinType(TbadkCoreApplication.getInst().getSkinType());
        }
        // Logged on every bind, even when the guard above skips binding.
        logRender();
        // Returns convertView unchanged, not the holder's view.
        return convertView;
    }

    private void logRender() {
        TiebaStatic.log("c10960");
    }

    // true when the current account already owns a graffiti in the list
    private boolean isSelfGraffiti(List<GraffitiInfo> list) {
        // A null or empty list gives false. The account id is parsed to a long, with -1 when it
        // cannot be parsed. A match needs type 1, a positive gid and a positive uid, so the -1
        // fallback can never match.
        if (!ListUtils.isEmpty(list)) {
            long currentUid = NumberUtils.toLong(TbadkCoreApplication.getCurrentAccount(), -1L);
            for (GraffitiInfo graffitiInfo : list) {
                if (graffitiInfo != null && graffitiInfo.getType() == 1 && graffitiInfo.getGid() > 0 && graffitiInfo.getUid() > 0 && graffitiInfo.getUid() == currentUid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any dialog already showing is dismissed first, so at most one is open. Yes repeats the
     * direct jump; cancel only dismisses.
     */
    private void showDialog(PageContext<?> pageContext) {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = new TbAlertDialog(pageContext.getPageActivity());
        this.alertDialog.setMessage(TbadkCoreApplication.getInst().getString(R.string.graffiti_dialog_text));
        this.alertDialog.setPositiveButton(R.string.alert_yes_button, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog tbAlertDialog) {
                GraffitiJumper.jumpToGraffiti(GraffitiVoteAdapter.this.mContext, GraffitiVoteAdapter.this.threadId, GraffitiVoteAdapter.this.forumId, 3);
                tbAlertDialog.dismiss();
            }
        });
        this.alertDialog.setNegativeButton(R.string.cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog tbAlertDialog) {
                tbAlertDialog.dismiss();
            }
        });
        this.alertDialog.setCancelable(true);
        this.alertDialog.setPageContext(pageContext);
        this.alertDialog.show();
    }
}
