/*
 * Receives local broadcasts on behalf of a ClipListFragment and acts through that fragment's
 * shared fields and methods. A search broadcast re-queries the content provider with a LIKE filter
 * and swaps the list adapter's cursor. A list-item action broadcast carries a row id and a menu
 * item id, and the receiver dispatches on that id to share, edit, copy, pin or delete the row.
 */
package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

class ClipActionReceiver extends BroadcastReceiver {

	final ClipListFragment fragment;

	ClipActionReceiver(ClipListFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The query is stored on the fragment as well, so showCursor and updateEmptyView reuse it
		// on later reloads.
		if (intent != null && intent.getAction().equals("SEARCH_QUERY")) {

			String query = fragment.searchQuery = intent.getStringExtra("QUERY");
			// Matches rows whose column at index 1 contains the query anywhere, e.g. "abc" becomes
			// "%abc%". Rows are ordered by the column at index 2, descending, the same order the
			// loader uses.
			Cursor cursor = fragment.getActivity().getContentResolver()
			    .query(fragment.contentUri, fragment.columns, fragment.columns[1] + " LIKE ? ",
			        new String[] { "%" + query + "%" },
			        fragment.columns[2] + " DESC");
			fragment.cursorAdapter.swapCursor(cursor);
			fragment.updateEmptyView();

		} else if (intent != null && intent.getAction().equalsIgnoreCase("copy_item_list")) {
			long rowId = intent.getExtras().getLong("_id");
			// A missing menu id defaults to 0, matches no case and does nothing.
			int menu_id = intent.getIntExtra("menuItemId", 0);
			switch (menu_id) {
				case R.id.cntxt_share:
					Intent sendInt = fragment.createShareIntent(rowId);
					fragment.startActivity(Intent.createChooser(sendInt, fragment.getActivity()
					    .getString(R.string.share)));
					break;
				case R.id.cntxt_edit:
					fragment.openEditor(rowId);
					break;
				case R.id.cntxt_copy:
					fragment.clipData.copyToClipboard(rowId);
					ToastHelper.showCustomToast(fragment.getActivity(),
					    R.drawable.ic_content_copy_white_24dp, fragment.getActivity().getString(R.string.textCopied));
					break;
				case R.id.cntxt_pin:
					// pinItem's result chooses the toast text: newly pinned or already pinned.
					if (fragment.clipData.pinItem(rowId))
						ToastHelper.showCustomToast(fragment.getActivity(),
						    R.drawable.ic_action_pin_24dp_white, fragment.getActivity().getString(R.string.textPinned));
					else ToastHelper.showCustomToast(fragment.getActivity(),
					    R.drawable.ic_action_pin_24dp_white, fragment.getActivity().getString(R.string.alreadyPinned));
					break;
				case R.id.cntxt_delete:
					// Deletion goes through the confirmation dialog with a one-element id array
					// rather than deleting here.
					fragment.showDeleteDialog(fragment.which, new long[] { rowId });
					break;
				default:
					break;
			}
		}

	}

}
