// Stand-in for the host's database manager: opens an SQLiteOpenHelper and logs SQL errors.
package com.baidu.adp.base.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.adp.lib.util.BdLog;

public class DatabaseManager {
    private final SQLiteOpenHelper helper;

    public DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getOpenedDatabase() {
        return helper.getWritableDatabase();
    }

    public void notifySQLException(Throwable throwable, String where) {
        BdLog.e(where + ": " + throwable);
    }
}
