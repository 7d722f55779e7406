package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles HistoryService's "prev_item" and "copy_item" actions. prev_item does nothing when there
 * is no previous item. An intent without an action throws.
 */
class ServiceActionReceiver extends BroadcastReceiver {
    final HistoryService service;

    ServiceActionReceiver(HistoryService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("prev_item")) {
            if (service.moveToNextItem())
                service.copyItem(service.getCurrentId());
        } else if (intent.getAction().equals("copy_item")) {
            service.copyItem(service.getCurrentId());
        }
    }
}
