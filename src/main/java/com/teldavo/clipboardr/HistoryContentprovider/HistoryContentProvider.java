package com.teldavo.clipboardr.HistoryContentprovider;

import android.net.Uri;

import com.teldavo.clipboardr.ClipContentProvider;

/**
 * The history table, under the authority ClipTableInfo gives for "History".
 */
public class HistoryContentProvider extends ClipContentProvider {
    public static Uri contentUri = buildContentUri("History", "history");

    public HistoryContentProvider() {
        super("history", contentUri);
    }
}
