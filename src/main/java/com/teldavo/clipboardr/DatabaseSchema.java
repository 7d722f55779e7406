/*
 * Defines the single history table and rebuilds it when the database is upgraded.
 */
package com.teldavo.clipboardr;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseSchema {

    public static void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused. text is required, while
        // timestamp and pinned may be null.
        db.execSQL("CREATE TABLE history (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "text LONGTEXT NOT NULL, " +
                "timestamp INTEGER, " +
                "pinned INTEGER);");

    }

    public static void recreateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseSchema.class.getName(), "Upgrading database from version " +
                oldVersion + " to" + newVersion + " , which will destroy all old data");
        // Any version change drops every row; the two version numbers are only logged.
        db.execSQL("DROP TABLE IF EXISTS history");
        createTable(db);
    }

}
