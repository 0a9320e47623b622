// Stand-in for the host's bitmap helper: decodes app drawables and scales bitmaps.
package com.baidu.tbadk.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class BitmapHelper {
    /**
     * Decodes the app's drawable each time (no cache: callers recycle what they get). A drawable
     * that is not a bitmap file is drawn at its intrinsic size.
     */
    public static Bitmap getCashBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(TbadkCoreApplication.getInst().getResources(), resId);
        if (bitmap == null) {
            Drawable drawable = TbadkCoreApplication.getInst().getDrawable(resId);
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Scales down so that neither side exceeds maxSize, keeping the aspect ratio; a bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        return getResizedBitmap(bitmap, maxSize, maxSize, false);
    }

    /**
     * Scales to fit inside maxWidth x maxHeight, keeping the aspect ratio. A smaller bitmap is
     * enlarged only when canEnlarge is set. A bitmap that keeps its size is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean canEnlarge) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale > 1 && !canEnlarge) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean canEnlarge) {
        return getResizedBitmap(bitmap, maxWidth, maxHeight, canEnlarge);
    }
}
