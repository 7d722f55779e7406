package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles HistoryService's "prev_item" and "copy_item" actions. prev_item shows the next older
 * item in the notification without copying it; past the last one the service shows the newest
 * again. copy_item copies the item shown. An intent without an action throws.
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
                service.updateNotification(service.getCurrentText());
        } else if (intent.getAction().equals("copy_item")) {
            service.copyItem(service.getCurrentId());
        }
    }
}
