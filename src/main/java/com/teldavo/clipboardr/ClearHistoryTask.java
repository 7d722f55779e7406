/*
 * On a background thread, empties the system clipboard and issues a delete with no selection on
 * the history provider, then shows a toast confirming the data was cleared.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;

public class ClearHistoryTask extends AsyncTask<Void, Void, Void> {
	final ClipListFragment host;

	public ClearHistoryTask(ClipListFragment host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ClipboardManager clipboard = (ClipboardManager) host.getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// Replaces the primary clip with one whose label and text are null, before the history
		// delete runs.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
		host.getActivity().getContentResolver().delete(HistoryContentProvider.contentUri, null,
				null);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		showCleared(result);
	}

	protected void showCleared(Void result) {
		ToastHelper.showCustomToast(host.getActivity(), R.drawable.ic_highlight_remove_white_24dp,
				host.getString(R.string.dataCleared));
	}
}
