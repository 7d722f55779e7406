/*
 * Handles a tap on a row's copy button. It prepares a local broadcast carrying the row's clip id
 * and position. It then shows a popup menu anchored to the button, and choosing an entry sends
 * that broadcast.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

class CopyButtonListener implements View.OnClickListener {
    final ClipboardListAdapter adapter;
    final int position;
    final FrameLayout anchor;
    CopyButtonListener(ClipboardListAdapter adapter, int position, FrameLayout anchor) {
        this.adapter = adapter;
        this.position = position;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        // The id is the clip's database id, per ClipboardListAdapter.getItemId.
        long copyId = adapter.getItemId(position);
        final Intent localBroadcast = new Intent("copy_item_list");
        localBroadcast.putExtra("_id", copyId);
        localBroadcast.putExtra("position", position);
        PopupMenu popup = new PopupMenu(adapter.context, anchor);
        popup.inflate(R.menu.popup_menu);
        // Edit and delete are hidden, so the popup offers only the menu's other entries.
        popup.getMenu().findItem(R.id.cntxt_edit).setVisible(false);
        popup.getMenu().findItem(R.id.cntxt_delete).setVisible(false);
        popup.show();
        // The intent is handed to PopupItemClickListener, which adds the chosen item id before
        // sending it.
        popup.setOnMenuItemClickListener(new PopupItemClickListener(this, localBroadcast));
        Log.i("copy_id", String.valueOf(copyId));
    }
}
