/*
 * Checks on a background thread whether newly copied text is already in the history. It scans
 * every row from the service's history query. On the first case-insensitive match it refreshes
 * that row's timestamp and returns true; otherwise it returns false without writing.
 */
package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;

public class DuplicateCheckTask extends AsyncTask {
    final HistoryService service;

    public DuplicateCheckTask(HistoryService service) {
        this.service = service;
    }

    protected Boolean checkDuplicate(String... params) {

        Cursor cursor = service.queryHistory();
        String text;
        long id;

        // "Hello" matches a stored "hello", and the first matching row in cursor order wins. An
        // empty history returns false, even for blank text.
        while (cursor.moveToNext()) {
            text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            // a duplicate (or blank text) only gets its timestamp refreshed
            if (params[0].equalsIgnoreCase(text) || params[0].trim().length() == 0) {
                ContentValues values = new ContentValues();
                values.put("timestamp", System.currentTimeMillis());
                service.getContentResolver().update(HistoryContentProvider.contentUri, values, "_id = " + String.valueOf(id), null);
                cursor.close();
                return true;
            }
        }

        cursor.close();

        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs execute to be called with a String[] whose first element is the text.
        return checkDuplicate((String[]) params);
    }
}
