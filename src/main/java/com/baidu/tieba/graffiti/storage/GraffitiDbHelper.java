/*
 * Static helpers over the user_graffiti table of the main database, whose rows pair an account
 * (uid), a file name and that file's MD5. Each public method rejects an empty account, or an empty
 * file name where one is taken, before touching the database. Each reports any Throwable to
 * DatabaseManager.notifySQLException and returns false, null or 0 instead of throwing. Query
 * methods close their cursor in a finally block.
 */
package com.baidu.tieba.graffiti.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.database.DatabaseManager;
import com.baidu.adp.lib.io.CloseUtil;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.TiebaDatabase;
import com.baidu.tieba.graffiti.data.GraffitiItem;

import java.util.LinkedList;
import java.util.List;

public class GraffitiDbHelper {
    public static boolean insertGraffiti(String account, GraffitiItem item) {
        if (StringUtils.isNull(account) || item == null || StringUtils.isNull(item.getFileName()) || StringUtils.isNull(item.getCacheKey())) {
            return false;
        }
        DatabaseManager dbManager = TiebaDatabase.getInstance().getMainDBDatabaseManager();
        SQLiteDatabase db = dbManager.getOpenedDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", account);
            contentValues.put("file_name", item.getFileName());
            contentValues.put("md5", item.getCacheKey());
            // insert returns the new row id, or -1 on error, so any other value counts as success.
            return db.insert("user_graffiti", null, contentValues) != -1;
        } catch (Throwable e) {
            dbManager.notifySQLException(e, "GraffitiDBHelper.insertGraffitiData");
            return false;
        }
    }

    public static boolean deleteGraffiti(String account, String fileName) {
        if (StringUtils.isNull(account) || StringUtils.isNull(fileName)) {
            return false;
        }
        DatabaseManager dbManager = TiebaDatabase.getInstance().getMainDBDatabaseManager();
        SQLiteDatabase db = dbManager.getOpenedDatabase();
        try {
            // Returns true even when no row matched, because the count returned by db.delete is
            // not checked.
            db.delete("user_graffiti", "uid = ? AND file_name = ?", new String[]{account, fileName});
            return true;
        } catch (Throwable e) {
            dbManager.notifySQLException(e, "GraffitiDBHelper.deleteGraffitiData");
            return false;
        }
    }

    public static List<GraffitiItem> queryGraffitiList(String account) {
        if (StringUtils.isNull(account)) {
            // Gives null for an empty account or a failed query, and an empty list when the
            // account has no rows.
            return null;
        }
        DatabaseManager dbManager = TiebaDatabase.getInstance().getMainDBDatabaseManager();
        SQLiteDatabase db = dbManager.getOpenedDatabase();
        LinkedList<GraffitiItem> lData = new LinkedList<>();
        Cursor cursor = null;
        try {
            try {
                // No ORDER BY is given, so items come in whatever order SQLite returns them.
                cursor = db.rawQuery("SELECT * FROM user_graffiti WHERE uid = ? ", new String[]{account});
                while (cursor.moveToNext()) {
                    lData.add(buildItem(cursor));
                }
                return lData;
            } catch (Throwable e) {
                dbManager.notifySQLException(e, "EmotionsDBManager.queryGraffitiData");
                return null;
            }
        } finally {
            CloseUtil.close(cursor);
        }
    }

    public static int queryGraffitiCount(String account) {
        // A result of 0 covers an empty account, no rows and a failed query alike, so the quota
        // check cannot tell them apart.
        int result = 0;
        if (StringUtils.isNull(account)) {
            return 0;
        }
        DatabaseManager dbManager = TiebaDatabase.getInstance().getMainDBDatabaseManager();
        SQLiteDatabase db = dbManager.getOpenedDatabase();
        Cursor cursor = null;
        try {
            try {
                cursor = db.rawQuery("SELECT count(*) FROM user_graffiti WHERE uid = ? ", new String[]{account});
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
                return result;
            } catch (Throwable e) {
                dbManager.notifySQLException(e, "EmotionsDBManager.queryGraffitiDataCount");
                return 0;
            }
        } finally {
            CloseUtil.close(cursor);
        }
    }

    public static String queryGraffitiMd5(String account, String fileName) {
        if (StringUtils.isNull(account) || StringUtils.isNull(fileName)) {
            return null;
        }
        DatabaseManager dbManager = TiebaDatabase.getInstance().getMainDBDatabaseManager();
        SQLiteDatabase db = dbManager.getOpenedDatabase();
        String result = null;
        Cursor cursor = null;
        try {
            try {
                cursor = db.rawQuery("SELECT md5 FROM user_graffiti WHERE uid = ? AND file_name = ?", new String[]{account, fileName});
                // moveToLast picks the last matching row when several share the same account and
                // file name.
                if (cursor.moveToLast()) {
                    result = cursor.getString(cursor.getColumnIndex("md5"));
                }
                return result;
            } catch (Throwable e) {
                dbManager.notifySQLException(e, "EmotionsDBManager.queryGraffitiData");
                return null;
            }
        } finally {
            CloseUtil.close(cursor);
        }
    }

    /**
     * Copies only file_name and md5 into the item; uid is not read.
     */
    private static GraffitiItem buildItem(Cursor cursor) {
        GraffitiItem item = new GraffitiItem();
        item.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        item.setCacheKey(cursor.getString(cursor.getColumnIndex("md5")));
        return item;
    }
}
