/*
 * Writes the History and Pinned clip tables to a stream as indented JSON on a background thread,
 * using the context and listener of a BackupController. doInBackground takes args[0] as the
 * OutputStream and args[1] as a list of section indices, where 0 selects History and 1 selects
 * Pinned. Both tables are read into JSONObjects first, then only the selected sections are
 * streamed out through JsonWriter. The listener gets onTaskStarted before the work and
 * onTaskFinished only on a true result, and a cancelled task ends with onTaskCancelled instead.
 */
package com.teldavo.clipboardr;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.JsonWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupTask extends AsyncTask {
    final BackupController owner;

    public BackupTask(BackupController _owner) {
        super();
        owner = _owner;
    }

    /**
     * Fewer than two arguments return false without cancelling, so onPostExecute runs and no
     * listener callback follows.
     */
    protected Boolean writeBackup(Object... args) {

        if (args.length < 2) {
            return false;
        }

        OutputStream outputStream = (OutputStream) args[0];
        ArrayList backupItems = (ArrayList) args[1];

        // An empty selection or a null stream cancels the task, so AsyncTask calls onCancelled
        // instead of onPostExecute.
        if (backupItems.size() < 1 || outputStream == null) {
            cancel(true);
            return false;
        }

        JsonWriter writer = null;

        try {
            writer = new JsonWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            JSONObject _allItems = new JSONObject();
            JSONArray _historyItems = new JSONArray();
            JSONArray _pinnedItems = new JSONArray();

            ClipboardDataSource historySource = new ClipboardDataSource("History", owner.context);
            ClipboardDataSource pinnedSource = new ClipboardDataSource("Pinned", owner.context);

            Cursor cursor = historySource.queryAll();
            Cursor pinnedCursor = pinnedSource.queryAll();

            // Each loop reads the current row before it advances, so both cursors must start on
            // their first row. An empty cursor gives zero iterations.
            cursor.moveToFirst();
            pinnedCursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                JSONObject _object = new JSONObject();

                int contentID = cursor.getColumnIndex("text");
                int timeID = cursor.getColumnIndex("timestamp");

                String content = cursor.getString(contentID);

                // History TIME holds the clip's age, not its timestamp. A clip stored at 1000 and
                // backed up at 61000 is written as 60000, and RestoreTask subtracts that from the
                // restore time.
                long time = System.currentTimeMillis() - cursor.getLong(timeID);

                _object.put("CONTENT", content);
                _object.put("TIME", time);

                cursor.moveToNext();
                _historyItems.put(_object);
            }

            for (int i = 0; i < pinnedCursor.getCount(); i++) {
                JSONObject _object = new JSONObject();

                int contentID = cursor.getColumnIndex("text");
                int timeID = cursor.getColumnIndex("timestamp");

                String content = pinnedCursor.getString(contentID);
                // Pinned TIME keeps the stored timestamp unchanged.
                long time = pinnedCursor.getLong(timeID);

                _object.put("CONTENT", content);
                _object.put("TIME", time);

                pinnedCursor.moveToNext();
                _pinnedItems.put(_object);
            }

            _allItems.put("History", _historyItems);
            _allItems.put("Pinned", _pinnedItems);

            writer.setIndent(" ");

            writer.beginObject();

            // contains(0) autoboxes to Integer, matching the Integer indices the selection dialog
            // stores. A section that is not selected is left out of the output entirely.
            if (backupItems.contains(0)) {
                writer.name("History");

                JSONArray historyItems = _allItems.getJSONArray("History");

                writer.beginArray();

                for (int i = 0; i < historyItems.length(); i++) {
                    JSONObject o = historyItems.getJSONObject(i);

                    writer.beginObject();

                    writer.name("CONTENT").value(o.getString("CONTENT"));
                    writer.name("TIME").value(o.getLong("TIME"));

                    writer.endObject();
                }

                writer.endArray();
            }

            if (backupItems.contains(1)) {
                writer.name("Pinned");

                JSONArray pinnedItems = _allItems.getJSONArray("Pinned");

                writer.beginArray();

                for (int i = 0; i < pinnedItems.length(); i++) {
                    JSONObject o = pinnedItems.getJSONObject(i);

                    writer.beginObject();

                    writer.name("CONTENT").value(o.getString("CONTENT"));
                    writer.name("TIME").value(o.getLong("TIME"));

                    writer.endObject();
                }

                writer.endArray();
            }

            // Closing the writer also closes the OutputStream passed in, because JsonWriter closes
            // the writer beneath it.
            writer.endObject();
            writer.close();

            cursor.close();
            pinnedCursor.close();

        } catch (Exception ex) {
            // Any failure, including a JSON or I/O error, returns false, so no finished callback
            // is made.
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Runs on the main thread with doInBackground's result. A false result or an absent listener
     * reports nothing.
     */
    protected void onBackupFinished(Boolean result) {
        if (result && owner.listener != null) {
            owner.listener.onTaskFinished("com.teldavo.clipboardr.BACKUP");
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {

        return writeBackup(args);
    }

    @Override
    protected void onCancelled() {
        owner.listener.onTaskCancelled("com.teldavo.clipboardr.BACKUP");
    }

    @Override
    protected void onPostExecute(Object o) {
        onBackupFinished((Boolean) o);
    }

    @Override
    protected void onPreExecute() {
        if (owner.listener != null) {
            owner.listener.onTaskStarted("com.teldavo.clipboardr.BACKUP");
        }
        super.onPreExecute();
    }
}
