// Stand-in for the host's config that opens the graffiti tab for a thread.
package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class GraffitiTabActivityConfig extends IntentConfig {
    public GraffitiTabActivityConfig(Context context, String threadId, String forumId, String graffitiFileName) {
        super(context);
        getIntent().putExtra("thread_id", threadId);
        getIntent().putExtra("forum_id", forumId);
        getIntent().putExtra("graffiti_filename", graffitiFileName);
    }
}
