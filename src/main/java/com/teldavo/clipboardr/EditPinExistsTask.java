/*
 * For EditActivity, checks on a background thread whether a text is already pinned. If it is, that
 * row's timestamp is refreshed to now. Every pinned row's text and id is scanned and compared
 * case-insensitively. The first match is updated, and the result says whether a match was found.
 */
package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

public class EditPinExistsTask extends AsyncTask<String, Void, Boolean> {

    final EditActivity activity;

    public EditPinExistsTask(EditActivity activity) {
        this.activity = activity;
    }

    @Override
	protected Boolean doInBackground(String... param) {
		return touchIfPinned(param);
	}

    protected Boolean touchIfPinned(String[] itemToPin) {
        boolean isPinned = false;
        final Cursor cursor = activity.getContentResolver().query(
                PinnedContentProvider.contentUri,
                new String[] { "_id", "text" }, null, null,
                null);
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor
                    .getColumnIndexOrThrow("text"));
            long id = cursor.getLong(cursor
                    .getColumnIndexOrThrow("_id"));
            // Only the first argument is compared, so "Hello" matches a pinned "hello".
            if (itemToPin[0].equalsIgnoreCase(content)) {
                isPinned = true;
                ContentValues values = new ContentValues();
                values.put("timestamp", System.currentTimeMillis());
                // Touching the timestamp leaves the matching row's text as it was.
                activity
                        .getContentResolver()
                        .update(PinnedContentProvider.contentUri, values,
                                "_id = " + String.valueOf(id),
                                null);
                // Stops at the first match, so at most one row is updated.
                break;
            }
        }
        cursor.close();
        return isPinned;
    }
}
