/*
 * Applies a list of content provider operations off the main thread and tells MainActivity when
 * the work starts and when it finishes. onPreExecute and onPostExecute run on the UI thread around
 * doInBackground, which forwards to applyBatch.
 */
package com.teldavo.clipboardr;

import android.content.ContentProviderOperation;
import android.os.AsyncTask;

import java.util.ArrayList;

public class BatchOperationTask extends AsyncTask {

    final MainActivity activity;

    public BatchOperationTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    protected Void applyBatch(ArrayList<ContentProviderOperation>[] batches) {
        ClipTableInfo tableInfo = new ClipTableInfo(activity.contentType);
        try {
            // Only the first array element is applied, and the authority comes from the activity's
            // current contentType.
            activity.getContentResolver().applyBatch(tableInfo.getAuthority(), batches[0]);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    protected void onBatchFinished(Void result) {
        super.onPostExecute(result);
        // Runs even when applyBatch failed, because failures are only printed.
        activity.onBatchOperationFinished();
    }

    protected Object doInBackground(Object[] params) {
        return applyBatch((ArrayList[]) params);
    }

    protected void onPostExecute(Object result) {
        onBatchFinished((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.onBatchOperationStarted();
    }
}
