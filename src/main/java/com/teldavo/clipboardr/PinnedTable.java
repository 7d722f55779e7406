/*
 * Defines the pinned table with an autoincrement _id, non-null text and an integer timestamp.
 * Upgrading drops the table and creates it empty, so every pinned row is lost.
 */
package com.teldavo.clipboardr;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PinnedTable {
    private static final String DATABASE_CREATE_PINNED =
            "CREATE TABLE pinned (_id INTEGER PRIMARY KEY AUTOINCREMENT, text LONGTEXT NOT NULL, timestamp INTEGER" +
                    ");";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_PINNED);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PinnedTable.class.getName(), "Upgrading database from version " +
                oldVersion + " to" + newVersion + " , which will destroy all old data");
        // IF EXISTS lets the drop succeed even when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS pinned");
        createTable(db);
    }
}
