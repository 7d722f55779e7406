package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Reads and writes one clip table, History or Pinned, through the content resolver, and reads and
 * sets the system clipboard. The code uses columns[0] as the id, columns[1] as the text and
 * columns[2] as the timestamp.
 */
public class ClipboardDataSource {
    Context context;
    private Uri contentUri;
    private String[] columns;
    private String contentType;
    private PinnedDuplicateCheckTask duplicateCheckTask;

    /**
     * s is matched case-insensitively. Only "History" and "Pinned" set contentUri and columns. For
     * any other value they stay null, and later queries throw.
     */
    public ClipboardDataSource(String s, Context context1) {
        contentType = s;
        context = context1;

        ClipTableInfo clipboarddata = new ClipTableInfo(s);

        if (s.equalsIgnoreCase("History")) {
            contentUri = clipboarddata.getUri();
            columns = clipboarddata.getProjection();
        }
        else if (s.equalsIgnoreCase("Pinned")) {
            contentUri = clipboarddata.getUri();
            columns = clipboarddata.getProjection();
        }
    }

    /**
     * Gets the highest id by adding "DESC LIMIT 1" to the sort order. An empty table returns 0.
     */
    public long getLatestId() {
        long l = 0;
        Cursor cursor = context.getContentResolver().query(contentUri,
                                                                        new String[]{
                                                                                columns[0]
                                                                        },
                                                                        null,
                                                                        null,
                                                                        (new StringBuilder()).append(columns[0]).append(" DESC LIMIT 1").toString()
        );
        if (cursor.getCount() == 0) {
            l = 0;
        }
        else {
            cursor.moveToFirst();
            l = cursor.getLong(cursor.getColumnIndexOrThrow(columns[0]));
        }
        cursor.close();
        return l;
    }

    /**
     * Always reads the History table, whatever this source's type. 20 returns the newest row's id,
     * 10 the oldest row's id, and any other value returns 0 without a query.
     */
    public long getIdByTimestampOrder(int i) {
        long l = 0;
        String s;
        switch (i) {
            case 20:
                s = "timestamp DESC LIMIT 1";
                break;
            case 10:
                s = "timestamp LIMIT 1";
                break;
            default:
                return l;
        }
        Cursor cursor1 = context.getContentResolver().query(HistoryContentProvider.contentUri,
                                                                         new String[]{
                                                                                 "_id"
                                                                         },
                                                                         null,
                                                                         null,
                                                                         s
        );
        cursor1.moveToFirst();
        // On an empty table moveToFirst fails and getLong throws, so the result is 0.
        try {
            l = cursor1.getLong(cursor1.getColumnIndexOrThrow("_id"));
        }
        catch (Exception exception) {
            l = 0;
        }
        cursor1.close();
        return l;
    }

    /**
     * Returns null when no row has this id. The id is a long, so only digits and a sign reach the
     * selection text.
     */
    public String getTextById(long l) {
        String s = null;
        Cursor cursor = context.getContentResolver().query(contentUri,
                                                                        new String[]{
                                                                                columns[1]
                                                                        }, (new StringBuilder()).append(" _id= ")
                                                                        .append(String.valueOf(l))
                                                                        .toString(),
                                                                        null,
                                                                        null
        );
        if (cursor.getCount() == 0) {
            s = null;
        }
        else {
            cursor.moveToFirst();
            s = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
        }
        cursor.close();
        return s;
    }

    public void updateText(long l, String s) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(columns[1], s);
        context.getContentResolver()
                .update(contentUri,
                                contentvalues,
                                (new StringBuilder()).append(columns[0]).append(" = ?").toString(),
                                new String[]{String.valueOf(l)}
        );
        // When the edited item is the newest in History and the clipboard holds text, the
        // clipboard is updated too. That call also sets the item's timestamp to now.
        if (contentType.equalsIgnoreCase("History") &&
                l == getIdByTimestampOrder(20) &&
                !isClipboardEmpty()) {
            copyToClipboard(l);
        }
    }

    /**
     * Returns 0 when no row has this id.
     */
    public long getTimestampById(long l) {
        long l1;
        Cursor cursor = context.getContentResolver()
                .query(
                        contentUri,
                        new String[]{
                                columns[2]
                        },
                        (new StringBuilder()).append(columns[0]).append(" = ?").toString(), new String[]{
                                String.valueOf(l)
                        },
                        null
                      );
        if (cursor.getCount() == 0) {
            l1 = 0L;
        }
        else {
            cursor.moveToFirst();
            l1 = cursor.getLong(cursor.getColumnIndexOrThrow(columns[2]));
        }
        cursor.close();
        return l1;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryAll() {
        return context.getContentResolver().query(contentUri, columns, null, null, null);
    }

    /**
     * Returns null, not an empty list, when the table has no rows.
     */
    public ArrayList getAllTexts() {
        ArrayList arraylist = null;
        Cursor cursor = queryAll();
        int i = cursor.getColumnIndexOrThrow(columns[1]);

        if (cursor.moveToFirst()) {
            arraylist = new ArrayList();
            arraylist.add(cursor.getString(i));
            while (cursor.moveToNext()) {
                arraylist.add(cursor.getString(i));
            }
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Pins the History item with this id. If its text is already pinned (case-insensitive match),
     * that pinned row's timestamp is refreshed and false is returned. Otherwise a new pinned row
     * is inserted and true is returned. Blocks the caller until the duplicate check finishes.
     */
    public boolean pinItem(long l) {
        boolean flag1 = false;
        duplicateCheckTask = new PinnedDuplicateCheckTask(this);
        try {
            flag1 = ((Boolean) duplicateCheckTask.execute(new String[]{getTextById(l)})
                    .get()).booleanValue();
        }
        catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
            flag1 = false;
        }
        catch (ExecutionException executionexception) {
            executionexception.printStackTrace();
            flag1 = false;
        }
        if (!flag1) {
            Uri uri = Uri.parse((new StringBuilder()).append(HistoryContentProvider.contentUri)
                                        .append("/")
                                        .append((int) l)
                                        .toString()
                               );
            Cursor cursor = context.getContentResolver().query(uri,
                                                                            new String[]{
                                                                                    columns[1], columns[2]
                                                                            },
                                                                            null,
                                                                            null,
                                                                            null
            );
            cursor.moveToFirst();

            ContentValues contentvalues = new ContentValues();
            contentvalues.put("text", getTextById(l));
            // The pinned row's timestamp is the time of pinning, not when the text was first
            // copied.
            contentvalues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            cursor.close();

            context.getContentResolver().insert(PinnedContentProvider.contentUri, contentvalues);
            // Inverting the flag makes true mean "a new row was inserted".
            flag1 = !flag1;
        }
        else {
            flag1 = !flag1;
        }

        return flag1;
    }

    /**
     * Returns the text of the first item of the primary clip. Returns null when there is no clip
     * or the item has no text.
     */
    public String getClipboardText() {
        Object obj = null;
        android.content.ClipboardManager clipboardmanager =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        android.content.ClipData.Item item = null;

        if (clipboardmanager.hasPrimaryClip()) {
            item = clipboardmanager.getPrimaryClip().getItemAt(0);
        }

        // Styled text is turned into a plain String with toString.
        if (item != null && item.getText() instanceof Spanned) {
            try {
                obj = item.getText().toString();
            }
            catch (Exception exception) {
                obj = null;
            }
        }
        else if (item != null) {
            obj = (String) item.getText();
        }

        return (String) (obj);
    }

    /**
     * Sets the item's timestamp to now before copying, so it becomes the newest item in timestamp
     * order. The clip is plain text with the label history_item.
     */
    public void copyToClipboard(long l) {
        String s = getTextById(l);
        android.content.ClipboardManager clipboardmanager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        context.getContentResolver()
                .update(contentUri,
                                contentvalues,
                                (new StringBuilder()).append(" _id = ").append(String.valueOf(l)).toString(),
                                null
        );
        clipboardmanager.setPrimaryClip(android.content.ClipData.newPlainText("history_item", s));
    }

    /**
     * Deletes the row with this id. Nothing changes if no row matches.
     */
    public void deleteById(long l) {
        context.getContentResolver()
                .delete(contentUri,
                                (new StringBuilder()).append(" _id = ").append(String.valueOf(l)).toString(),
                                null
        );
    }

    /**
     * True when there is no primary clip, the first item has no text, or its text is empty.
     */
    public boolean isClipboardEmpty() {
        boolean flag = true;
        Object obj = null;

        android.content.ClipboardManager clipboardmanager = (android.content.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // Without a primary clip there is nothing on the clipboard
        if (!clipboardmanager.hasPrimaryClip()) {
            return flag;
        }

        android.content.ClipData.Item item = clipboardmanager.getPrimaryClip().getItemAt(0);

        if (item.getText() instanceof Spanned) {
            try {
                obj = item.getText().toString();
            }
            catch (Exception exception) {
                obj = null;
            }
        }
        else {
            obj = (String) item.getText();
        }

        if (obj == null) {
            return flag;
        }

        if (((String) (obj)).isEmpty()) {
            return flag;
        }

        // This is reached only with a primary clip and non-empty text, so the expression is false.
        return flag = !clipboardmanager.hasPrimaryClip() || obj == null;
    }
}
