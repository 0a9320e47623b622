// Stand-in for the host's database holder: the main SQLite database with table user_graffiti(uid, file_name, md5).
package com.baidu.tbadk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.adp.base.database.DatabaseManager;
import com.baidu.tbadk.core.TbadkCoreApplication;

public class TiebaDatabase {
    private static TiebaDatabase instance;

    private final Context context;
    private final DatabaseManager mainDBDatabaseManager;

    private TiebaDatabase(Context context) {
        this.context = context;
        this.mainDBDatabaseManager = new DatabaseManager(new MainDBHelper(context));
    }

    /**
     * One instance per application object (a new application, as in a fresh test, gets a new one).
     */
    public static synchronized TiebaDatabase getInstance() {
        TbadkCoreApplication app = TbadkCoreApplication.getInst();
        if (instance == null || instance.context != app) {
            instance = new TiebaDatabase(app);
        }
        return instance;
    }

    public DatabaseManager getMainDBDatabaseManager() {
        return mainDBDatabaseManager;
    }

    static class MainDBHelper extends SQLiteOpenHelper {
        MainDBHelper(Context context) {
            super(context, "tieba_database.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS user_graffiti (uid TEXT, file_name TEXT, md5 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
