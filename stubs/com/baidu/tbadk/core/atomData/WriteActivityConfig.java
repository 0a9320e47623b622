// Stand-in for the host's post-editor config; the post editor is not part of this host, so no activity is registered for it.
package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class WriteActivityConfig extends IntentConfig {
    /** Only the context is used: the arguments configure the host's post editor, which this host lacks. */
    public WriteActivityConfig(Context context, int num2, String pagerId, String pagerName, String ref5, String ref6, int num7,
                               String ref8, int num9, boolean flag10, boolean flag11, String ref12, boolean flag13,
                               boolean flag14, String ref15, String ref16, String ref17, int num18) {
        super(context);
    }

    public void setIsVcodeFeedBack() {
        getIntent().putExtra("is_vcode_feedback", true);
    }
}
