package com.teldavo.clipboardr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database clipboardr.db at version 1. It holds both the history table and the pinned table.
 */
public class ClipboardDatabaseHelper extends SQLiteOpenHelper {

    public ClipboardDatabaseHelper(Context context) {
        // Raising the version runs onUpgrade, which drops and recreates both tables.
        super(context,
                     "clipboardr.db",
                     null,
                     1
        );
    }

    public void onCreate(SQLiteDatabase sqlitedatabase) {
        DatabaseSchema.createTable(sqlitedatabase);
        PinnedTable.createTable(sqlitedatabase);
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        DatabaseSchema.recreateTable(sqlitedatabase, i, j);
        PinnedTable.upgradeTable(sqlitedatabase, i, j);
    }
}
