/*
 * Carries out list actions that arrive as local broadcasts: a popup menu choice on a row
 * (copy_item_list) or a new search text (SEARCH_QUERY). Row actions read the row id from "_id" and
 * the chosen menu item from "menuItemId", both put in by the popup listeners. They act through the
 * fragment's store.
 */
package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListActionReceiver extends BroadcastReceiver {
    final HistoryFragment fragment;

    ListActionReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This null check guards only the copy_item_list block; the SEARCH_QUERY check repeats it.
        if (intent != null)

            if (intent.getAction().equalsIgnoreCase("copy_item_list")) {
                long selectedId = intent.getExtras().getLong("_id");
                switch (intent.getExtras().getInt("menuItemId")) {
                    case R.id.cntxt_share:
                        Intent shareIntent = fragment.createShareIntent(selectedId);
                        fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share)));

                        break;
                    case R.id.cntxt_copy:
                        fragment.store.copyToClipboard(selectedId);
                        // Unlike the bar copy button, this path shows a toast and leaves the
                        // notification as it is.
                        ToastHelper.showCustomToast(fragment.getActivity(), R.drawable.ic_content_copy_white_24dp, fragment.getActivity().getString(R.string.textCopied));
                        break;
                    case R.id.cntxt_pin:
                        String toastMessage;
                        // A false result from pinItem shows the alreadyPinned message instead of
                        // textPinned.
                        if (fragment.store.pinItem(selectedId))
                            toastMessage = fragment.getString(R.string.textPinned);
                        else
                            toastMessage = fragment.getString(R.string.alreadyPinned);
                        ToastHelper.showCustomToast(fragment.getActivity(), R.drawable.ic_action_pin_24dp_white, toastMessage);

                        break;
                    case R.id.cntxt_delete:
                        // After the store delete, the entry is also removed from the in-memory
                        // list by its "position" extra and the adapter is notified. The list then
                        // updates without another search.
                        fragment.store.deleteById(selectedId);
                        fragment.items.remove(intent.getExtras().getInt("position"));
                        fragment.adapter.notifyDataSetChanged();

                        break;
                }
            }

        if (intent != null && intent.getAction().equals("SEARCH_QUERY")) {
            fragment.searchQuery = intent.getStringExtra("QUERY");
            // A missing QUERY extra leaves searchQuery null, and no search runs.
            if (fragment.searchQuery != null) {
                fragment.runSearch();
            }

        }
    }
}
