package com.teldavo.clipboardr;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Schema for pinned clips. _id auto-increments, text must not be null, and timestamp holds epoch
 * milliseconds set by the code.
 */
public class PinnedTable {
    private static final String DATABASE_CREATE_PINNED =
            "CREATE TABLE pinned (_id INTEGER PRIMARY KEY AUTOINCREMENT, text LONGTEXT NOT NULL, timestamp INTEGER" +
                    ");";

    public static void createTable(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL(DATABASE_CREATE_PINNED);
    }

    /**
     * Any version change drops the pinned table and recreates it empty, so every pinned clip is
     * lost.
     */
    public static void upgradeTable(SQLiteDatabase sqlitedatabase, int i, int j) {
        Log.w(com.teldavo.clipboardr.PinnedTable.class.getName(),
                         (new StringBuilder()).append("Upgrading database from version ")
                                 .append(i)
                                 .append(" to")
                                 .append(j)
                                 .append(" , which will destroy all old data")
                                 .toString()
             );
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS pinned");
        createTable(sqlitedatabase);
    }
}
