package com.teldavo.clipboardr;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Applies a batch of provider operations off the UI thread. It tells the activity when the batch
 * starts and when it finishes.
 */
public class BatchOperationTask extends AsyncTask {

    final MainActivity activity;

    public BatchOperationTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    protected Void applyBatch(ArrayList<android.content.ContentProviderOperation>[] arraylistarray) {
        ClipTableInfo clipboarddata = new ClipTableInfo(activity.contentType);
        try {
            // Only the first list is applied. The authority comes from the activity's current
            // content type.
            activity.getContentResolver().applyBatch(clipboarddata.getAuthority(), arraylistarray[0]);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    protected void onBatchFinished(Void void1) {
        super.onPostExecute(void1);
        activity.onBatchOperationFinished();
    }

    /**
     * The raw AsyncTask overrides hand their work to the typed helpers above.
     */
    protected Object doInBackground(Object aobj[]) {
        return applyBatch((ArrayList[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onBatchFinished((Void) obj);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.onBatchOperationStarted();
    }
}
