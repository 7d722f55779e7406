/*
 * Refreshes HistoryService's notification whenever any message arrives, whatever its content. The
 * service is held through a weak reference, so a queued message does not keep it reachable, and
 * messages that arrive after it is collected are dropped.
 */
package com.teldavo.clipboardr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class NotificationHandler extends Handler {
    WeakReference<HistoryService> serviceRef;

    public NotificationHandler(HistoryService service) {
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        HistoryService service = serviceRef.get();
        if (service != null) {
            Log.i(HistoryService.TAG, "Resetting notification");
            service.refreshInfo();
        }
    }
}
