/*
 * Finishes the copy-button flow using the intent CopyButtonListener built, with the adapter's
 * context for the broadcast manager.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Sends the prepared broadcast locally, to ListActionReceiver, with the chosen menu item id added.
 */
class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final CopyButtonListener listener;
    final Intent intent;
    PopupItemClickListener(CopyButtonListener listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The same intent object is reused across clicks, so each choice overwrites menuItemId
        // before sending.
        intent.putExtra("menuItemId", item.getItemId());
        LocalBroadcastManager.getInstance(listener.adapter.context).sendBroadcast(intent);
        return false;
    }
}
