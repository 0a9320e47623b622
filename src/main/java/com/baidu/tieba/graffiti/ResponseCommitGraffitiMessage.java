/*
 * Decodes the commit answer on a background thread. Error code and message go onto the base
 * message, where CommitGraffitiModel reads them, and the optional graffiti and captcha objects are
 * parsed into fields exposed by getters.
 */
package com.baidu.tieba.graffiti;

import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.coreExtra.data.VcodeInfo;
import com.baidu.tbadk.message.http.TbHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Answer to the graffiti commit (1003081). The JSON body carries error_code and error_msg, the
 * committed graffiti under "graffiti", and "info" when the server asks for a captcha.
 */
public class ResponseCommitGraffitiMessage extends TbHttpResponsedMessage {
    private GraffitiInfo graffitiInfo;
    private VcodeInfo vcodeInfo;

    public ResponseCommitGraffitiMessage() {
        super(1003081);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] body) throws Exception {
        // The body must be JSON in UTF-8; anything else throws from here.
        JSONObject json = new JSONObject(new String(body, "UTF-8"));
        // optInt gives 0 when error_code is absent, so such an answer counts as having no error.
        setError(json.optInt("error_code"));
        setErrorString(json.optString("error_msg"));
        JSONObject graffiti = json.optJSONObject("graffiti");
        // Stays null when "graffiti" is absent, and then reaches onCommitSuccess as a null
        // GraffitiInfo.
        if (graffiti != null) {
            this.graffitiInfo = new GraffitiInfo();
            this.graffitiInfo.parseJson(graffiti);
        }
        JSONObject info = json.optJSONObject("info");
        // Present only when the server asks for a captcha; otherwise getVcodeInfo returns null.
        if (info != null) {
            this.vcodeInfo = new VcodeInfo();
            this.vcodeInfo.parseJson(info);
        }
    }

    public GraffitiInfo getGraffitiInfo() {
        return this.graffitiInfo;
    }

    public VcodeInfo getVcodeInfo() {
        return this.vcodeInfo;
    }
}
