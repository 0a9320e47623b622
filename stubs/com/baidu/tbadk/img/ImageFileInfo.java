// Stand-in for the host's local picture description: a file path.
package com.baidu.tbadk.img;

public class ImageFileInfo {
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The memory cache key of this picture: its path (the flag does not change it).
     */
    public String toCachedKey(boolean flag) {
        return filePath;
    }
}
