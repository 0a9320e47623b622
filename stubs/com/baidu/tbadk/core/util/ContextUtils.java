// Stand-in for the host's context checks: sign-in and a live context.
package com.baidu.tbadk.core.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.core.TbadkCoreApplication;

public class ContextUtils {
    /**
     * True when an account is signed in.
     */
    public static boolean checkLogin(Context context) {
        return !StringUtils.isNull(TbadkCoreApplication.getCurrentAccount());
    }

    /**
     * False for a null context and for an Activity that is finishing or destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
