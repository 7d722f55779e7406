/*
 * Checks in the background, for ClipboardDataSource.pinItem, whether a text is already pinned.
 * doInBackground hands its arguments to findPinnedAndRefresh, which scans the Pinned table and
 * sets the first matching row's timestamp to now, so a re-pinned text takes the newest time.
 */
package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

public class PinnedDuplicateCheckTask extends AsyncTask {

    final ClipboardDataSource dataSource;

    public PinnedDuplicateCheckTask(ClipboardDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Compares params[0] case-insensitively with each pinned text. The first match gets its
     * timestamp set to now and ends the scan. An empty table returns false.
     */
    protected Boolean findPinnedAndRefresh(String[] params) {

        boolean found = false;

        Cursor cursor = dataSource.context.getContentResolver()
                .query(PinnedContentProvider.contentUri,
                                new String[]{
                                        "_id", "text"
                                },
                                null,
                                null,
                                null
        );

        // moveToNext starts before the first row, so this loop visits each row once without a call
        // to moveToFirst.
        while (cursor.moveToNext()) {

            String text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            if (!params[0].equalsIgnoreCase(text)) {
                continue;
            }

            found = true;
            ContentValues values = new ContentValues();
            values.put("timestamp", System.currentTimeMillis());
            dataSource.context.getContentResolver()
                    .update(PinnedContentProvider.contentUri,
                                    values,
                                    "_id = " + id,
                                    null
            );

            break;
        }

        cursor.close();
        return found;
    }

    /**
     * pinItem passes a String[] to execute; being an Object[], it arrives here as the whole params
     * array, so the cast holds.
     */
    protected Object doInBackground(Object[] params) {
        return findPinnedAndRefresh((String[]) params);
    }
}
