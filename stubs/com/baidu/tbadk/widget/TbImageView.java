// Stand-in for the host's image view: shows a url loaded through ResourceLoaderManager, or the picture an ImageFileLoader cached under its tag.
package com.baidu.tbadk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.adp.lib.loader.ResourceLoaderCallback;
import com.baidu.adp.lib.loader.ResourceLoaderManager;
import com.baidu.adp.widget.image.BdImage;
import com.baidu.adp.widget.image.CachedImage;
import com.baidu.tbadk.img.ImageFileLoader;

public class TbImageView extends ImageView {
    private String url;
    private int errorResId;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    public TbImageView(Context context) {
        super(context);
    }

    public TbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifIconSupport(boolean support) {
    }

    public void setAutoChangeStyle(boolean autoChangeStyle) {
    }

    public void setIsNight(boolean isNight) {
    }

    public void setDefaultErrorResource(int resId) {
        this.errorResId = resId;
    }

    public void setDefaultBgResource(int resId) {
        setBackgroundResource(resId);
    }

    /** Forgets the url being loaded, so a late answer for it no longer lands here. */
    public void reset() {
        this.url = null;
    }

    /** The answer shows only while url is still the one asked for (views are recycled). */
    public void startLoad(final String url, int type, boolean b) {
        this.url = url;
        if (url == null || url.length() == 0) {
            showError();
            return;
        }
        ResourceLoaderManager.getInstance().loadResource(url, type, new ResourceLoaderCallback<BdImage>() {
            @Override
            protected void onLoaded(BdImage image, String key, int length) {
                if (!url.equals(TbImageView.this.url)) {
                    return;
                }
                Bitmap bitmap = image != null ? image.getBitmap() : null;
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    showError();
                }
            }

            @Override
            protected void onCancelled(String key) {
                if (url.equals(TbImageView.this.url)) {
                    showError();
                }
            }
        }, null);
    }

    private void showError() {
        if (errorResId != 0) {
            setImageResource(errorResId);
        }
    }

    /** A tag that keys a picture in ImageFileLoader's cache draws that picture, fitted and centred. */
    @Override
    protected void onDraw(Canvas canvas) {
        CachedImage cached = ImageFileLoader.findCachedImage(getTag());
        Bitmap bitmap = cached != null ? cached.getBitmap() : null;
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        dst.set(left + (width - w) / 2, top + (height - h) / 2, left + (width + w) / 2, top + (height + h) / 2);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
