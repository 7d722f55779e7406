/*
 * Closes the navigation drawer on a list tap and selects the tapped position on MainActivity 300
 * ms later.
 */
package com.teldavo.clipboardr;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.drawerLayout.closeDrawer(activity.drawerPanel);
        // The Handler binds to the calling thread's looper, so the selection also runs on the UI
        // thread.
        new Handler().postDelayed(
                new DrawerItemSelectRunnable(this, position),
                300L);
    }
}
