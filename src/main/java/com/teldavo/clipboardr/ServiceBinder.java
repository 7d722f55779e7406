/*
 * Returns the HistoryService instance that bound clients reach by casting the binder, as
 * HistoryFragment does.
 */
package com.teldavo.clipboardr;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final HistoryService service;

    public ServiceBinder(HistoryService service) {
        this.service = service;
    }

    HistoryService getService() {
        return service;
    }
}
