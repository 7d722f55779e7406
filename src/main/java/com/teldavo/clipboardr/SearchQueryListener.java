/*
 * Relays SearchView text to receivers registered with LocalBroadcastManager in this process.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;

/**
 * Broadcasts the search text locally under action SEARCH_QUERY with extra QUERY, on every change and on
 * submit.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MainActivity activity;
    Intent searchIntent;

    SearchQueryListener(MainActivity mainActivity) {
        activity = mainActivity;
        // One Intent is reused, and each putExtra replaces the previous QUERY value before the
        // send.
        searchIntent = new Intent("SEARCH_QUERY");
    }

    public boolean onQueryTextChange(String s) {
        searchIntent.putExtra("QUERY", s);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(searchIntent);
        return true;
    }

    public boolean onQueryTextSubmit(String s) {
        searchIntent.putExtra("QUERY", s);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(searchIntent);
        // True tells SearchView the submit is handled, so it skips its default search action.
        return true;
    }
}
