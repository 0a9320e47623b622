package com.baidu.tieba.graffiti.data;

import com.baidu.tbadk.img.ImageFileInfo;

/**
 * One saved graffiti in the editor grid. A bare instance, with a null file name and no image, is
 * used as the draw-button placeholder at grid index 0.
 */
public class GraffitiItem {
    private ImageFileInfo imageInfo;
    /**
     * The file name is the key used to select, delete and edit a graffiti.
     */
    private String mFileName;
    private String cacheKey;
    public boolean selected = false;
    private ImageFileInfo thumbInfo;

    public ImageFileInfo getImageInfo() {
        return this.imageInfo;
    }

    public void setImageInfo(ImageFileInfo imageInfo) {
        this.imageInfo = imageInfo;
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

    public ImageFileInfo getThumbInfo() {
        return this.thumbInfo;
    }

    public void setThumbInfo(ImageFileInfo thumbInfo) {
        this.thumbInfo = thumbInfo;
    }
}
