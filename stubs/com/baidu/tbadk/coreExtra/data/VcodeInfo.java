// Stand-in for the host's captcha data sent back by the server.
package com.baidu.tbadk.coreExtra.data;

import org.json.JSONObject;

public class VcodeInfo {
    private String vcode_pic_url;
    private String vcode_md5;

    public String getVcode_pic_url() {
        return vcode_pic_url;
    }

    public String getVcode_md5() {
        return vcode_md5;
    }

    public void parseJson(JSONObject json) {
        vcode_pic_url = json.optString("vcode_pic_url", null);
        vcode_md5 = json.optString("vcode_md5", null);
    }
}
