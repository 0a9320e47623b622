// Stand-in for the host's config that opens the captcha screen for a graffiti commit, for result.
package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class GraffitiVcodeActivityConfig extends IntentConfig {
    public GraffitiVcodeActivityConfig(Context context, int requestCode, String vcodePicUrl, String vcodeMd5, String threadId,
                                       String forumId, String picId, int width, int height, String checkStr, String fromPage) {
        super(context);
        setRequestCode(requestCode);
        getIntent().putExtra("vcode_pic_url", vcodePicUrl);
        getIntent().putExtra("vcode_md5", vcodeMd5);
        getIntent().putExtra("thread_id", threadId);
        getIntent().putExtra("forum_id", forumId);
        getIntent().putExtra("pic_id", picId);
        getIntent().putExtra("width", width);
        getIntent().putExtra("height", height);
        getIntent().putExtra("check_str", checkStr);
        getIntent().putExtra("from_page", fromPage);
    }
}
