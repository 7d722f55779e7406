/*
 * Deferred drawer selection: keeps the tapped position and passes it to
 * MainActivity.selectDrawerItem when the Handler runs it.
 */
package com.teldavo.clipboardr;

class DrawerItemSelectRunnable implements Runnable {

    final DrawerItemClickListener listener;
    final int position;

    DrawerItemSelectRunnable(DrawerItemClickListener drawerItemClickListener, int position) {
        listener = drawerItemClickListener;
        this.position = position;
    }

    public void run() {
        listener.activity.selectDrawerItem(position);
    }
}
