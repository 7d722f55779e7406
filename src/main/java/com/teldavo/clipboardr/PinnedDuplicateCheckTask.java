package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

/**
 * Checks off the UI thread whether a text is already pinned. A match gets its timestamp refreshed.
 */
public class PinnedDuplicateCheckTask extends AsyncTask {

    final ClipboardDataSource dataSource;

    public PinnedDuplicateCheckTask(ClipboardDataSource clipboarddatasource) {
        dataSource = clipboarddatasource;
    }

    /**
     * Compares astring[0] case-insensitively with each pinned text. The first match gets its
     * timestamp set to now and ends the scan. An empty table returns false.
     */
    protected Boolean findPinnedAndRefresh(String[] astring) {

        boolean flag = false;

        Cursor cursor = dataSource.context.getContentResolver()
                .query(PinnedContentProvider.contentUri,
                                new String[]{
                                        "_id", "text"
                                },
                                null,
                                null,
                                null
        );

        while (cursor.moveToNext()) {

            String s = cursor.getString(cursor.getColumnIndexOrThrow("text"));
            long l = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            if (!astring[0].equalsIgnoreCase(s)) {
                continue;
            }

            flag = true;
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            dataSource.context.getContentResolver()
                    .update(PinnedContentProvider.contentUri,
                                    contentvalues,
                                    (new StringBuilder()).append("_id = ").append(String.valueOf(l)).toString(),
                                    null
            );

            break;
        }

        cursor.close();
        return Boolean.valueOf(flag);
    }

    protected Object doInBackground(Object aobj[]) {
        return findPinnedAndRefresh((String[]) aobj);
    }
}
