// Stand-in for the host's quiet close helper.
package com.baidu.adp.lib.io;

import android.database.Cursor;

public class CloseUtil {
    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
