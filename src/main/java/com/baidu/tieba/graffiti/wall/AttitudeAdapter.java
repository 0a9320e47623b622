/*
 * Binds a list of GraffitiRow objects to list rows, each showing up to two graffiti cells side by
 * side. getView inflates thread_attitude_item only for a fresh row and keeps an AttitudeViewHolder
 * in the view's tag; a recycled row gets that holder back. For each side it then either hides the
 * cell or wires the shared click and long-click listeners. It attaches a GraffitiClickTag that
 * names the item and holder, and fills in the thumbnail, the praise count and the praised or
 * unpraised styling. setRows swaps the whole list.
 */
package com.baidu.tieba.graffiti.wall;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.NumberFormatUtils;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tieba.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class AttitudeAdapter extends BaseAdapter {

    /**
     * Supplies the page context used to inflate a fresh row; when it is null no row view is
     * inflated.
     */
    private ThreadAttitudeActivity activity;
    /**
     * Shared by every cell and every count view; a handler finds out which graffiti was hit from
     * the GraffitiClickTag set on the view.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Starts empty, so the adapter shows nothing until setRows supplies a list.
     */
    private ArrayList<GraffitiRow> rows = new ArrayList<>();

    public AttitudeAdapter(ThreadAttitudeActivity activity, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        // Counts rows, not graffiti: five items grouped two per row make three rows.
        return ListUtils.getCount(rows);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.getItem(rows, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the position and not the content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttitudeViewHolder holder = null;
        View bodyView = convertView;

        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses the
        // stored holder. Every view field below is therefore set again, because it may still hold
        // the previous item's state.
        if (convertView == null) {
            if (activity != null) {
                bodyView = LayoutInflater.from(activity.getPageContext().getPageActivity()).inflate(R.layout.thread_attitude_item, null);
                holder = new AttitudeViewHolder(bodyView);
                bodyView.setTag(holder);
            }
        } else {
            holder = (AttitudeViewHolder) bodyView.getTag();
        }

        // Binds only when rows are present; position is expected to be below rows.size(), since
        // getCount reports that size.
        if (rows != null && rows.size() > 0) {
            if (rows.get(position) != null) {
                GraffitiItem left = rows.get(position).getLeft();

                if (left != null) {
                    // Listeners and tags are set on every bind because a recycled holder may still
                    // carry the previous item's tag.
                    holder.leftItem.setVisibility(View.VISIBLE);
                    holder.leftItem.setOnClickListener(clickListener);
                    holder.leftItem.setOnLongClickListener(longClickListener);
                    holder.leftNum.setOnClickListener(clickListener);

                    // The tag gives click handlers the item and its holder; isLeft is true only
                    // for the left cell, and the right cell's tag leaves it false.
                    GraffitiClickTag leftTag = new GraffitiClickTag();
                    leftTag.holder = holder;
                    leftTag.item = left;
                    leftTag.isLeft = true;
                    holder.leftItem.setTag(leftTag);
                    holder.leftNum.setTag(leftTag);

                    holder.leftImage.setDefaultErrorResource(R.drawable.tuya_default_error_resource);
                    // The first cell shows the add button
                    if (position == 0) {
                        // Position 0 is marked as the add button here whatever the item held. Its
                        // count is hidden and a fixed drawable replaces the thumbnail. reset()
                        // runs first so that an image load from a recycled cell does not overwrite
                        // it.
                        left.setAddButton(true);
                        holder.leftNum.setVisibility(View.GONE);
                        holder.leftImage.reset();
                        holder.leftImage.setImageResource(R.drawable.btn_quanbu_tuya_draw);
                    } else {
                        // Clearing the image first stops a recycled cell from showing the previous
                        // thumbnail while the new one loads.
                        holder.leftImage.reset();
                        holder.leftImage.setImageResource(0);
                        holder.leftNum.setVisibility(View.VISIBLE);
                        holder.leftNum.setText(NumberFormatUtils.formatNumber(left.getPraiseNum()));
                        holder.leftImage.startLoad(left.getThumbUrl(), 10, false);
                    }

                    SkinUtils.setBackgroundColor(holder.itemLayout, R.color.cp_bg_line_c);
                    SkinUtils.setBackgroundColor(holder.leftItem, R.color.common_color_10289);
                    holder.leftImage.setDefaultBgResource(R.color.common_color_10289);

                    // A praiseStatus of 1 gets the _s drawable and the cp_cont_g text colour. Any
                    // other value gets the _n drawable, the link colour, and a count that is made
                    // clickable.
                    if (left.getPraiseStatus() == 1) {
                        SkinUtils.setBackgroundResource(holder.leftNum, R.drawable.btn_pb_tuya_s);
                        SkinUtils.setViewTextColor(holder.leftNum, R.color.cp_cont_g, 1);
                    } else {
                        holder.leftNum.setClickable(true);
                        SkinUtils.setViewTextColor(holder.leftNum, R.color.cp_link_tip_a, 1);
                        SkinUtils.setBackgroundResource(holder.leftNum, R.drawable.btn_pb_tuya_n);
                    }
                } else {
                    // INVISIBLE keeps the cell's space in the row, unlike GONE.
                    holder.leftItem.setVisibility(View.INVISIBLE);
                }

                // A row has no right item when the item count is odd; for example, the third of
                // three rows built from five items.
                GraffitiItem right = rows.get(position).getRight();

                if (right != null) {
                    holder.rightItem.setVisibility(View.VISIBLE);
                    holder.rightItem.setOnClickListener(clickListener);
                    holder.rightItem.setOnLongClickListener(longClickListener);
                    holder.rightNum.setOnClickListener(clickListener);

                    GraffitiClickTag rightTag = new GraffitiClickTag();
                    rightTag.holder = holder;
                    rightTag.item = right;
                    holder.rightItem.setTag(rightTag);
                    holder.rightNum.setTag(rightTag);

                    // The right cell never shows the add button, so its count and thumbnail are
                    // always bound.
                    holder.rightImage.setDefaultErrorResource(R.drawable.tuya_default_error_resource);
                    holder.rightNum.setText(NumberFormatUtils.formatNumber(right.getPraiseNum()));
                    holder.rightImage.startLoad(right.getThumbUrl(), 10, false);

                    SkinUtils.setBackgroundColor(holder.rightItem, R.color.common_color_10289);
                    holder.rightImage.setDefaultBgResource(R.color.common_color_10289);

                    if (right.getPraiseStatus() == 1) {
                        SkinUtils.setBackgroundResource(holder.rightNum, R.drawable.btn_pb_tuya_s);
                        SkinUtils.setViewTextColor(holder.rightNum, R.color.cp_cont_g, 1);
                    } else {
                        holder.rightNum.setClickable(true);
                        SkinUtils.setViewTextColor(holder.rightNum, R.color.cp_link_tip_a, 1);
                        SkinUtils.setBackgroundResource(holder.rightNum, R.drawable.btn_pb_tuya_n);
                    }
                } else {
                    holder.rightItem.setVisibility(View.INVISIBLE);
                }
            }
        }

        return bodyView;
    }

    /**
     * Replaces the reference only; the list on screen changes once the adapter is told its data
     * changed.
     */
    public void setRows(ArrayList<GraffitiRow> rows) {
        this.rows = rows;
    }

}
