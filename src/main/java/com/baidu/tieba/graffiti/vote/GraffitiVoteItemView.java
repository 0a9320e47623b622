/*
 * Builds one graffiti cell from a layout, with a thumbnail, a vote count text and a heart image
 * used for the vote animation. setData picks the cell's role: type 2 is a draw cell whose taps go
 * to the draw listener, and any other type is a vote cell whose taps vote and whose long presses
 * go to the item long-click listener. Votes go through a GraffitiVoteModel owned by this cell. On
 * success its callback bumps the count, marks the item voted and repaints through updateView.
 * setData must run before loadVote, since the model only gets a vote target when data is present.
 */
package com.baidu.tieba.graffiti.vote;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.util.ToastUtils;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.util.ContextUtils;
import com.baidu.tbadk.core.util.NumberFormatUtils;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiNavigator;
import com.baidu.tieba.graffiti.data.GraffitiVoteFromType;
import com.baidu.tieba.pb.PbUtils;

public class GraffitiVoteItemView {
    private int mSkinType = 3;
    private Context mContext;
    private GraffitiInfo mVoteData;
    private TbImageView mAvatarView = null;
    private TextView mTextView = null;
    private View mView;
    private ImageView mHeartView;
    private View.OnClickListener mDrawClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * Defaults to true, so click stats are logged and the vote target uses the Pb type until
     * setIsPbPage(false) is called.
     */
    private boolean mIsPbPage = true;
    private String mThreadId;
    private String mForumId;
    /**
     * Passed unchanged to sendVote as the vote's source.
     */
    private int mFrom = 1;
    public boolean mIsDisabled;
    /**
     * Reads mDrawClickListener at click time, so setDrawClickListener can be called before or
     * after setData attaches this fixed listener.
     */
    private final View.OnClickListener mDrawForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (GraffitiVoteItemView.this.mDrawClickListener != null) {
                GraffitiVoteItemView.this.mDrawClickListener.onClick(view);
            }
        }
    };
    private final View.OnClickListener mVoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (GraffitiVoteItemView.this.mIsPbPage) {
                GraffitiNavigator.logClickStat();
            }
            // A tap does nothing unless data and context exist, ContextUtils.checkLogin returns
            // true and PbUtils.checkDisabled returns false for this cell's disabled flag.
            if (GraffitiVoteItemView.this.mVoteData != null && GraffitiVoteItemView.this.mContext != null && ContextUtils.checkLogin(GraffitiVoteItemView.this.mContext) && !PbUtils.checkDisabled(GraffitiVoteItemView.this.mIsDisabled)) {
                // Status 1 is what onSuccess sets after a vote, so an already-voted item only
                // replays the heart animation and sends no request.
                if (GraffitiVoteItemView.this.mVoteData.getVoteStatus() == 1) {
                    GraffitiVoteItemView.this.startAnim();
                } else if (!TextUtils.isEmpty(GraffitiVoteItemView.this.mThreadId) && !TextUtils.isEmpty(GraffitiVoteItemView.this.mForumId)) {
                    String gid = String.valueOf(GraffitiVoteItemView.this.mVoteData.getGid());
                    GraffitiVoteItemView.this.mVoteModel.sendVote(GraffitiVoteItemView.this.mThreadId, GraffitiVoteItemView.this.mForumId, gid, GraffitiVoteItemView.this.mVoteData.getVoteExtra(), GraffitiVoteItemView.this.mFrom);
                }
            }
        }
    };
    private final View.OnLongClickListener mVoteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (GraffitiVoteItemView.this.mIsPbPage) {
                GraffitiNavigator.logClickStat();
            }
            // Both branches return true, so a long press is consumed even when no listener is set
            // or the checks fail.
            if (GraffitiVoteItemView.this.mVoteData != null && GraffitiVoteItemView.this.mItemLongClickListener != null && ContextUtils.checkLogin(GraffitiVoteItemView.this.mContext)) {
                GraffitiVoteItemView.this.mItemLongClickListener.onItemLongClick(view, GraffitiVoteItemView.this.mVoteData);
                return true;
            }
            return true;
        }
    };
    /**
     * Created in the constructor with mVoteResultListener attached, one model per cell.
     */
    private final GraffitiVoteModel mVoteModel;
    private GraffitiVoteModel.GraffitiVoteListener mVoteResultListener = new GraffitiVoteModel.GraffitiVoteListener() {
        @Override
        public void onSuccess(int errorCode, String threadId, String forumId, String graffitiId, String message, boolean sameSource) {
            // An id that does not parse becomes 0, which the gid > 0 check rejects; results for
            // any other gid are also ignored.
            long gid = com.baidu.adp.lib.convert.NumberConverter.toLong(graffitiId, 0L);
            if (GraffitiVoteItemView.this.mVoteData != null && gid > 0 && GraffitiVoteItemView.this.mVoteData.getGid() == gid) {
                if (sameSource) {
                    GraffitiVoteItemView.this.startAnim();
                }
                // The status check keeps a repeated success for an already-voted item from adding
                // to the count a second time.
                if (GraffitiVoteItemView.this.mVoteData.getVoteStatus() != 1) {
                    // With error code 2340002 the item is only marked voted. Any other code also
                    // adds one, so a count of 9 becomes 10.
                    if (errorCode != 2340002) {
                        GraffitiVoteItemView.this.mVoteData.setVoteCount(GraffitiVoteItemView.this.mVoteData.getVoteCount() + 1);
                    }
                    GraffitiVoteItemView.this.mVoteData.setVoteStatus(1);
                }
                GraffitiVoteItemView.this.updateView(GraffitiVoteItemView.this.mVoteData);
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            // Failures with an empty message show no toast.
            if (GraffitiVoteItemView.this.mContext != null && !TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(GraffitiVoteItemView.this.mContext, errorMessage);
            }
        }
    };

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, GraffitiInfo graffitiInfo);
    }

    public GraffitiVoteItemView(Context context, int resId) {
        this.mContext = context;
        // Inflated with a null parent, so the caller places the view returned by getView.
        this.mView = LayoutInflater.from(context).inflate(resId, null);
        this.mAvatarView = (TbImageView) this.mView.findViewById(R.id.iv_avatar);
        this.mAvatarView.setGifIconSupport(false);
        this.mAvatarView.setAutoChangeStyle(false);
        this.mTextView = (TextView) this.mView.findViewById(R.id.tv_text);
        this.mHeartView = (ImageView) this.mView.findViewById(R.id.iv_heart);
        this.mVoteModel = new GraffitiVoteModel(this.mContext);
        this.mVoteModel.setListener(this.mVoteResultListener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public void setDrawClickListener(View.OnClickListener listener) {
        this.mDrawClickListener = listener;
    }

    /**
     * Only stores the ids unless setData already supplied data, in which case the model's vote
     * target is set with the item's gid.
     */
    public void loadVote(String threadId, String forumId, int type) {
        this.mThreadId = threadId;
        this.mForumId = forumId;
        if (this.mVoteData != null) {
            // The Pb or Quick choice is read here, so setIsPbPage must come before loadVote to
            // take effect.
            this.mVoteModel.setVoteTarget(this.mThreadId, this.mForumId, String.valueOf(this.mVoteData.getGid()), this.mIsPbPage ? GraffitiVoteFromType.Pb : GraffitiVoteFromType.Quick);
        }
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public View getView() {
        return this.mView;
    }

    public void setData(GraffitiInfo data) {
        if (data != null) {
            this.mVoteData = data;
            // Type 2 is the draw cell: the count text is hidden and cleared, and the avatar click
            // is routed to the draw listener with no long press.
            if (data.getType() == 2) {
                this.mTextView.setVisibility(View.GONE);
                this.mTextView.setText("");
                this.mAvatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.mAvatarView.setOnClickListener(this.mDrawForwardClickListener);
                this.mTextView.setOnClickListener(null);
                this.mAvatarView.setOnLongClickListener(null);
            } else {
                this.mTextView.setVisibility(View.VISIBLE);
                this.mTextView.setText(NumberFormatUtils.formatCount(data.getVoteCount()));
                this.mAvatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.mAvatarView.setOnClickListener(this.mVoteClickListener);
                this.mTextView.setOnClickListener(this.mVoteClickListener);
                this.mAvatarView.setOnLongClickListener(this.mVoteLongClickListener);
                // Clears a draw-cell background left by an earlier type-2 setData on this same
                // view.
                this.mAvatarView.setBackgroundResource(0);
            }
            updateView(data);
        }
    }

    public void onChangeSkinType(int newSkinType) {
        if (this.mSkinType != newSkinType) {
            // mVoteData may still be null before setData, in which case updateView does nothing.
            updateView(this.mVoteData);
        }
        this.mSkinType = newSkinType;
    }

    /**
     * Every caller passes mVoteData or the data just stored in it, so data and mVoteData are the
     * same object here.
     */
    private void updateView(GraffitiInfo data) {
        if (data != null) {
            if (data.getType() == 2) {
                SkinUtils.setImageResource(this.mAvatarView, R.drawable.btn_tuya_draw);
                SkinUtils.setBackgroundResource(this.mAvatarView, R.drawable.graffiti_grid_draw_bg_selector);
                return;
            }
            this.mAvatarView.setBackgroundResource(0);
            // The old bitmap is cleared before the load so a previous item's thumbnail does not
            // stay on screen while the new one loads.
            this.mAvatarView.setImageBitmap(null);
            this.mAvatarView.startLoad(data.getThumbUrl(), 10, false);
            this.mTextView.setText(NumberFormatUtils.formatCount(data.getVoteCount()));
            // Voted items get the cp_cont_d color, while unvoted ones get cp_cont_c and a
            // clickable count text.
            if (this.mVoteData.getVoteStatus() == 1) {
                this.mTextView.setTextColor(this.mContext.getResources().getColor(R.color.cp_cont_d));
                return;
            }
            this.mTextView.setClickable(true);
            this.mTextView.setTextColor(this.mContext.getResources().getColor(R.color.cp_cont_c));
        }
    }

    private void startAnim() {
        if (this.mContext != null && this.mHeartView != null) {
            GraffitiNavigator.playVoteAnimation(this.mContext, this.mHeartView, R.drawable.pb_biaotai_small);
        }
    }

    public void setIsPbPage(boolean isPbPage) {
        this.mIsPbPage = isPbPage;
    }
}
