package com.teldavo.clipboardr.PinnedContentprovider;

import android.net.Uri;

import com.teldavo.clipboardr.ClipContentProvider;

/**
 * The pinned table, under the authority ClipTableInfo gives for "Pinned".
 */
public class PinnedContentProvider extends ClipContentProvider {
    public static Uri contentUri = buildContentUri("Pinned", "pinned");

    public PinnedContentProvider() {
        super("pinned", contentUri);
    }
}
