package com.teldavo.clipboardr;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

/**
 * Opens the row's popup menu. The chosen action is sent as a "copy_item_list" broadcast
 * carrying the row id taken from the button's ViewHolder2 tag.
 */
class CopyButtonListener2 implements View.OnClickListener {
    final HistoryCursorAdapter adapter;
    final FrameLayout copyButton;

    CopyButtonListener2(HistoryCursorAdapter adapter, FrameLayout copyButton) {
        this.adapter = adapter;
        this.copyButton = copyButton;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in HistoryCursorAdapter.getView.
        ViewHolder2 h = (ViewHolder2) v.getTag();
        long id = h.itemId;
        Boolean isInLandscapeMode = adapter.context.getResources().getBoolean(R.bool.large_layout);
        Intent copyIntent = new Intent("copy_item_list");
        copyIntent.putExtra("_id", id);

        PopupMenu popup = new PopupMenu(adapter.context,copyButton);
        popup.inflate(R.menu.popup_menu);
        popup.show();
        popup.setOnMenuItemClickListener(new CopyMenuItemListener(this, copyIntent));
    }
}
