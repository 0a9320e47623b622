/*
 * Fills a grid of saved graffiti thumbnails from the list given to setGraffitiList, highlights one
 * selected position, and in draw mode 0 turns the first cell into a draw button. getView inflates
 * a cell or reuses one through the holder kept in its tag, and restyles every part of it on each
 * bind because cells are recycled. It then asks the shared ImageFileLoader for the thumbnail and
 * invalidates the image view, either at once when the image is already cached or later from the
 * load callback. setSelectedPosition only stores the value; unlike the other two setters it does
 * not call notifyDataSetChanged.
 */
package com.baidu.tieba.graffiti.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.widget.image.CachedImage;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.img.ImageFileInfo;
import com.baidu.tbadk.img.ImageFileLoader;
import com.baidu.tbadk.imageManager.ImageLoadCallback;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.data.GraffitiItem;

import java.util.List;

public class GraffitiListAdapter extends BaseAdapter {
    private ImageFileLoader imageManager;
    private Context mContext;
    private List<GraffitiItem> graffitiList;
    /**
     * -1 marks no selection, because no adapter position equals -1.
     */
    private int mSelectedPosition = -1;
    /**
     * -1 matches no mode, so the draw cell appears only after setDrawItemMode(0).
     */
    private int drawItemMode = -1;

    public GraffitiListAdapter(Context context, ImageFileLoader imageManager) {
        mContext = context;
        this.imageManager = imageManager;
    }

    public void setGraffitiList(List<GraffitiItem> list) {
        this.graffitiList = list;
        notifyDataSetChanged();
    }

    public void setDrawItemMode(int mode) {
        this.drawItemMode = mode;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(graffitiList);
    }

    @Override
    public Object getItem(int position) {
        return getGraffiti(position);
    }

    public GraffitiItem getGraffiti(int position) {
        return ListUtils.getItem(graffitiList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GraffitiItemHolder holder;
        // A view that has no holder tag is inflated fresh, so only views this adapter built are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_graffiti_list_item, null);
            holder = new GraffitiItemHolder();
            holder.imageView = (TbImageView) convertView.findViewById(R.id.image);
            holder.maskView = convertView.findViewById(R.id.mask);
            holder.backgroundView = convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (GraffitiItemHolder) convertView.getTag();
        }
        // Both branches set the mask background, so a recycled cell that was selected loses its
        // highlight when it is bound to another position.
        if (position == mSelectedPosition) {
            SkinUtils.setBackgroundResource(holder.maskView, R.drawable.graffiti_editor_item_selected_bg);
        } else {
            holder.maskView.setBackgroundResource(R.color.common_color_10022);
        }
        SkinUtils.setBackgroundColor(holder.backgroundView, R.color.common_color_10289);
        // With draw mode 0 the first cell is the "draw new" button
        if (drawItemMode == 0 && position == 0) {
            SkinUtils.setImageResource(holder.imageView, R.drawable.btn_tuya_draw);
            SkinUtils.setBackgroundResource(convertView, R.drawable.graffiti_editor_draw_item_selector);
            holder.maskView.setVisibility(View.INVISIBLE);
        } else {
            // A recycled draw cell gets its mask back and loses the draw cell's background.
            holder.maskView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(0);
            // getGraffiti is read with the raw adapter position, so list index and grid position
            // are the same.
            GraffitiItem item = getGraffiti(position);
            if (item != null) {
                ImageFileInfo imageFileInfo = item.getThumbInfo();
                if (imageFileInfo != null) {
                    // Only the cache key is stored, as the view's tag; no bitmap is handed to the
                    // view here, and it is just invalidated once the image is cached or loaded.
                    holder.imageView.setTag(imageFileInfo.toCachedKey(false));
                    // When the thumbnail is already cached, a redraw is enough and no load starts.
                    if (imageManager.getCachedImage(imageFileInfo, false) != null) {
                        holder.imageView.invalidate();
                    } else {
                        // holder is assigned in two branches, so it is not effectively final; this
                        // final copy is what the anonymous callback captures.
                        final GraffitiItemHolder graffitiItemHolder = holder;
                        imageManager.loadImage(imageFileInfo, new ImageLoadCallback() {
                            @Override
                            public void onLoaded(CachedImage image, String key, boolean fromCache) {
                                graffitiItemHolder.imageView.invalidate();
                            }
                        }, false);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views of one cell so findViewById runs only when the cell is
     * inflated.
     */
    private static class GraffitiItemHolder {
        public TbImageView imageView;
        public View maskView;
        public View backgroundView;
    }

}
