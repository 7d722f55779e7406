package com.teldavo.clipboardr;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

/**
 * Opens the row's popup menu. The chosen action is sent as a "copy_item_list" broadcast
 * carrying the row id taken from the button's CursorViewHolder tag.
 */
class CursorCopyButtonListener implements View.OnClickListener {
    final HistoryCursorAdapter adapter;
    final FrameLayout copyButton;

    CursorCopyButtonListener(HistoryCursorAdapter adapter, FrameLayout copyButton) {
        this.adapter = adapter;
        this.copyButton = copyButton;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in HistoryCursorAdapter.getView.
        CursorViewHolder h = (CursorViewHolder) v.getTag();
        long id = h.itemId;
        Intent copyIntent = new Intent("copy_item_list");
        copyIntent.putExtra("_id", id);

        PopupMenu popup = new PopupMenu(adapter.context,copyButton);
        popup.inflate(R.menu.popup_menu);
        popup.show();
        popup.setOnMenuItemClickListener(new CopyMenuItemListener(this, copyIntent));
    }
}
