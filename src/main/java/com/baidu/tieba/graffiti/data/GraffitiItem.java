/*
 * Holds one graffiti entry for the editor grid: a thumbnail and an original image info, a file
 * name and a cache key, each set and read through plain accessors. The grid matches entries by
 * file name and the cell holder loads the thumbnail, while a blank instance fills the grid's
 * leading draw slot.
 */
package com.baidu.tieba.graffiti.data;

import com.baidu.tbadk.img.ImageFileInfo;

public class GraffitiItem {
    private ImageFileInfo thumbInfo;
    private String mFileName;
    private String cacheKey;
    /**
     * Marks the tab's leading entry, which opens the paint screen.
     */
    public boolean drawEntry = false;
    private ImageFileInfo originalInfo;

    public ImageFileInfo getThumbInfo() {
        return this.thumbInfo;
    }

    public void setThumbInfo(ImageFileInfo thumbInfo) {
        this.thumbInfo = thumbInfo;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public ImageFileInfo getOriginalInfo() {
        return this.originalInfo;
    }

    public void setOriginalInfo(ImageFileInfo originalInfo) {
        this.originalInfo = originalInfo;
    }
}
