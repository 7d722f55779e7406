/*
 * Resolves a table label to the content URI, column list and provider authority for the History or
 * Pinned table. Labels match case-insensitively, so "pinned" and "PINNED" both resolve, and any
 * other label makes every method return null.
 */
package com.teldavo.clipboardr;

import android.net.Uri;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

// Maps a table label to its provider URI, column projection and authority.
public class ClipTableInfo {
    // Map the label to a single class/table
    private final String historyLabel = "History";
    private final String pinnedLabel = "Pinned";
    private String name;

    public ClipTableInfo(String _name) {
        this.name = _name ;
    }

    public Uri getUri() {
        if (name.equalsIgnoreCase(historyLabel)) {
            return HistoryContentProvider.contentUri;
        } else if (name.equalsIgnoreCase(pinnedLabel)) {
            return PinnedContentProvider.contentUri;
        }
        return null;
    }

    /**
     * Both tables share the same three columns, and text and timestamp are the column names
     * BackupTask and RestoreTask use.
     */
    public String[] getProjection() {
        if (name.equalsIgnoreCase(historyLabel)) {
            String[] projection = {"_id", "text",
                    "timestamp"};
            return projection;
        } else if (name.equalsIgnoreCase(pinnedLabel)) {
            String[] projection = { "_id", "text",
                    "timestamp"};
            return projection;
        }
        return null;

    }

    /**
     * These are the authority strings RestoreTask passes to applyBatch for each table.
     */
    public String getAuthority() {
        if (name.equalsIgnoreCase(historyLabel)) {
            return "com.teldavo.clipboardr.HistoryContentprovider";
        } else if (name.equalsIgnoreCase(pinnedLabel)) {
            return "com.teldavo.clipboardr.PinnedContentprovider";
        }
        return null;
    }
}
