/*
 * Wraps one inflated grid cell that holds a thumbnail view and a draw icon view, and sizes and
 * fills them for its slot. The grid calls showDrawButton for slot 0 or bind for a graffiti, then
 * applyLayoutMode to apply the day or night skin. bind loads the thumbnail through the grid's
 * shared ImageFileLoader and, when a load yields no image, passes the item's file name to the
 * failure callback, which lets the grid drop that graffiti.
 */
package com.baidu.tieba.graffiti.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.widget.image.CachedImage;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.imageManager.ImageLoadCallback;
import com.baidu.tbadk.img.ImageFileInfo;
import com.baidu.tbadk.img.ImageFileLoader;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.data.GraffitiItem;

public class GraffitiItemHolder {
    private final Context mContext;
    public final ViewGroup itemView;
    /**
     * Slot index in the grid's list. The grid sets it on every getView, and bind compares it with
     * the selected index.
     */
    public int position;
    public final TbImageView image;
    public final ImageView drawImageView;

    public GraffitiItemHolder(Context context) {
        this.mContext = context;
        // The view is inflated without a parent, so showDrawButton and bind each set its
        // AbsListView layout params.
        this.itemView = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.graffiti_editor_tool_item, null);
        this.image = (TbImageView) this.itemView.findViewById(R.id.image);
        this.drawImageView = (ImageView) this.itemView.findViewById(R.id.image_draw);
    }

    /**
     * Skin type 1 turns night mode on, and then the page's layout mode is reapplied to this cell.
     * The cast needs the context's page context to be a TbPageContext.
     */
    void applyLayoutMode() {
        int skinType = TbadkCoreApplication.getInst().getSkinType();
        TbPageContext pageContext = (TbPageContext) PageContextGetter.getPageContext(this.mContext);
        pageContext.getLayoutMode().setNightMode(skinType == 1);
        pageContext.getLayoutMode().onModeChanged(this.itemView);
    }

    /**
     * The cell is ds148 wide and height tall, and the icon is a square of height minus ds4. For
     * example, a height of 200 px with a 4 px ds4 gives a 196 px icon.
     */
    void showDrawButton(int height) {
        SkinUtils.setImageResource(this.drawImageView, R.drawable.btn_tuya_draw);
        // Only the draw icon shows.
        this.image.setVisibility(View.GONE);
        this.drawImageView.setVisibility(View.VISIBLE);
        int w = TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(R.dimen.ds148);
        this.itemView.setLayoutParams(new AbsListView.LayoutParams(w, height));
        setViewSize(this.drawImageView, height - TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(R.dimen.ds4));
    }

    void bind(final GraffitiItem item, int selectedIndex, ImageFileLoader imageManager, int height, final ResultCallback<String> loadFailCallback) {
        if (item != null && imageManager != null) {
            ImageFileInfo imageInfo = item.getThumbInfo();
            if (imageInfo != null) {
                // The view is tagged with the thumbnail's cache key. A cached image only needs a
                // redraw, and otherwise loadImage runs with a callback.
                this.image.setTag(imageInfo.toCachedKey(false));
                if (imageManager.getCachedImage(imageInfo, false) != null) {
                    this.image.invalidate();
                } else {
                    imageManager.loadImage(imageInfo, new ImageLoadCallback() {
                        @Override
                        public void onLoaded(CachedImage imageResult, String key, boolean fromCache) {
                            // An image that cannot be loaded is reported so the graffiti gets removed
                            if (imageResult == null && item != null && loadFailCallback != null) {
                                loadFailCallback.onResult(item.getFileName());
                            }
                            // Redraws whether or not the load produced an image.
                            GraffitiItemHolder.this.image.invalidate();
                        }
                    }, false);
                }
            }
        }
        // Selection is shown by comparing the grid's selected index with this holder's position,
        // so position must be set before bind is called.
        this.image.setSelected(selectedIndex == this.position);
        int w = TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(R.dimen.ds148);
        this.itemView.setLayoutParams(new AbsListView.LayoutParams(w, height));
        // The thumbnail is a fixed ds142 square inside the ds148-wide cell, whatever the cell's
        // height.
        setViewSize(this.image, TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(R.dimen.ds142));
    }

    /**
     * Edits the existing layout params in place; when there are none, only a layout pass is
     * requested.
     */
    private void setViewSize(View view, int size) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = size;
                params.height = size;
            }
            view.requestLayout();
        }
    }
}
