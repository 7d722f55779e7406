/*
 * For a ClipListFragment host, checks on a background thread whether a text is already pinned.
 * Each pinned row's text is compared case-insensitively with the argument. On the first match,
 * that row's timestamp is set to now and the task returns true. ChoiceModeCallback waits on this
 * result with get() so it can skip clips that are already pinned.
 */
package com.teldavo.clipboardr;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

public class PinExistsTask extends AsyncTask<String, Void, Boolean> {

	final ClipListFragment host;

	public PinExistsTask(ClipListFragment host) {
		this.host = host;
	}

	@Override
	protected Boolean doInBackground(String... param) {
		return touchIfPinned(param);
	}

	protected Boolean touchIfPinned(String[] itemToPin) {
		boolean isPinned = false;
		final Cursor cursor = host.getActivity().getContentResolver().query(
				PinnedContentProvider.contentUri,
				new String[] { "_id", "text" }, null, null,
				null);
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor
					.getColumnIndexOrThrow("text"));
			long id = cursor.getLong(cursor
					.getColumnIndexOrThrow("_id"));
			// Only the first argument is used, so "Note" matches a pinned "note".
			if (itemToPin[0].equalsIgnoreCase(content)) {
				isPinned = true;
				ContentValues values = new ContentValues();
				values.put("timestamp", System.currentTimeMillis());
				host.getActivity()
						.getContentResolver()
						.update(PinnedContentProvider.contentUri, values,
								"_id = " + String.valueOf(id),
								null);
				break;
			}
		}
		cursor.close();
		return isPinned;
	}
}
