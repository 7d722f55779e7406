package com.teldavo.clipboardr;

/**
 * Tag on a row's copy button; itemId is the database id of the row currently bound.
 */
class ViewHolder2 {
    public long itemId;
    final HistoryCursorAdapter adapter;

    ViewHolder2(HistoryCursorAdapter adapter){
        this.adapter = adapter;
    }
}
