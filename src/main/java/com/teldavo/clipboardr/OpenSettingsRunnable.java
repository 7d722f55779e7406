/*
 * Deferred action from the drawer menu that starts SettingsActivity from MainActivity, with the
 * intent built on the application context.
 */
package com.teldavo.clipboardr;

import android.content.Intent;

class OpenSettingsRunnable implements Runnable {

    final DrawerMenuItemClickListener listener;

    OpenSettingsRunnable(DrawerMenuItemClickListener drawerMenuItemClickListener) {
        listener = drawerMenuItemClickListener;
    }

    public void run() {
        listener.activity.startActivity(new Intent(listener.activity.getApplicationContext(),
                                                   SettingsActivity.class));
    }
}
