// Stand-in for the host's upload answer: the server's code, message and picture.
package com.baidu.tbadk.img;

public class ImageUploadResult {
    public int error_code;
    public String error_msg;
    UploadedImageInfo picInfo;

    public UploadedImageInfo getUploadedPicInfo() {
        return picInfo;
    }
}
