/*
 * Holds the views of one graffiti vote row, each looked up by id in the inflated root, and
 * recolors part of them when the skin type changes. changeSkinType compares the new value with the
 * last one stored, so repeated calls with the same skin do no work.
 */
package com.baidu.tieba.graffiti.vote;

import android.view.View;
import android.widget.ImageView;

import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tieba.R;

public class GraffitiVoteHolder extends TypeAdapter.ViewHolder {
    public ImageView drawButton;
    public View mDividerAbove;
    public View mDividerRight;
    public View mDividerUnder;
    public GraffitiVotePullToRefreshView pullToRefreshView;
    private View rootView;
    /**
     * Starts at 3, so a first changeSkinType call with 3 repaints nothing, while any other value
     * repaints.
     */
    private int mSkinType = 3;
    public View mCoverLayout = null;

    public GraffitiVoteHolder(View viewRoot) {
        super(viewRoot);
        this.rootView = viewRoot;
        this.pullToRefreshView = (GraffitiVotePullToRefreshView) viewRoot.findViewById(R.id.graffitiVoteView);
        this.drawButton = (ImageView) viewRoot.findViewById(R.id.imageview_draw_myself);
        this.drawButton.setOnLongClickListener(null);
        this.mDividerAbove = viewRoot.findViewById(R.id.divider_above_graffiti);
        this.mDividerRight = viewRoot.findViewById(R.id.divider_right_graffiti);
        this.mDividerUnder = viewRoot.findViewById(R.id.divider_under_graffiti);
        this.mCoverLayout = viewRoot.findViewById(R.id.cover_layout_graffiti);
    }

    public void changeSkinType(int newSkinType) {
        if (this.mSkinType != newSkinType) {
            // Colors are given by resource id, so only the pull-to-refresh view receives the skin
            // value itself.
            SkinUtils.setBackgroundColor(this.mDividerUnder, R.color.cp_bg_line_c);
            SkinUtils.setBackgroundColor(this.mCoverLayout, R.color.graffiti_mask_color);
            this.pullToRefreshView.changeSkinType(newSkinType);
        }
        // Stored whether or not a repaint ran, so the next call compares against the latest value.
        this.mSkinType = newSkinType;
    }
}
