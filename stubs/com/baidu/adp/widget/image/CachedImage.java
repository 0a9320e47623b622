// Stand-in for the host's memory-cached image: a decoded bitmap.
package com.baidu.adp.widget.image;

import android.graphics.Bitmap;

public class CachedImage {
    private final Bitmap bitmap;

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
