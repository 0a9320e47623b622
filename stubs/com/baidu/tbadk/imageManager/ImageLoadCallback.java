// Stand-in for the host's image load callback.
package com.baidu.tbadk.imageManager;

import com.baidu.adp.widget.image.CachedImage;

public interface ImageLoadCallback {
    void onLoaded(CachedImage image, String key, boolean fromCache);
}
