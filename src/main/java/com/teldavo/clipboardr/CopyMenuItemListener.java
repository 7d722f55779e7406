package com.teldavo.clipboardr;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Adds the picked item's id as "menuItemId" and broadcasts the intent locally to ClipActionReceiver.
 * Returning false reports the click as unhandled.
 */
class CopyMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final CursorCopyButtonListener buttonListener;
    final Intent intent;

    CopyMenuItemListener(CursorCopyButtonListener buttonListener, Intent intent) {
        this.buttonListener = buttonListener;
        this.intent = intent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        intent.putExtra("menuItemId", item.getItemId());
        LocalBroadcastManager.getInstance(buttonListener.adapter.context).sendBroadcast(intent);
        return false;
    }
}
