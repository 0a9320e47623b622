// Stand-in for the host's config that opens the paint screen (file to edit, origin, signed-in user).
package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class GraffitiPaintActivityConfig extends IntentConfig {
    public GraffitiPaintActivityConfig(Context context, int from) {
        super(context);
        getIntent().putExtra("from", from);
        getIntent().putExtra("user_id", TbadkCoreApplication.getCurrentAccount());
    }

    public GraffitiPaintActivityConfig(Context context, String graffitiFileName, int from) {
        this(context, from);
        getIntent().putExtra("graffiti_file_name", graffitiFileName);
    }
}
