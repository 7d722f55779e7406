/*
 * Carries a row's id from getView to the copy button listener.
 */
package com.teldavo.clipboardr;

class CursorViewHolder {
    public long itemId;
    final HistoryCursorAdapter adapter;

    CursorViewHolder(HistoryCursorAdapter adapter){
        this.adapter = adapter;
    }
}
