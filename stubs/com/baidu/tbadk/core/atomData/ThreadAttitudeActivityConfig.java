// Stand-in for the host's config that opens a thread's graffiti wall.
package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class ThreadAttitudeActivityConfig extends IntentConfig {
    public ThreadAttitudeActivityConfig(Context context) {
        super(context);
    }

    public ThreadAttitudeActivityConfig createNormalConfig(long threadId, long forumId) {
        getIntent().putExtra("tid", threadId);
        getIntent().putExtra("fid", forumId);
        return this;
    }
}
