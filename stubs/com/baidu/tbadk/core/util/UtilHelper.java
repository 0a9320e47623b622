// Stand-in for the host's view helper.
package com.baidu.tbadk.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.lib.util.ScreenUtils;

public class UtilHelper {
    /**
     * Gives the view the height that makes screen width : height equal to ratio.
     */
    public static void setSupportHeight(Context context, View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = (int) (ScreenUtils.getScreenWidth(context) / ratio);
            view.setLayoutParams(params);
        }
    }
}
