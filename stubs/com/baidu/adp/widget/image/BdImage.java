// Stand-in for the host's downloaded image: the raw bytes, decoded on demand.
package com.baidu.adp.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BdImage {
    private final byte[] data;
    private Bitmap bitmap;

    public BdImage(byte[] data) {
        this.data = data;
    }

    public byte[] getImageByteArray() {
        return data;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }
}
