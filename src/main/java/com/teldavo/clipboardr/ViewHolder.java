/*
 * Per-row cache that the adapter stores as a row's tag, holding that row's title and time text
 * views.
 */
package com.teldavo.clipboardr;

import android.widget.TextView;

class ViewHolder {
    TextView titleView;
    TextView timeView;
    final ClipboardListAdapter adapter;
    ViewHolder(ClipboardListAdapter adapter) {
        this.adapter = adapter;
    }
}
