/*
 * Applies a list of operations to the pinned-items provider on a background thread, then shows a
 * plural toast with the count. doInBackground stores the count in pinned, and onPostExecute reads
 * it back.
 */
package com.teldavo.clipboardr;

import android.content.ContentProviderOperation;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class BatchPinTask extends AsyncTask<ArrayList<ContentProviderOperation>, Void, Void> {

	private int pinned = 0;
	final ClipListFragment host;

	public BatchPinTask(ClipListFragment host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(ArrayList<ContentProviderOperation>... batch) {
		// Only the first list passed to execute is used, and its size is what the toast reports.
		pinned = batch[0].size();
		try {
            Log.i(host.tag, "Batch pinning");
			host.getActivity().getContentResolver().applyBatch("com.teldavo.clipboardr.PinnedContentprovider", batch[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

	protected void showResult(Void result) {
		// An empty batch shows no toast.
		if (pinned > 0) {
			ToastHelper.showCustomToast(host.getActivity(), R.drawable.ic_action_pin_24dp_white, host.getActivity().getResources().getQuantityString(R.plurals.batch_pin_text, pinned, pinned));
		}
		super.onPostExecute(result);
	}
}
