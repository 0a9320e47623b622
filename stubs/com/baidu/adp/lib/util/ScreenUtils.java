// Stand-in for the host's screen metrics helper.
package com.baidu.adp.lib.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
