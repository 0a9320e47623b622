// Stand-in for the host's second name of the toast helper (same as ToastUtils).
package com.baidu.adp.lib.util;

import android.content.Context;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }
}
