/*
 * Deferred action from the drawer menu that starts AboutActivity from MainActivity, with the
 * intent built on the activity's base context.
 */
package com.teldavo.clipboardr;

import android.content.Intent;

class OpenAboutRunnable implements Runnable {

    final DrawerMenuItemClickListener listener;

    OpenAboutRunnable(DrawerMenuItemClickListener drawerMenuItemClickListener) {
        listener = drawerMenuItemClickListener;
    }

    public void run() {
        listener.activity.startActivity(new Intent(listener.activity.getBaseContext(),
                                                   AboutActivity.class));
    }
}
