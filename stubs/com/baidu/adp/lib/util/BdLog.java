// Stand-in for the host's logger: writes to android.util.Log.
package com.baidu.adp.lib.util;

import android.util.Log;

public class BdLog {
    private static final String TAG = "BdLog";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
