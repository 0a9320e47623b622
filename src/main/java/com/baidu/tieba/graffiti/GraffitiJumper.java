/*
 * Static helpers with no state. openPaint and jumpToGraffiti start GraffitiPaintActivity through
 * GraffitiPaintActivityConfig, getPicUrl builds a picture address on TbConfig.SERVER_ADDRESS, and
 * two getters read optional boolean extras from an intent.
 */
package com.baidu.tieba.graffiti;

import android.content.Context;
import android.content.Intent;

import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.util.ContextUtils;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;

/**
 * Entry points into the paint screen and the few switches it reads. The paint screen is always
 * opened for request code 25001; the config writes "from" and the signed-in "user_id".
 */
public class GraffitiJumper {

    /**
     * Always returns true; no setting is read.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static void openPaint(Context context, int from) {
        // Unlike jumpToGraffiti, this does no sign-in check and adds no thread or forum ids.
        new GraffitiPaintActivityConfig(context, from).startActivityForResult(25001, GraffitiPaintActivity.class);
    }

    /**
     * Opens the paint screen for a thread. The ids come back in the result, so the caller can send
     * the new graffiti to that thread. Signed out, nothing opens (the drawings are kept per account).
     */
    public static void jumpToGraffiti(Context context, String threadId, String forumId, int from) {
        if (!ContextUtils.checkLogin(context)) {
            return;
        }
        GraffitiPaintActivityConfig config = new GraffitiPaintActivityConfig(context, from);
        config.getIntent().putExtra("thread_id", threadId);
        config.getIntent().putExtra("forum_id", forumId);
        config.startActivityForResult(25001, GraffitiPaintActivity.class);
    }

    /**
     * The address the server serves an uploaded picture at.
     */
    public static String getPicUrl(String picId, int width, int height) {
        // Example: picId "7" with 60 and 60 gives SERVER_ADDRESS +
        // "c/p/graffiti?pic_id=7&width=60&height=60". picId is inserted without URL encoding.
        return TbConfig.SERVER_ADDRESS + "c/p/graffiti?pic_id=" + picId + "&width=" + width + "&height=" + height;
    }

    /**
     * Both switches read false when their extra is missing.
     */
    public static boolean shouldShowStatusBar(Intent intent) {
        return intent.getBooleanExtra("show_status_bar", false);
    }

    public static boolean isSpreadMode(Intent intent) {
        return intent.getBooleanExtra("spread_mode", false);
    }
}
