/*
 * Reads a JSON backup from a stream on a background thread and inserts its clips into the History
 * and Pinned tables. doInBackground takes args[0] as the InputStream and args[1] as the selected
 * section indices, 0 for History and 1 for Pinned. JsonReader walks the top-level object key by
 * key. readItems parses each selected section into a JSONArray, and restoreItems writes it as one
 * applyBatch per table. Listener callbacks mirror BackupTask but carry the RESTORE action string.
 */
package com.teldavo.clipboardr;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.JsonReader;
import android.util.JsonToken;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreTask extends AsyncTask {
    final BackupController owner;
    String currentType;

    public RestoreTask(BackupController _owner) {
        super();
        owner = _owner;
    }

    protected Boolean readBackup(Object... args) {

        // Too few arguments return false without cancelling, so no listener callback is made.
        if (args.length < 2) {
            return false;
        }

        InputStream inputStream = (InputStream) args[0];
        ArrayList restoreItems = (ArrayList) args[1];

        // An empty selection or a null stream cancels the task, and AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (restoreItems.size() < 1 || inputStream == null) {
            cancel(true);
            return false;
        }

        JsonReader reader = null;
        JSONArray allHistoryItems = new JSONArray();
        JSONArray allPinnedItems = new JSONArray();

        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // A stream whose first token is not an object, such as a bare array, returns false
            // before anything is inserted.
            if (!reader.peek().equals(JsonToken.BEGIN_OBJECT)) {
                return false;
            }

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();

                // Each section is inserted as soon as it is read, so a later parse error leaves
                // earlier sections restored, though the restore is not reported as finished.
                if (restoreItems.contains(0) && name.equals("History")) {
                    JSONArray historyItems = readItems(reader);
                    currentType = "history";

                    restoreItems(historyItems, 0);
                } else if (restoreItems.contains(1) && name.equals("Pinned")) {
                    JSONArray pinnedItems = readItems(reader);
                    currentType = "pinned";

                    restoreItems(pinnedItems, 1);
                } else {
                    // Unknown keys and sections outside the selection are skipped whole, including
                    // any nested arrays.
                    reader.skipValue();
                }
            }

            reader.endObject();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Expects an array of objects, reading CONTENT as a string and TIME as a long and skipping
     * other keys. An object that lacks a key is still added. restoreItems then throws
     * JSONException when it reads the missing field, and readBackup returns false.
     */
    public JSONArray readItems(JsonReader reader) throws IOException, JSONException {
        JSONArray items = new JSONArray();

        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();

            JSONObject item = new JSONObject();

            while (reader.hasNext()) {
                String itemVariable = reader.nextName();
                if (itemVariable.equals("CONTENT")) {
                    item.put("CONTENT", reader.nextString());
                } else if (itemVariable.equals("TIME")) {
                    item.put("TIME", reader.nextLong());
                } else {
                    reader.skipValue();
                }
            }

            items.put(item);
            reader.endObject();
        }

        reader.endArray();

        return items;
    }

    /**
     * Called from onPostExecute on the main thread. Only a true result with a listener set reports
     * RESTORE as finished.
     */
    protected void onRestoreFinished(Boolean result) {
        if (result && owner.listener != null) {
            owner.listener.onTaskFinished("com.teldavo.clipboardr.RESTORE");
        }

        super.onPostExecute(result);
    }

    /**
     * Type 0 targets History, type 1 targets Pinned, and any other type does nothing. Texts
     * already in the table are skipped, but the check uses the table's contents from before this
     * batch. A text repeated within the file is therefore inserted each time.
     */
    public void restoreItems(JSONArray items, int type) throws JSONException {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        if (type == 0) {
            ClipboardDataSource dataSource = new ClipboardDataSource("History",owner.context);
            ArrayList historyTexts = dataSource.getAllTexts();

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String JSONClip = jsonObject.getString("CONTENT");
                long time = jsonObject.getLong("TIME");

                if (historyTexts != null && historyTexts.contains(JSONClip)) {
                    continue;
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put("text", JSONClip);
                // History TIME is an age, so the timestamp becomes restore time minus age. An age
                // of 60000 restored at 500000 is stored as 440000, keeping the clip one minute
                // old.
                contentValues.put("timestamp", System.currentTimeMillis() - time);

                ops.add(ContentProviderOperation.newInsert(HistoryContentProvider.contentUri)
                        .withValues(contentValues)
                        .build());
            }

            // A failed batch is only printed. The exception does not reach readBackup, which still
            // returns true.
            try {
                owner.context
                        .getContentResolver()
                        .applyBatch("com.teldavo.clipboardr.HistoryContentprovider", ops);

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            ClipboardDataSource dataSource = new ClipboardDataSource("Pinned", owner.context);
            ArrayList pinnedTexts = dataSource.getAllTexts();

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);

                String JSONClip = jsonObject.getString("CONTENT");
                long time = jsonObject.getLong("TIME");

                if (pinnedTexts != null && pinnedTexts.contains(JSONClip)) {
                    continue;
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put("text", JSONClip);
                // Pinned TIME is already an absolute timestamp and is stored as read.
                contentValues.put("timestamp", time);

                ops.add(ContentProviderOperation.newInsert(PinnedContentProvider.contentUri)
                        .withValues(contentValues)
                        .build());
            }

            try {
                owner.context
                        .getContentResolver()
                        .applyBatch("com.teldavo.clipboardr.PinnedContentprovider", ops);

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return readBackup(args);
    }

    /**
     * Runs on the main thread after cancel(true) in readBackup.
     */
    @Override
    protected void onCancelled() {
        owner.listener.onTaskCancelled("com.teldavo.clipboardr.RESTORE");
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        onRestoreFinished((Boolean) o);
    }

    @Override
    protected void onPreExecute() {
        if (owner.listener != null) {
            owner.listener.onTaskStarted("com.teldavo.clipboardr.RESTORE");
        }
        super.onPreExecute();
    }
}
