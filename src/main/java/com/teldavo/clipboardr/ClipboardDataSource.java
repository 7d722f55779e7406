/*
 * Reads and writes clip rows through the ContentResolver for one table chosen by contentType, and
 * moves text between those rows and the system clipboard. The constructor fixes contentUri and
 * columns, which most queries use; the code treats columns[0] as the id, columns[1] as the text
 * and columns[2] as the timestamp. getIdByTimestampOrder always queries the History provider, and
 * pinItem always writes to the Pinned provider, whatever contentType is. Copying a row stamps it
 * with the current time, so in History the copied row becomes the newest, and updateText relies on
 * that to keep the clipboard in step with edits.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ClipboardDataSource {
    /**
     * Package-visible so that PinnedDuplicateCheckTask can reach the ContentResolver through it.
     */
    Context context;
    private Uri contentUri;
    private String[] columns;
    private String contentType;
    /**
     * pinItem replaces this with a fresh task on each call, because an AsyncTask can be executed
     * only once.
     */
    private PinnedDuplicateCheckTask duplicateCheckTask;

    /**
     * contentType is matched case-insensitively. Only "History" and "Pinned" set contentUri and
     * columns. For any other value they stay null, and later queries throw.
     */
    public ClipboardDataSource(String contentType, Context context) {
        this.contentType = contentType;
        this.context = context;

        ClipTableInfo tableInfo = new ClipTableInfo(contentType);

        if (contentType.equalsIgnoreCase("History")) {
            contentUri = tableInfo.getUri();
            columns = tableInfo.getProjection();
        }
        else if (contentType.equalsIgnoreCase("Pinned")) {
            contentUri = tableInfo.getUri();
            columns = tableInfo.getProjection();
        }
    }

    /**
     * Returns the largest value in the first projection column, or 0 when the table has no rows;
     * the LIMIT appended to the sort order asks for a single row.
     */
    public long getLatestId() {
        long id = 0;
        Cursor cursor = context.getContentResolver().query(contentUri,
                                                                        new String[]{
                                                                                columns[0]
                                                                        },
                                                                        null,
                                                                        null,
                                                                        columns[0] + " DESC LIMIT 1"
        );
        if (cursor.getCount() == 0) {
            id = 0;
        }
        else {
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndexOrThrow(columns[0]));
        }
        cursor.close();
        return id;
    }

    /**
     * Order 20 sorts by timestamp descending and 10 ascending, which gives the newest and the
     * oldest History row; any other value returns 0 without querying.
     */
    public long getIdByTimestampOrder(int order) {
        long id = 0;
        String sortOrder;
        switch (order) {
            case 20:
                sortOrder = "timestamp DESC LIMIT 1";
                break;
            case 10:
                sortOrder = "timestamp LIMIT 1";
                break;
            default:
                return id;
        }
        Cursor cursor = context.getContentResolver().query(HistoryContentProvider.contentUri,
                                                                         new String[]{
                                                                                 "_id"
                                                                         },
                                                                         null,
                                                                         null,
                                                                         sortOrder
        );
        // On an empty table moveToFirst fails and getLong throws, and the catch turns that into 0.
        cursor.moveToFirst();
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        catch (Exception exception) {
            id = 0;
        }
        cursor.close();
        return id;
    }

    /**
     * Returns the text of the row with this _id, or null when no row matches; the id is
     * concatenated into the selection string.
     */
    public String getTextById(long id) {
        String text = null;
        Cursor cursor = context.getContentResolver().query(contentUri,
                                                                        new String[]{
                                                                                columns[1]
                                                                        }, " _id= " + id,
                                                                        null,
                                                                        null
        );
        if (cursor.getCount() == 0) {
            text = null;
        }
        else {
            cursor.moveToFirst();
            text = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
        }
        cursor.close();
        return text;
    }

    /**
     * Writes the new text into the row. For History, when this row has the largest timestamp and
     * the clipboard holds text, the row is copied again so the clipboard shows the edit; editing
     * an older row leaves the clipboard alone.
     */
    public void updateText(long id, String text) {
        ContentValues values = new ContentValues();
        values.put(columns[1], text);
        context.getContentResolver()
                .update(contentUri,
                                values,
                                columns[0] + " = ?",
                                new String[]{String.valueOf(id)}
        );
        if (contentType.equalsIgnoreCase("History") &&
                id == getIdByTimestampOrder(20) &&
                !isClipboardEmpty()) {
            copyToClipboard(id);
        }
    }

    /**
     * Returns the third projection column for the row, or 0 when no row has this id.
     */
    public long getTimestampById(long id) {
        long timestamp;
        Cursor cursor = context.getContentResolver()
                .query(
                        contentUri,
                        new String[]{
                                columns[2]
                        },
                        columns[0] + " = ?", new String[]{
                                String.valueOf(id)
                        },
                        null
                      );
        if (cursor.getCount() == 0) {
            timestamp = 0L;
        }
        else {
            cursor.moveToFirst();
            timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(columns[2]));
        }
        cursor.close();
        return timestamp;
    }

    /**
     * Returns every row with all projection columns; the caller must close the cursor.
     */
    public Cursor queryAll() {
        return context.getContentResolver().query(contentUri, columns, null, null, null);
    }

    /**
     * Collects the second column from every row in cursor order. An empty table gives null rather
     * than an empty list, so callers must check for null.
     */
    public ArrayList getAllTexts() {
        ArrayList texts = null;
        Cursor cursor = queryAll();
        int textColumn = cursor.getColumnIndexOrThrow(columns[1]);

        if (cursor.moveToFirst()) {
            texts = new ArrayList();
            texts.add(cursor.getString(textColumn));
            while (cursor.moveToNext()) {
                texts.add(cursor.getString(textColumn));
            }
        }
        cursor.close();
        return texts;
    }

    /**
     * Pins the row's text unless the Pinned table already holds it, ignoring case. get() blocks
     * this thread until PinnedDuplicateCheckTask returns, and on a match the task itself refreshes
     * that pinned row's timestamp.
     */
    public boolean pinItem(long id) {
        boolean alreadyPinned = false;
        duplicateCheckTask = new PinnedDuplicateCheckTask(this);
        try {
            alreadyPinned = (Boolean) duplicateCheckTask.execute(new String[]{getTextById(id)})
                    .get();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            alreadyPinned = false;
        }
        catch (ExecutionException e) {
            e.printStackTrace();
            alreadyPinned = false;
        }
        // If the check was interrupted or failed, alreadyPinned stays false and a new row is
        // inserted.
        if (!alreadyPinned) {
            ContentValues values = new ContentValues();
            values.put("text", getTextById(id));
            values.put("timestamp", System.currentTimeMillis());

            context.getContentResolver().insert(PinnedContentProvider.contentUri, values);
        }

        // true means "a new row was inserted".
        return !alreadyPinned;
    }

    /**
     * Returns the text of the primary clip's first item, or null when there is no clip or the item
     * has no text; Spanned text is converted with toString.
     */
    public String getClipboardText() {
        String text = null;
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData.Item item = null;

        if (clipboardManager.hasPrimaryClip()) {
            item = clipboardManager.getPrimaryClip().getItemAt(0);
        }

        if (item != null && item.getText() instanceof Spanned) {
            try {
                text = item.getText().toString();
            }
            catch (Exception exception) {
                text = null;
            }
        }
        else if (item != null) {
            // Non-Spanned text is cast to String, and a null text comes through as null.
            text = (String) item.getText();
        }

        return text;
    }

    /**
     * Sets the row's timestamp to now before putting its text on the clipboard under the label
     * history_item, so getIdByTimestampOrder(20) then returns this row for History.
     */
    public void copyToClipboard(long id) {
        String text = getTextById(id);
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        context.getContentResolver()
                .update(contentUri,
                                values,
                                " _id = " + id,
                                null
        );
        clipboardManager.setPrimaryClip(ClipData.newPlainText("history_item", text));
    }

    /**
     * When no row has this _id, nothing is deleted.
     */
    public void deleteById(long id) {
        context.getContentResolver()
                .delete(contentUri,
                                " _id = " + id,
                                null
        );
    }

    /**
     * True when there is no primary clip, or when its first item's text is null or empty.
     */
    public boolean isClipboardEmpty() {
        boolean empty = true;
        String text = null;

        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // Without a primary clip there is nothing on the clipboard
        if (!clipboardManager.hasPrimaryClip()) {
            return empty;
        }

        ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);

        if (item.getText() instanceof Spanned) {
            try {
                text = item.getText().toString();
            }
            catch (Exception exception) {
                text = null;
            }
        }
        else {
            text = (String) item.getText();
        }

        if (text == null) {
            return empty;
        }

        if (text.isEmpty()) {
            return empty;
        }

        // This point is reached only with a clip present and non-empty text, so the expression is
        // false.
        return !clipboardManager.hasPrimaryClip() || text == null;
    }
}
