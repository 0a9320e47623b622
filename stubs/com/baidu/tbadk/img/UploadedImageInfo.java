// Stand-in for the host's uploaded picture data: the server's picture id and size.
package com.baidu.tbadk.img;

public class UploadedImageInfo {
    private final String pic_id;
    private final int width;
    private final int height;

    UploadedImageInfo(String pic_id, int width, int height) {
        this.pic_id = pic_id;
        this.width = width;
        this.height = height;
    }

    public String getPic_id() {
        return pic_id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * "pic_id,width,height", or "" without a picture id.
     */
    public String toPostString() {
        if (pic_id == null || pic_id.length() == 0) {
            return "";
        }
        return pic_id + "," + width + "," + height;
    }
}
