/*
 * Opens the clipboardr.db SQLite database at version 1 and creates the history schema and the
 * pinned table on first use. Upgrades go to each table's own upgrade method, and PinnedTable's
 * method drops its rows.
 */
package com.teldavo.clipboardr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClipboardDatabaseHelper extends SQLiteOpenHelper {

    public ClipboardDatabaseHelper(Context context) {
        super(context,
                     "clipboardr.db",
                     null,
                     1
        );
    }

    public void onCreate(SQLiteDatabase db) {
        DatabaseSchema.createTable(db);
        PinnedTable.createTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseSchema.recreateTable(db, oldVersion, newVersion);
        PinnedTable.upgradeTable(db, oldVersion, newVersion);
    }
}
